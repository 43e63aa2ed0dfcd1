/*
 * Collects a real name and ID number after login, uploads them and then completes the login.
 * Submit runs the upload on a worker thread that has its own Looper. On success it saves a status
 * code under the user name in ZdJoyInstance.namesp and sets shared flags in ZdJoyInstance and
 * ZdjoyUtil. It then shows the float view, fires ZdJoyInstance.logincallback on the UI thread and
 * closes. Skip fires the callback at once for a visitor and opens ZdJoyVisitortipsActivity.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.RealName;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyFullinfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Static so that the static id and layout helpers can resolve resources; it holds the most
	 * recently created instance.
	 */
	private static Context mContext;

	private EditText at_name, at_name_card;

	private Button b_submit, b_jump;

	private String name, name_card;

	private TextView tx_common_error;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before layout() and id() run, because both read mContext.
		mContext = this;

		setContentView(layout("zd_joy_write_fullinfo"));// 加载布局

		// One dialog, reused by showRoundProcessDialog and dismissed on both result paths of
		// submit.
		mDialog = new AlertDialog.Builder(mContext).create();

		initView();
	}

	private void initView() {
		tx_common_error = (TextView) this.findViewById(id("tv_commonError"));
		at_name = (EditText) this.findViewById(id("at_name"));
		at_name_card = (EditText) this.findViewById(id("at_name_card"));

		b_submit = (Button) this.findViewById(id("b_submit"));
		b_jump = (Button) this.findViewById(id("b_jump"));

		b_submit.setOnClickListener(this);
		b_jump.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == id("b_submit")) {// 提交

			showRoundProcessDialog(mContext, layout("zd_common_progress_small"));

			new Thread(new Runnable() {
				public void run() {
					// Gives the worker thread a Looper so that Toast.makeText can be called on it
					// in the failure branch.
					Looper.prepare();

					name = at_name.getText().toString().trim();
					name_card = at_name_card.getText().toString().trim();

					if (HttpUtil.uploadIdCard(ZdjoyUtil.getGameid(), ZdjoyUtil.getUser_name(), name, name_card)) {

						ZdJoyInstance.checkAdult(name, name_card);
						// is_nonage becomes 1 only when the real-name status, read after
						// checkAdult, is 1; otherwise it is 0.
						RealName.is_nonage = ZdjoyUtil.getRealnameStatic() == 1 ? 1 : 0;

						if (RealName.is_nonage == 1) {

							// Status 1 is saved in namesp under the user name, with the name and
							// ID under the _name and _id keys. ZdJoyLoginActivity reads these keys
							// on a later login and then skips this screen.
							ZdjoyUtil.setRealnameStatic(1);

							SharedPreferences.Editor editor = ZdJoyInstance.namesp.edit();
							editor.putInt(ZdjoyUtil.getUser_name(), 1);
							editor.putString(ZdjoyUtil.getUser_name() + "_name", name);
							editor.putString(ZdjoyUtil.getUser_name() + "_id", name_card);
							editor.commit();

							ZdJoyInstance.isvisitor = false;

							Intent intent = new Intent(mContext, ZdJoyunadultActivity.class);

							startActivity(intent);

						} else {

							// Status 2 is saved with the same keys, and the user is marked as an
							// adult.
							ZdjoyUtil.setRealnameStatic(2);

							SharedPreferences.Editor editor = ZdJoyInstance.namesp.edit();
							editor.putInt(ZdjoyUtil.getUser_name(), 2);
							editor.putString(ZdjoyUtil.getUser_name() + "_name", name);
							editor.putString(ZdjoyUtil.getUser_name() + "_id", name_card);
							editor.commit();

							ZdJoyInstance.isvisitor = false;
							ZdJoyInstance.isadult = true;
						}

						if (mDialog != null) {
							mDialog.dismiss();
						}

						// View changes, the float view and the callback run on the UI thread.
						// setIs_adult(1) runs after either branch above.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (ZdJoyInstance.where) {

									Toast.makeText(getApplicationContext(), "信息已完善，请重新登录享受游戏！",
											Toast.LENGTH_LONG).show();
								}

								ZdJoyInstance.showFloatView((Activity) mContext);

								ZdJoyInstance.ChargeImageNormal((Activity) mContext);

								ZdjoyUtil.setIs_adult(1);

								ZdjoyUtil.setP_name(name);
								ZdjoyUtil.setP_card(name_card);

								tx_common_error.setVisibility(View.INVISIBLE);

								// Reports success with the token that ZdJoyLoginActivity stored at
								// login.
								ZdJoyInstance.logincallback.callback(true, ZdjoyUtil.getToken());

								finish();
							}
						});

					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tx_common_error.setVisibility(View.VISIBLE);
							}
						});

						// Runs on the worker thread, which is possible only because of
						// Looper.prepare above.
						Toast.makeText(mContext, "实名认证失败请检查名字及身份证", Toast.LENGTH_SHORT).show();

					}
					// the failure toast is shown through this thread's looper on older systems: quit once it is gone
					new Handler().postDelayed(Looper.myLooper()::quit, 4000);
					// Processes this thread's messages until the delayed quit ends the loop; the
					// thread then exits.
					Looper.loop();
				}
			}).start();

		} else if (id == id("b_jump")) {// 跳过

			// Skip still reports a successful login. It then marks the user as non-adult (0) and
			// sets pay stage 4 before opening the visitor tips screen.
			ZdJoyInstance.logincallback.callback(true, ZdjoyUtil.getToken());

			ZdJoyInstance.showFloatView(this);
			ZdjoyUtil.setIs_adult(0);

			ZdJoyInstance.ChargeImageView((Activity) mContext);

			ZdjoyUtil.setPayStage(4);
			Intent intent = new Intent(mContext, ZdJoyVisitortipsActivity.class);
			startActivity(intent);

			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the Activity's default key handling, such as
		// back closing the screen, does not run.
		return false;
	}

	/**
	 * Both parameters are unused; the shared mDialog always shows the zd_common_progress_small
	 * layout.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Swallow home and search keys while the progress dialog is shown
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// Called after show so that this layout replaces the dialog's own content.
		mDialog.setContentView(layout("zd_common_progress_small"));
	}

	/**
	 * Looks up a view id by name at runtime through ResourseUtil, using the static mContext.
	 */
	protected static int id(String name) {
		return ResourseUtil.getResource(mContext, "id", name);
	}

	protected static int layout(String name) {
		return ResourseUtil.getResource(mContext, "layout", name);
	}
	
}
