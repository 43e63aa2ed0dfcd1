/*
 * Shows an exit confirmation screen whose buttons report to ZdJoyInstance.exitcallback. Confirm
 * reports true with "exit" and leaves the activity open. Cancel reports false with "unexit" and
 * then finishes.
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
import com.fenvovio.util.ZdJoyInstance;

public class ZdJoyExittipsActivity extends Activity implements View.OnClickListener {
	private static Context mContext;
	private EditText at_name;
	private EditText at_name_card;
	private Button b_submit;
	private Button b_jump;
	private TextView tx_common_error;
	private String name;
	private String name_card;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(layout("zd_joy_anti_addiction_exit_tips"));
		// The dialog is created here but is shown only by showRoundProcessDialog.
		mDialog = new AlertDialog.Builder(mContext).create();
		initView();
	}

	private void initView() {
		b_submit = (Button) findViewById(id("exit_sure"));
		b_jump = (Button) findViewById(id("exit_cancel"));
		
		b_submit.setOnClickListener(this);
		b_jump.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Confirm does not call finish, so closing the screen is left to whoever receives the
		// callback.
		if (id == id("exit_sure")) {
			//确定退出
			ZdJoyInstance.exitcallback.callback(true, "exit");
		} else if (id == id("exit_cancel")) {
			//取消退出
			ZdJoyInstance.exitcallback.callback(false, "unexit");
			finish();
		}
	}

	/**
	 * Both arguments are ignored and the small progress layout is always used; the content is set
	 * after show(), and HOME and SEARCH are swallowed while the dialog is up.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		mDialog.setOnKeyListener(keyListener);
		mDialog.show();

		mDialog.setContentView(layout("zd_common_progress_small"));
	}

	protected static int id(String name) {
		return ResourseUtil.getResource(mContext, "id", name);
	}

	protected static int layout(String name) {
		return ResourseUtil.getResource(mContext, "layout", name);
	}

	/**
	 * Returns false for every key without calling super, so Activity's own onKeyDown handling is
	 * skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
