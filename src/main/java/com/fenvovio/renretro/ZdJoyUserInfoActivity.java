/*
 * Shows the signed-in account and either its real-name details or an offer to complete them.
 * initView reads the user name, adult flag, name and card from ZdjoyUtil and picks one of two
 * displays. A flag of 0 gives grey placeholder text with the completion button shown; any other
 * value gives the name and a masked card in black with the button hidden. The button shows a
 * progress dialog, then a worker thread sets ZdJoyInstance.where, opens ZdJoyFullinfoActivity and
 * finishes this screen. The close icon and Back just finish.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyUserInfoActivity extends Activity implements View.OnClickListener {

    private TextView at_account;
    private TextView et_name;
    private TextView et_namecard;
    private Button b_login;
    private ImageView b_close;
    private Dialog mDialog;
    /**
     * Static so the static id() and layout() helpers can resolve resources. It refers to the
     * latest instance and is set before initView runs.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layout("zd_joy_activity_user_info"));
        initView();

    }

    /*
     * 初始化View
     */
    private void initView() {
        at_account = (TextView) findViewById(id("at_account"));
        et_name = (TextView) findViewById(id("et_name"));
        et_namecard = (TextView) findViewById(id("et_namecard"));
        b_login = (Button) findViewById(id("b_login"));
        b_close = (ImageView) findViewById(id("b_close"));
        b_login.setOnClickListener(this);
        b_close.setOnClickListener(this);
        mDialog = new AlertDialog.Builder(mContext).create();
        at_account.setText(ZdjoyUtil.getUser_name());
        // Only the value 0 selects the incomplete display. Any other value is treated as having
        // details on file, and the name and card getters are read.
        if (ZdjoyUtil.getIs_adult() == 0) {
            et_namecard.setTextColor(Color.parseColor("#D1D1D1"));
            et_name.setTextColor(Color.parseColor("#D1D1D1"));
            et_namecard.setText("未完善");
            et_name.setText("未完善");
            // The completion button is shown only in this branch, so only users with the flag at 0
            // can reach ZdJoyFullinfoActivity from here.
            b_login.setVisibility(View.VISIBLE);
        } else {
            et_namecard.setTextColor(Color.parseColor("#000000"));
            et_name.setTextColor(Color.parseColor("#000000"));
            // INVISIBLE rather than GONE, so the button still keeps its space in the layout.
            b_login.setVisibility(View.INVISIBLE);
            et_name.setText(ZdjoyUtil.getP_name());
            // The last four characters (all of a shorter card) are masked. For example,
            // "ABCD5678" takes "5678" and shows "ABCD****".
            String card = ZdjoyUtil.getP_card();
            String lastFour = card.substring(Math.max(0, card.length() - 4), card.length());
            String masked = card.substring(0, card.length() - lastFour.length()) + "****";
            et_namecard.setText(masked);
        }
    }

    /*
	 * 重载onClick
	 */
    @Override
    public void onClick(View v) {
        int rId = v.getId();
        if (rId == id("b_login")) {
            // The dialog is shown on the UI thread before the worker thread starts, so it appears
            // while the next screen is being opened.
            showRoundProcessDialog(mContext, layout("zd_common_progress_small"));
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The worker thread gets its own Looper before the calls below run on it.
                    Looper.prepare();
                    // The flag is set before ZdJoyFullinfoActivity starts. ZdJoyVisitorActivity
                    // opens the same screen without setting it.
                    ZdJoyInstance.where = true;
                    Intent intent = new Intent(mContext,
                            ZdJoyFullinfoActivity.class);
                    startActivity(intent);
                    // The null check guards the dismiss even though onCreate always assigns the
                    // dialog before any click can arrive.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    finish();
                    // quit() runs before loop(), so loop() returns at once and the thread ends
                    // after this run.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        } else if (rId == id("b_close")) {
            // The close icon finishes without touching ZdJoyInstance or the dialog.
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
        mDialog.setContentView(layout("zd_common_progress_small"));
    }

    /*
     * 按下物理Back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super is never called, so other keys get no default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen the same way the close icon does.
            finish();
        }
        return false;
    }

    /*
     * 当前Activity的Id
     */
    protected static int id(String idName) {
        // Resolves a view id by its name through ResourseUtil, using the static mContext.
        return ResourseUtil.getResource(mContext, "id", idName);
    }

    /*
     * 当前Activity的layout
     */
    protected static int layout(String layoutName) {
        return ResourseUtil.getResource(mContext, "layout", layoutName);
    }

}
