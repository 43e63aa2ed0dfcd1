/*
 * Puts the account name and password held by ZdjoyUtil into the two text views. On a later turn of
 * the UI loop it hands the activity to ScreenShotUtils.shotScreen and then closes the activity at
 * once.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ScreenShotUtils;
import com.renretro.login.util.ZdjoyUtil;

/**
 * 截图保存账号密码：显示玩家当前的账号和密码，截图存入相册后关闭
 */
public class ScreenAccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourseUtil.getResource(this, "layout", "zd_joy_screen_account"));
		((TextView) findViewById(ResourseUtil.getResource(this, "id", "tv_account"))).setText(ZdjoyUtil.getUser_name());
		((TextView) findViewById(ResourseUtil.getResource(this, "id", "tv_password"))).setText(ZdjoyUtil.getPassword());
		// Posting to the decor view defers the capture until the view is attached, so the shot is
		// taken of the filled-in layout rather than of a window not yet drawn.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				ScreenShotUtils.shotScreen(ScreenAccountActivity.this);
				finish();
			}
		});
	}
}
