/*
 * Registers a new account and, on success, sends the user on to ZdJoyFullinfoActivity. Clicks
 * arrive on the main thread, but validation and the HttpUtil.Register call run on a worker thread
 * with its own Looper. A progress dialog created in initView is shown meanwhile and dismissed on
 * every exit path. A successful result is saved to the zdjoy SharedPreferences and to ZdjoyUtil's
 * login state, while a failure or the back key is reported through ZdJoyInstance.logincallback.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyRegisterActivity extends Activity implements View.OnClickListener{
	
	private static Context sContext;
	private static AutoCompleteTextView zd_user_name_text;
	private static EditText zd_password_text;
	private static Button clearAccountName;
	private static Button showPW ;
	private static Button b_register_all ;
	private static Button b_to_login ;
	/**
	 * Created in initView as a plain AlertDialog; showRoundProcessDialog replaces its content with
	 * the progress layout.
	 */
	private Dialog mDialog;
	private static SharedPreferences sharedPreferences;
	/**
	 * Hold the trimmed inputs of the latest registration attempt; they are assigned on the worker
	 * thread.
	 */
	private static String zd_user_name = "";
	private static String zd_password= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		if (ZdjoyUtil.isIsland())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		setContentView(layout("zd_joy_activity_register"));
		initView();
	}
	private void initView(){
		sharedPreferences = sContext.getSharedPreferences("zdjoy", Context.MODE_PRIVATE);
		zd_user_name_text = (AutoCompleteTextView)findViewById(id("at_register_account"));
		zd_password_text = (EditText)findViewById(id("et_register_password"));
		clearAccountName = (Button)findViewById(id("b_register_clearAccountName"));
		showPW = (Button)findViewById(id("b_register_showPW"));
		b_register_all = (Button)findViewById(id("b_register_all"));
		b_to_login = (Button)findViewById(id("b_to_login"));
		
		zd_user_name_text.addTextChangedListener(clear_user_name);
		zd_user_name_text.addFocusables(null,0);
		
		clearAccountName.setOnClickListener(this);
		showPW.setOnClickListener(this);
		b_register_all.setOnClickListener(this);
		b_to_login.setOnClickListener(this);
		mDialog = new AlertDialog.Builder(sContext).create();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ZdJoyInstance.logincallback.callback(false, "");
			ZdJoyRegisterActivity.this.finish();
			return false;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == id("b_register_clearAccountName")){
			zd_user_name_text.setText("");
		}
		else if(id == id("b_register_showPW")){
			// Toggles between visible and masked text; any input type other than exactly
			// TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD switches to visible.
			if(zd_password_text.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
				zd_password_text.setInputType(InputType.TYPE_CLASS_TEXT 
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else {
				zd_password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}else if(id==id("b_to_login")){
			ZdJoyRegisterActivity.this.showRoundProcessDialog(sContext, layout("zd_common_progress_small"));
			// The login screen is started and this one finished from a worker thread, and the
			// progress dialog shown just before is dismissed there too.
			new Thread(new Runnable(){
				@Override
				public void run() {
					Looper.prepare();
					Intent intent = new Intent(sContext, ZdJoyLoginActivity.class);
					ZdJoyRegisterActivity.this.startActivity(intent);
					if(mDialog!=null)
						mDialog.dismiss();
					ZdJoyRegisterActivity.this.finish();
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
		else if(id == id("b_register_all")){
			ZdJoyRegisterActivity.this.showRoundProcessDialog(sContext, layout("zd_common_progress_small"));
				new Thread(new Runnable(){

				@Override
				public void run() {
					Looper.prepare();
					Log.e("zdjoys", "zd_user_name");
						// Inputs are trimmed before checking, so an account of "  abcdefgh "
						// counts as 8 characters and passes the length rule.
						zd_user_name = zd_user_name_text.getText().toString().trim();
						zd_password = zd_password_text.getText().toString().trim();
						Log.e("zdjoys",zd_user_name);
					// Checks run in this order and stop at the first failure: empty account, empty
					// password, account under 8 characters, password under 6. For example, account
					// "abc1234" with password "123456" stops at the account-length check.
					if(zd_user_name.equals("")){
						Log.e("zdjoys", "zd_user_name为空");
						ZdJoyInstance.showToast("账号为空");
						if(mDialog!=null)
							mDialog.dismiss();
						return;
					}
					if(zd_password.equals("")){
						Log.e("zdjoys", "zd_password为空");
						ZdJoyInstance.showToast("密码为空");
						if(mDialog!=null)
							mDialog.dismiss();
						return;
					}
					if(zd_user_name.length()<8){
						Log.e("zdjoys", "zd_user_name.length() = "+zd_user_name.length());
						ZdJoyInstance.showToast("帐号长度需要大于等于8位");
						if(mDialog!=null)
							mDialog.dismiss();
						return;
					}
					if(zd_password.length()<6){
						Log.e("zdjoys", "zd_password.length() = "+zd_password.length());
						ZdJoyInstance.showToast("密码长度需要大于等于6位");
						if(mDialog!=null)
							mDialog.dismiss();
						return;
					}
					// A result of "0" means success; any other string is treated as an error
					// message and shown to the user.
					String TokenCallback = HttpUtil.Register(sContext,zd_user_name,
									zd_password, ZdjoyUtil.getGameid(),ZdJoyInstance.gamename);
					if(TokenCallback.equals("0")){
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("user_name", zd_user_name);
                		editor.putString("pass_word", zd_password);
                		editor.commit();
                		ZdjoyUtil.setUser_name(zd_user_name);
    					ZdjoyUtil.setLogin(true);
    					// The stored token is the returned string itself, so after success it is
    					// "0".
    					ZdjoyUtil.setToken(TokenCallback);
    					if(mDialog!=null)
    						mDialog.dismiss();
    					ZdJoyInstance.where = false;
    					Intent intent = new Intent(sContext, ZdJoyFullinfoActivity.class);
    					ZdJoyRegisterActivity.this.startActivity(intent);
    					ZdJoyRegisterActivity.this.finish();
					}
					else{
						// The game callback hears of the failure before the toast appears. Only
						// the exact message 注册失败 sends the user on to the login screen; other
						// errors leave the form open for another try.
						ZdJoyInstance.logincallback.callback(false, TokenCallback);
						Toast.makeText(sContext, TokenCallback, Toast.LENGTH_SHORT).show();
						ZdjoyUtil.setLogin(false);
						ZdjoyUtil.setToken("");
						if(mDialog!=null)
							mDialog.dismiss();
						if(TokenCallback.equals("注册失败")){
							Intent intent = new Intent(sContext, ZdJoyLoginActivity.class);
							ZdJoyRegisterActivity.this.startActivity(intent);
							ZdJoyRegisterActivity.this.finish();
						}
					}
					// the failure toast is shown through this thread's looper on older systems: quit once it is gone
					new Handler().postDelayed(Looper.myLooper()::quit, 4000);
					Looper.loop();
				}
			}).start();
		}

	}
	public void showRoundProcessDialog(Context mContext, int layout){
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes HOME and SEARCH while the progress dialog is up; all other keys pass
				// through.
				return (keyCode == KeyEvent.KEYCODE_HOME ||
						keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		};

		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// Setting the content after show() replaces the AlertDialog's own layout with the progress
		// layout.
		mDialog.setContentView(layout("zd_common_progress_small"));
		
	}
	TextWatcher clear_user_name = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
    		// The clear button is visible only while the trimmed account text is non-empty, so
    		// whitespace alone hides it.
    		if (zd_user_name_text.getText().toString().trim().equals("")) {
    			clearAccountName.setVisibility(View.INVISIBLE);//设置不显示
			} else {
				clearAccountName.setVisibility(View.VISIBLE); //设置显示
			}
		}
		
	};
	public static void alert(String message)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(sContext);
		ad.setMessage(message);
		ad.setNeutralButton("OK", null);
		ad.create().show();
	}
	/**
	 * Resolves resource ids by name through ResourseUtil with sContext, so it works only after
	 * onCreate has set it.
	 */
	protected static int id(String id) {
		return ResourseUtil.getResource(sContext, "id", id);
	}

	protected static int layout(String layout) {
		return ResourseUtil.getResource(sContext, "layout",
				layout);
	}
}
