/*
 * Offers a visitor two choices on the anti-addiction prompt: open ZdJoyFullinfoActivity to enter
 * details, or continue as a visitor. Continuing by the button or by Back does the same five steps.
 * It reports a successful login with ZdjoyUtil's token to ZdJoyInstance.logincallback, shows the
 * floating view, sets the adult flag to 0 and updates the charge image view, then starts
 * Visitor_Time_Tick and finishes. Views and layouts are resolved by name against a static context
 * that onCreate sets.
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

public class ZdJoyVisitorActivity extends Activity implements View.OnClickListener{
    private Button b_submit;
    private Button b_jump;
    private TextView tx_common_error;
    private EditText at_name;
    private EditText at_name_card;
    private Dialog mDialog;
    /**
     * Static so id() and layout() can use it. It holds the latest instance, which is why the
     * handlers below can cast it to Activity.
     */
    private static Context mContext;
    private String name;
    private String name_card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layout("zd_joy_anti_addiction_visitor"));
        mDialog = new AlertDialog.Builder(mContext).create();
        initView();
    }

    /*
     * 初始化View
     */
    private void initView() {
        b_submit = (Button) findViewById(id("login_visitor_register"));
        b_jump = (Button) findViewById(id("login_visitor_sure"));
        b_submit.setOnClickListener(ZdJoyVisitorActivity.this);
        b_jump.setOnClickListener(ZdJoyVisitorActivity.this);
    }

	/*
	 * 重载OnClick
	 */
    @Override
    public void onClick(View v) {
        // The local int shares its name with the id() method. Java keeps them apart, so id("...")
        // below still calls the method.
        int id = v.getId();
        if (id == id("login_visitor_register")) {
            // This path finishes without calling ZdJoyInstance.logincallback, so no login is
            // reported when the user goes to enter details.
            Intent intent = new Intent(
                    mContext,
                    ZdJoyFullinfoActivity.class);
            startActivity(intent);
            finish();
        } else if (id == id("login_visitor_sure")) {
            // The callback gets true and the current token. The adult flag of 0 set next is the
            // value ZdJoyUserInfoActivity shows as incomplete details.
            ZdJoyInstance.logincallback.callback(true, ZdjoyUtil.getToken());
            ZdJoyInstance.showFloatView(this);
            ZdjoyUtil.setIs_adult(0);
            ZdJoyInstance.ChargeImageView(((Activity) mContext));
            // This button and the Back path below both start Visitor_Time_Tick.
            ZdJoyInstance.Visitor_Time_Tick();
            finish();
        }
    }

    /**
     * Home and Search are swallowed and other keys keep the dialog's default handling. The content
     * is set after show() so that the AlertDialog's own layout does not replace it.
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
        mDialog.setContentView(layout("zd_common_progress_small"));
    }

    protected static int id(String idName) {
        return ResourseUtil.getResource(mContext, "id", idName);
    }

    protected static int layout(String layoutName) {
        return ResourseUtil.getResource(mContext, "layout", layoutName);
    }

	/*
	 * 按下物理Back键
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also completes a visitor login instead of leaving the login unreported.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ZdJoyInstance.logincallback.callback(true, ZdjoyUtil.getToken());
            ZdJoyInstance.showFloatView(this);
            ZdjoyUtil.setIs_adult(0);
            ZdJoyInstance.ChargeImageView(((Activity) mContext));
            ZdJoyInstance.Visitor_Time_Tick();
            finish();
        }
        // Every key returns false without calling super, so keys other than Back get no default
        // handling.
        return false;
    }
}
