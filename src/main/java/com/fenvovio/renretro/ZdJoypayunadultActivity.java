/*
 * Shows one of several payment tip screens, chosen by the pay stage that ZdjoyUtil reports. Each
 * screen closes only through its button, because key presses are swallowed. Resources are resolved
 * by name through ResourseUtil against a static context set at the start of onCreate.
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
import com.renretro.login.util.ZdjoyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZdJoypayunadultActivity extends Activity implements View.OnClickListener {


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
        // Must be set before layout() below, which reads it to resolve the layout name.
        mContext = this;
        // Stage 0 selects tips8, 1 tips16, 2 tips18 and 4 the visitor tips. Any other value, for
        // example 3, falls to the default layout.
        int payStage = ZdjoyUtil.getPayStage();
        switch (payStage) {
            case 0:
                setContentView(layout("zd_joy_pay_unadult_tips8"));
                break;
            case 1:
                setContentView(layout("zd_joy_pay_unadult_tips16"));
                break;
            // Cases match by value, so listing 4 ahead of 2 does not change which layout is
            // chosen.
            case 4:
                setContentView(layout("zd_joy_pay_visitor_tips"));
                break;
            case 2:
                setContentView(layout("zd_joy_pay_unadult_tips18"));
                break;
            default:
                setContentView(layout("zd_joy_pay_unadult_tips"));
                break;
        }

        mDialog = new AlertDialog.Builder(mContext).create();
        initView();
    }

    /*
     * 初始化View
     */
    private void initView() {
        // Every stage layout needs a view named unadultpay_btn_close1, because the same id is
        // looked up and given a listener whatever the stage.
        b_submit = (Button) findViewById(id("unadultpay_btn_close1"));
        b_submit.setOnClickListener(ZdJoypayunadultActivity.this);
    }

    /*
    * 重载onClick
    */
    @Override
    public void onClick(View v) {

        if (v.getId() == id("unadultpay_btn_close1")) {
            // Finishing returns to the previous screen without changing any stored state.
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
        // The content is set after show() so the AlertDialog's own layout, installed when it is
        // first shown, does not replace it.
        mDialog.setContentView(layout("zd_common_progress_small"));

    }

    /*
     * 屏蔽物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super blocks Back, so only the close button leaves this
        // screen.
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
