/*
 * Shows a single tip screen that only its close button can dismiss, because physical keys are
 * swallowed. Views and layouts are looked up by name through ResourseUtil. Those lookups use a
 * static context that onCreate sets, so they work only after onCreate has run.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZdJoyUnadultCantPayActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the latest instance created. The static id() and layout() helpers read it, so it must
     * be set before their first call.
     */
    private static Context mContext;
    private SimpleDateFormat sdf;
    private SimpleDateFormat time;
    private Date now = new Date();
    private Button b_submit;
    private Button b_jump;
    private TextView tx_common_error;
    private EditText at_name;
    private EditText at_name_card;
    private Dialog mDialog;
    private String name;
    private String name_card;
    Button ruleshowBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layout("zd_joy_pay_unadult_tips"));

        // Built once here and reused by showRoundProcessDialog, which only sets its key listener
        // and content.
        mDialog = new AlertDialog.Builder(mContext).create();
        initView();
    }

    /*
     * 初始化View
     */
    private void initView() {
        b_submit = (Button) findViewById(id("unadultpay_btn_close1"));
        b_submit.setOnClickListener(ZdJoyUnadultCantPayActivity.this);
    }

    /*
    * 重载onClick
    */
    @Override
    public void onClick(View v) {

        // The id is resolved by name on each click and compared with the clicked view's id.
        if (v.getId() == id("unadultpay_btn_close1")) {
            finish();

        }
    }


    /*
      * 显示Dialog
      */
    public void showRoundProcessDialog(Context mContext, int layout) {

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // The dialog consumes Home and Search. Every other key, Back included, goes on to
                // the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {

                    return true;
                } else {

                    return false;
                }
            }
        };
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        // The content is set after show() because an AlertDialog installs its own layout when
        // first shown, and that would replace a layout set earlier.
        mDialog.setContentView(layout("zd_common_progress_small"));

    }

    /*
     * 屏蔽物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default Back handling, so Back does not
        // close this screen.
        return false;
    }


    /*
     * 当前Activity的Id
     */
    protected static int id(String idName) {
        return ResourseUtil.getResource(mContext, "id", idName);
    }

    /*
     * 当前Activity的layout
     */
    protected static int layout(String layoutName) {
        return ResourseUtil.getResource(mContext, "layout", layoutName);
    }


}
