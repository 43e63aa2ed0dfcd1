/*
 * Shows the visitor tips prompt with the same two choices as the visitor screen: register through
 * ZdJoyFullinfoActivity, or confirm. Confirming reports a successful login with ZdjoyUtil's token,
 * shows the floating view, sets the adult flag to 0 and updates the charge image view. It then
 * finishes and ends the process with System.exit(0). Unlike the visitor screen it starts no
 * visitor timer, and Back is blocked.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyVisitortipsActivity extends Activity implements View.OnClickListener{
    private Button b_submit;
    private Button b_jump;
    private TextView tx_common_error;
    private EditText at_name;
    private EditText at_name_card;
    private Dialog mDialog;
    /**
     * Static so the static id() and layout() helpers can use it. It is set to the newest instance
     * at the start of onCreate.
     */
    private static Context mContext;
    private String name;
    private String name_card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layout("zd_joy_anti_addiction_visitor_tips"));
        mDialog = new AlertDialog.Builder(mContext).create();
        initView();
    }

    /*
     * 初始化View
     */
    private void initView() {
        b_submit = (Button) findViewById(id("login_visitor_tip_register"));
        b_jump = (Button) findViewById(id("login_visitor_tip_sure"));
        b_submit.setOnClickListener(ZdJoyVisitortipsActivity.this);
        b_jump.setOnClickListener(ZdJoyVisitortipsActivity.this);
    }

	/*
	 * 重载onClick
	 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Registering only opens the details screen and finishes. No login is reported on this
        // path.
        if (id == id("login_visitor_tip_register")) {
            Intent intent = new Intent(
                    mContext,
                    ZdJoyFullinfoActivity.class);
            startActivity(intent);
            finish();
        } else if (id == id("login_visitor_tip_sure")) {

            // These calls must finish before System.exit(0) below, because that call ends the
            // process and nothing after it runs.
            ZdJoyInstance.logincallback.callback(true, ZdjoyUtil.getToken());
            ZdJoyInstance.showFloatView(this);
            ZdjoyUtil.setIs_adult(0);
            ZdJoyInstance.ChargeImageView(((Activity) mContext));
            finish();
            // Ends the whole process, so the app's other activities close with it.
            System.exit(0);
        }
    }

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
        // Set after show() because an AlertDialog installs its own layout when it is first shown.
        mDialog.setContentView(layout("zd_common_progress_small"));
    }

    protected static int id(String idName) {
        return ResourseUtil.getResource(mContext, "id", idName);
    }

    protected static int layout(String layoutName) {
        return ResourseUtil.getResource(mContext, "layout", layoutName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super blocks Back, so the user has to pick one of the
        // two buttons.
        return false;
    }
}
