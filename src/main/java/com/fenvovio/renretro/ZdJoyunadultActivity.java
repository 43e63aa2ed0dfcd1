/*
 * Shows the notice for a minor player and decides what happens next. onCreate fills shared
 * ZdJoyInstance fields: a yyyyMMdd date format, the current time, two SharedPreferences stores,
 * and playtime read from the holiday store. The text shown is two string resources joined
 * together. The close button routes on ZdJoyInstance.isadultcanplay and the current hour, then
 * finishes this screen. The hour 20 starts UnAdult_Time_tick, other hours open
 * ZdJoyunadult1Activity, and a false flag opens ZdJoyunadult2Activity.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.fenvovio.renretro1.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZdJoyunadultActivity extends Activity implements View.OnClickListener {

    /**
     * Static so id() and layout() can resolve names. It is set at the start of onCreate, before
     * any lookup.
     */
    private static Context mContext;
    private Button b_submit;
    private Button b_jump;
    private TextView tx_common_error;
    private EditText at_name;
    private EditText at_name_card;
    private Dialog mDialog;
    private String name;
    private String name_card;
    private TextView unadulttime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layout("zd_joy_anti_addiction_unadult_tips"));
        //获取提示文本控件
        unadulttime = (TextView) findViewById(R.id.unadult_tipscontent);
        ZdJoyInstance.sdf = new SimpleDateFormat("yyyyMMdd");
        // Captured once per onCreate. The playtime key below is built from this moment's day.
        ZdJoyInstance.now = new Date(System.currentTimeMillis());
        mDialog = new AlertDialog.Builder(mContext).create();
        ZdJoyInstance.unadult_time_workday = mContext.getSharedPreferences("unadult_time_workday", MODE_PRIVATE);
        ZdJoyInstance.unadult_time_holiday = mContext.getSharedPreferences("unadult_time_holiday", MODE_PRIVATE);
        // The key is the eight-digit day from sdf followed by ZdJoyInstance.username, so each day
        // and user has its own count. A missing key yields 0.
        ZdJoyInstance.playtime = ZdJoyInstance.unadult_time_holiday.getInt(ZdJoyInstance.sdf.format(ZdJoyInstance.now) + ZdJoyInstance.username, 0);

        // Integer division: a playtime of 600 logs 50, and a playtime of 30 logs 59.
        Log.e("zdjoys", "holiday" + (3600 - ZdJoyInstance.playtime) / 60);
        String content = getResources().getString(R.string.anti_addiction_unadult_content);
        String content1 = getResources().getString(R.string.anti_addiction_unadult_holidaytime);
        // The two resources are joined with nothing between them, so any spacing must come from
        // the strings themselves.
        ShowText(content + content1);
        initView();
    }

    private void ShowText(final String msg) {
        // When called on the UI thread, as it is from onCreate, runOnUiThread runs the body at
        // once; otherwise the body is posted.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e("zdjoys", msg);
                unadulttime.setText(msg);
            }
        });
    }

    /*
     * 初始化View
     */
    private void initView() {
        b_submit = (Button) findViewById(id("unadult_btn_close"));
        b_submit.setOnClickListener(ZdJoyunadultActivity.this);
    }

	/*
	 * 重写OnClick
	 */
    @Override
    public void onClick(View v) {
        if (v.getId() == id("unadult_btn_close")) {
            if (ZdJoyInstance.isadultcanplay) {
                // Replaces the shared ZdJoyInstance.time format with an HH:mm:ss one before it is
                // used below.
                ZdJoyInstance.time = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                Log.e("zdjoys", ZdJoyInstance.time.format(date));
                // HH is the 24-hour hour. "20:15:03" splits to "20" and starts the tick, while
                // "09:00:00" parses to 9 and opens ZdJoyunadult1Activity.
                if (Integer.parseInt(ZdJoyInstance.time.format(date).split(":")[0]) == 20) {
                    ZdJoyInstance.UnAdult_Time_tick();
                } else {
                    startActivity(new Intent(mContext, ZdJoyunadult1Activity.class));
                }
            } else {
                startActivity(new Intent(mContext, ZdJoyunadult2Activity.class));
            }
            // Every close-button path finishes this screen, whichever branch ran.
            finish();

        } else {
            // Any other clicked view id opens PreventIndulgeDialog with the anti_addiction_rule
            // key, and this screen stays open.
            new PreventIndulgeDialog((Activity) mContext, "anti_addiction_rule").show();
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
        // Returning false without calling super blocks Back, so the close button is the only way
        // on from this notice.
        return false;
    }

}
