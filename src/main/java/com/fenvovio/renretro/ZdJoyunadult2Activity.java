/*
 * Shows an anti-addiction notice that only its close button dismisses, by ending the whole process
 * with System.exit(0). Key presses are swallowed, so Back cannot leave it. ZdJoyunadultActivity
 * opens this screen when ZdJoyInstance.isadultcanplay is false.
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

public class ZdJoyunadult2Activity extends Activity implements View.OnClickListener {

    /**
     * Static so id() and layout() can resolve names. onCreate sets it before the layout is loaded.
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
        // layout() reads mContext, which is why mContext is assigned on the line before.
        setContentView(layout("zd_joy_anti_addiction_unadult_tips2"));

        mDialog = new AlertDialog.Builder(mContext).create();
        initView();
    }


    /*
     * 初始化View
     */
    private void initView() {
        b_submit = (Button) findViewById(id("unadult_btn_close2"));
        b_submit.setOnClickListener(ZdJoyunadult2Activity.this);
    }

	/*
	 * 重写OnClick
	 */
    @Override
    public void onClick(View v) {
        if (v.getId() == id("unadult_btn_close2")) {
            // Ends the process rather than finishing the activity, so no earlier screen of the app
            // is shown again.
            System.exit(0);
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
        // The content is set after show() because the AlertDialog installs its own layout when
        // first shown.
        mDialog.setContentView(layout("zd_common_progress_small"));

    }

    protected static int id(String idName) {
        return ResourseUtil.getResource(mContext, "id", idName);
    }

    protected static int layout(String layoutName) {
        return ResourseUtil.getResource(mContext, "layout", layoutName);
    }

	/*
	 * 屏蔽物理按键
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super blocks Back, leaving the close button as the only
        // exit.
        return false;
    }


}
