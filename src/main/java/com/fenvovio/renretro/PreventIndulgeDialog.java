/*
 * Runs a chain of anti-addiction dialogs for login, visitor play, registration, real-name entry
 * and mobile binding, with each instance showing one layer picked by a layout name. A constructor
 * stores the layer in static fields, onCreate inflates it and then wires its buttons, and most
 * buttons move on by showing a new instance and dismissing the current one. Network calls run on
 * their own threads and save credentials in SharedPreferences. On success they may start the
 * shared PreventIndulgeActivity.CountDownTimer, which keeps the limittime seconds in a per-account
 * SQLite row current and raises prompts through ZdJoyInstance.ShowPreventIndulge.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.MyDatabaseHelper;
import com.fenvovio.util.PreventlndulgeUtil;
import com.fenvovio.util.RealName;
import com.fenvovio.util.ZdJoyInstance;
import com.fenvovio.renretro1.R;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPreventIndugeInfo;
import com.renretro.login.util.ZdjoyUtil;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PreventIndulgeDialog extends AlertDialog {
	/**
	 * Set only when the content constructor gets anti_addiction_visitor_overtime. While it is
	 * true, the visitor confirm button exits the app and the recharge-limit tip keeps its own
	 * text. That button resets it.
	 */
	private static boolean breakState;
	/**
	 * Static, so building any dialog replaces the layer name that every instance reads in
	 * onCreate. A new dialog must be constructed before its show() runs onCreate.
	 */
	private static String layoutName;
	/**
	 * String resource id shown by the visitor and tips layers. The two-argument constructors leave
	 * it at whatever an earlier dialog set.
	 */
	private static int layoutContent;
	/**
	 * Set only by the callback constructor and reused by every later dialog. The login,
	 * register-success, bind and quick-register paths therefore rely on an earlier dialog having
	 * supplied it.
	 */
	private static ZdJoyCallbackListener<String>  mcallback;
	/**
	 * Set when the tips layer shows anti_addiction_overtime or anti_addiction_cant_time.
	 */
	private static boolean closeState;
	Activity context;
	private ZdJoyPreventIndugeInfo PreventIndulgeInfo = ZdJoyInstance.preventindulgeinfo;
	/**
	 * Each flow replaces it with a helper for the current account's database file. Running timers
	 * read it at every tick, so they write to whichever file it names at that moment.
	 */
	private static MyDatabaseHelper helper;
	/**
	 * The "accid" preferences. Login and register paths store the account under the currentDate
	 * key, and the bind-mobile buttons read it back as the user id.
	 */
	private SharedPreferences accidPreference;

	private String currentDate;

	/**
	 * Assigned only by the two-argument and callback constructors. uploadRealName writes the
	 * verification result into it.
	 */
	SharedPreferences realnamesp;
/**
 * Used for layers that show a string resource, such as visitor and tips. It leaves mcallback and
 * realnamesp as they were.
 */
public PreventIndulgeDialog(Activity context, String layoutName,int layoutContent) {
	super(context);
	this.layoutName = layoutName;
	this.layoutContent = layoutContent;
	this.context = context;
	if(R.string.anti_addiction_visitor_overtime == layoutContent)
	{
		breakState = true;
	}
}

	public PreventIndulgeDialog(Activity context, String layoutName) {
		super(context);
		this.layoutName = layoutName;
		this.context = context;
		realnamesp = context.getSharedPreferences("realnamesp", Context.MODE_PRIVATE);
	}

	public PreventIndulgeDialog(Activity context, String layoutName
	,ZdJoyCallbackListener<String> fangchenmicallback) {
		super(context);
		this.layoutName = layoutName;
		this.context = context;
		mcallback = fangchenmicallback;
		realnamesp = context.getSharedPreferences("realnamesp", Context.MODE_PRIVATE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Inflating has to come first, because setOnClickListener looks every button up in the
			// inflated layout.
			setContentViewByXml(layoutName,layoutContent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setDimAmount(0f);
		}
		// Taps outside cannot close the dialog, so the user leaves only through its buttons or the
		// back-key prompt.
		setCanceledOnTouchOutside(false);
		setOnClickListener(context, layoutName);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the dialog's text fields.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	/**
	 * Maps the layer name to a layout, and for some layers fills in text from stored credentials
	 * or from layoutContent. A name that matches no case sets no content at all.
	 */
	protected void setContentViewByXml(String layoutname,int layoutContent) {
		switch (layoutname) {
		case "login_main_layer":
			setContentView(R.layout.zd_joy_anti_addiction_login);
			String user_name = ZdjoyUtil.getUser_name();
			// When an account is remembered, both fields are prefilled and the password is shown
			// in visible form.
			if (user_name != null) {
				String password = ZdjoyUtil.getPassword();
				TextView login_account_view = (TextView) getWindow()
						.findViewById(R.id.login_account);
				TextView login_password_view = (TextView) getWindow()
						.findViewById(R.id.login_password);
				login_account_view.setText(user_name);
				login_password_view.setText(password);
				login_password_view.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Log.e("screenshot",ZdJoyPreventIndugeInfo.getRunid());
				// In the screenshot run mode the login area's click listener is removed.
				if (PreventIndulgeActivity.PREVENTINDULGE_SCREENSHOT.equals(ZdJoyPreventIndugeInfo.getRunid()))
				{
					LinearLayout login_main = (LinearLayout) findViewById(R.id.login_main);
					login_main.setOnClickListener(null);
				}
			}
			break;
		case "login_visitor_layer":
			setContentView(R.layout.zd_joy_anti_addiction_visitor);
			TextView tipscontent_view = (TextView) getWindow().findViewById(
					R.id.tipscontent);
			tipscontent_view.setText(layoutContent);
			break;
		case "login_register_layer":
			setContentView(R.layout.zd_joy_anti_addiction_register);
			break;
		case "zd_joy_anti_addiction_realnamer_content":
			setContentView(R.layout.zd_joy_anti_addiction_realnamer_content);
			break;
		case "zd_joy_anti_addiction_bindmobile":
			setContentView(R.layout.zd_joy_anti_addiction_bindmobile);
			break;
		case "register_success_layer":
			setContentView(R.layout.zd_joy_anti_addiction_register_success);
			break;
		case "zd_joy_anti_other_login":
			setContentView(R.layout.zd_joy_anti_other_login);
			break;
			case "anti_addiction_tips":
				setContentView(R.layout.zd_joy_anti_addiction_tips);
				TextView tipscontent = (TextView) getWindow().findViewById(
						R.id.tipscontent);
				tipscontent.setText(layoutContent);
				// Only while breakState is false is a recharge-limit tip replaced by the
				// visitor-cannot-buy text.
				if(layoutContent == R.string.anti_addiction_rcharge_limit && !breakState)
				{
					tipscontent.setText(R.string.anti_addiction_visitor_cantbuy);
				}
				if(layoutContent == R.string.anti_addiction_overtime || layoutContent == R.string.anti_addiction_cant_time)
				{
					closeState = true;
				}
				break;
			case "anti_addiction_rule":

				setContentView(R.layout.zd_joy_anti_addiction_rule);
				break;
			case "zd_joy_anti_addiction_realnamer":
				setContentView(R.layout.zd_joy_anti_addiction_realnamer);
				break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Exitdialog();
			return true;
		default:
			return false;
		}

	}
	/**
	 * The positive button finishes the host activity and ZdJoyInstance.preventIndulgeActivity,
	 * then ends the process with System.exit(0). The negative button only closes this prompt.
	 */
	private void Exitdialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("确认退出吗？");
		alertDialog.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						ZdJoyInstance.preventIndulgeActivity.finish();
						System.exit(0);
					}
				});
		alertDialog
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.create().show();

	}
	private View.OnClickListener mClickListener;
	/**
	 * Wires the buttons of the layer just inflated. The one-element arrays let the anonymous
	 * listeners write values that persist across clicks, because captured locals must be
	 * effectively final.
	 */
	public void setOnClickListener(Activity context, String layoutName) {

		 final int[] gameid = new int[1];
		 final String[] account = new String[1];
		 final String[] password = new String[1];
		 final String[] account2 = new String[1];
		 final String[] password2 = new String[1];
		 final String[] idcard = new String[1];
		 final String[] name = new String[1];

		// btn_close exists only in some layouts, hence the null check. It finishes the host
		// activity and, on the login layer, also ends the process.
		Button btn_close = (Button) getWindow().findViewById(R.id.btn_close);
		if(btn_close != null)
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.finish();
					if (layoutName.equals("login_main_layer"))
					{
						System.exit(0);
						ZdJoyInstance.preventIndulgeActivity.finish();
					}
				}
			});

		switch (layoutName) {
		case "login_main_layer":

			final TextView accountContent = (TextView) getWindow().findViewById(
					R.id.login_account);
			// These first reads only capture prefilled text; the login click reads both fields
			// again.
			account[0] = accountContent.getText().toString();
			final TextView passwordContent = (TextView) getWindow().findViewById(
					R.id.login_password);
			password[0] = passwordContent.getText().toString();
			gameid[0] = ZdjoyUtil.getGameid();
			onlyNumAndEng(accountContent);
			onlyNumAndEng(passwordContent);
			Button login = (Button) getWindow().findViewById(R.id.login_register);
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The next layer is built, and so has already replaced the static layer
					// fields, before this one is dismissed.
					new PreventIndulgeDialog(context, "login_register_layer").show();
					dismiss();
				}
			});
			Button login_visitor = (Button) getWindow().findViewById(R.id.login_visitor);
			login_visitor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With the prevention switch at 1, a visitor goes through the visitor notice.
					// Otherwise a quick account is created, or a saved one is reused, at once.
					if (ZdjoyUtil.getPreventionSwitch() == 1) {
						new PreventIndulgeDialog(context, "login_visitor_layer",
								R.string.login_visitor_content1)
								.show();
						dismiss();
					} else {
						quickRegister(ZdjoyUtil.getGameid());
					}
				}
			});
			Button loginLogin = (Button) getWindow().findViewById(R.id.login_login);
			loginLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					account[0] = accountContent.getText().toString();
					password[0] = passwordContent.getText().toString();

					// check_login_content decides whether the input is acceptable before any
					// request is sent.
					if (PreventlndulgeUtil.check_login_content(account[0], password[0], context)) {
						login(account[0], password[0],gameid[0]);
					}
				}
			});
			break;
		case "zd_joy_anti_addiction_realnamer_content":
			Button realname_register_quick = (Button) getWindow().findViewById(R.id.realname_register_quick);
			realname_register_quick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PreventIndulgeDialog(context, "zd_joy_anti_addiction_realnamer").show();
					dismiss();
				}
			});
			Button realname_register_skip = (Button) getWindow().findViewById(R.id.realname_register_skip);
			realname_register_skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skipping records real-name status 0 and still logs in through RealName
					// before showing the anti-addiction tips.
					ZdjoyUtil.setRealnameStatic(0);
					RealName.realNameLogin(ZdjoyUtil.getGameid(),0);
					new PreventIndulgeDialog(context,"anti_addiction_tips",
							R.string.anti_addiction_content).show();
					dismiss();
				}
			});
			break;
		case "zd_joy_anti_addiction_realnamer":

			final TextView nameContent = (TextView) getWindow().findViewById(
					R.id.text_name);
			final TextView idcardNum = (TextView) getWindow().findViewById(
					R.id.text_idnumber);
			Button realname_register_sure = (Button) getWindow().findViewById(R.id.realname_register_sure);
			realname_register_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					name[0] = nameContent.getText().toString();
					idcard[0] = idcardNum.getText().toString();
					// Only the length is checked here. Anything other than 18 characters is
					// rejected with a toast and nothing is uploaded.
					if(idcard[0].length() != 18) {
						Toast.makeText(context,"身份证输入有误，请输入正确的第二代身份证", Toast.LENGTH_SHORT).show();
						return;
					}
					uploadRealName(ZdjoyUtil.getGameid(),ZdjoyUtil.getUser_name(),name[0], idcard[0]);
					}
			});
			Button register_back2 = (Button) getWindow().findViewById(R.id.realname_register_back);
			register_back2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PreventIndulgeDialog(context, "zd_joy_anti_addiction_realnamer_content").show();
					dismiss();
				}
			});
			break;
			case "anti_addiction_tips":
				Button tipsmore = (Button) getWindow().findViewById(R.id.rule_show);
				tipsmore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The rule dialog opens on top and the tips dialog stays.
						new PreventIndulgeDialog(context, "anti_addiction_rule").show();
					}
				});
				break;
				case "anti_addiction_tips_break":
				Button tipsstop = (Button) getWindow().findViewById(R.id.rule_show);
				tipsstop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				break;
			case "anti_addiction_rule":
				Button rulesure = (Button) getWindow().findViewById(R.id.rule_sure_btn);
				rulesure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				break;

		case "login_visitor_layer":
			final Button login_visitor_sure = (Button) getWindow().findViewById(R.id.login_visitor_sure);
			login_visitor_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// breakState means this notice was shown for an expired visitor, so confirming
					// exits the app.
					if(breakState == true)
					{
						breakState = false;
						context.finish();
						System.exit(0);
						ZdJoyInstance.preventIndulgeActivity.finish();
					}
					else
					{
						final String[] account = new String[1];
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
						account[0] = ZdjoyUtil.getPreAccount();
						// The visitor's remaining time lives in a database file named after the
						// pre-account. The helper is kept for the timer below.
						helper = new MyDatabaseHelper(context, account[0] + ".db", null, 1);
						SQLiteDatabase db = helper.getWritableDatabase();
						db = context.openOrCreateDatabase(account[0] + ".db", context.MODE_PRIVATE, null);
						long res;
						ContentValues values = new ContentValues();
						Cursor cursor = db.query("zdpreventindulge", null, null, null, null, null, null);

						// No row means a first visit: a row with 300 seconds and today's date is
						// inserted, and play starts with res = 300.
						if (!cursor.moveToFirst()) {
							Date day = new Date(System.currentTimeMillis());
							values.put("account", "youke");
							values.put("gameid", ZdjoyUtil.getGameid());
							values.put("limitstate", "limit" + String.valueOf(0));
							values.put("limittime", 300);
							values.put("day", new SimpleDateFormat("yyyy-MM-dd").format(day));
							db.insert("zdpreventindulge", null, values);
							res = 300;
						} else {

								String day = cursor.getString(cursor.getColumnIndex("day"));
								int limittime = cursor.getInt(cursor.getColumnIndex("limittime"));
								res = 0;
							Date currentDay = new Date(System.currentTimeMillis());
								try {
									Date dayDate = new SimpleDateFormat("yyyy-MM-dd").parse(day);

										// With a gap count of 15 or less and time left, the stored
										// seconds carry over. Above 15, the row is reset to 300
										// seconds from today. At 15 or less with no time left, the
										// overtime notice is shown and nothing starts. Example: a
										// row from today holding 120 gives res = 120.
										if (PreventlndulgeUtil.getGapCount(dayDate,currentDay) <= 15 &&
												limittime > 0)
											res = limittime;
										    else {
											//抹去游客时间，重新计时
											if(PreventlndulgeUtil.getGapCount(dayDate,currentDay) > 15){
											values.put("limittime", 300);
											values.put("day", new SimpleDateFormat("yyyy-MM-dd").format(currentDay));
											db.update("zdpreventindulge", values, null, null);
											    res = 300;
											}
											else
											{
												new PreventIndulgeDialog(context,
														"login_visitor_layer",
														R.string.anti_addiction_visitor_overtime).show();
												return;
											}

										}
									Log.e("onClick", dayDate +"");
								}
								catch (ParseException e) {
									// If the stored day cannot be parsed, res stays 0 and the
									// overtime notice below is shown.
									e.printStackTrace();
								}

						}

						// res is in seconds: 300 gives a 300000 ms timer ticking every 30000 ms.
						// Each tick saves the seconds left, so after 60 s the row holds about 240
						// and a later visit resumes from there.
						if (res > 0 && ZdjoyUtil.getPreventionSwitch() == 1) {

							PreventIndulgeActivity.CountDownTimer = new CountDownTimer((res * 1000), 30000) {
								public void onTick(long millisUntilFinished) {
									SQLiteDatabase db = helper.getWritableDatabase();
									ContentValues values = new ContentValues();
									values.put("limittime", (int) (millisUntilFinished / 1000));
									db.update("zdpreventindulge", values, null, null);
									// Once the current time falls in the scope checked by
									// isCurrentInTimeScope, run id "7" is shown through
									// ZdJoyInstance.
									if (PreventlndulgeUtil.isCurrentInTimeScope()) {
										ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
										info.setRunid("7");
										ZdJoyInstance.ShowPreventIndulge(ZdJoyInstance.preventIndulgeActivity, info);
									}

								}

								// On expiry the row is set to 0, so a later visit within the gap
								// limit takes the overtime branch; run id "6" is then shown.
								public void onFinish() {

									SQLiteDatabase db = helper.getWritableDatabase();
									ContentValues values = new ContentValues();
									values.put("limittime", 0);
									db.update("zdpreventindulge",values, null, null);

									ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
									info.setRunid("6");
									ZdJoyInstance.ShowPreventIndulge(
											ZdJoyInstance.preventIndulgeActivity, info);
								}
							}.start();
						} else {
							dismiss();
							new PreventIndulgeDialog(context,
									"login_visitor_layer",
									R.string.anti_addiction_visitor_overtime).show();
							return;
						}
						// With the switch on, the tips layer follows; otherwise the host activity
						// just finishes.
						if (ZdjoyUtil.getPreventionSwitch() == 1) {
							new PreventIndulgeDialog(context,
									"anti_addiction_tips",
									R.string.anti_addiction_content).show();
							dismiss();
						} else {
							context.finish();
						}
					}
				}
			});
			final Button login_visitor_register = (Button) getWindow()
					.findViewById(R.id.login_visitor_register);
			login_visitor_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new PreventIndulgeDialog(context,
							"login_register_layer").show();
					dismiss();
				}
			});
			break;
		case "login_register_layer":
			final String[] passwordCheck = new String[1];
			// The confirm handler reads all three fields at click time. check_register_content
			// validates account and password, and register compares the confirmation.
			gameid[0] = ZdjoyUtil.getGameid();
			final TextView accountContent2 = (TextView) getWindow().findViewById(
					R.id.login_account2);
			final TextView passwordContent2 = (TextView) getWindow().findViewById(
					R.id.login_password2);
			final TextView passwordContentCheck = (TextView) getWindow().findViewById(
					R.id.login_check_password);
			password2[0] = passwordContent2.getText().toString();

			onlyNumAndEng(accountContent2);
			onlyNumAndEng(passwordContent2);
			onlyNumAndEng(passwordContentCheck);
			Button register_sure = (Button) getWindow().findViewById(
					R.id.login_register_sure);
			register_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					account2[0] = accountContent2.getText().toString();
					password2[0] = passwordContent2.getText().toString();
					passwordCheck[0] = passwordContentCheck.getText().toString();
					if (PreventlndulgeUtil.check_register_content(account2[0], password2[0],
							context)) {
						register(account2[0], password2[0],gameid[0], passwordCheck[0]);
					}
				}
			});
			Button register_back = (Button) getWindow().findViewById(
					R.id.login_register_back);
			register_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PreventIndulgeDialog(context, "login_main_layer").show();
					dismiss();
				}
			});
			break;
		case "zd_joy_anti_addiction_bindmobile":
			gameid[0] = ZdjoyUtil.getGameid();
			final TextView mobile = (TextView) getWindow().findViewById(
					R.id.login_mobile);
			final TextView code = (TextView) getWindow().findViewById(
					R.id.Verification_Code);
			final  String[] code1 = new String[1];
			final Button sendcode_btn = (Button) getWindow().findViewById(
					R.id.sendcode_button);
			sendcode_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user id sent with the code is the account saved under the currentDate
					// key, or the text "null" when none is saved.
					accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
					String mobileaccid =  accidPreference.getString(currentDate,"null");

					// account2[0] is filled only here, so the number later bound is the one
					// entered when a code was last requested.
					account2[0] = mobile.getText().toString();
					code1[0] = code.getText().toString();
					sendcode(mobileaccid,account2[0],gameid[0]);

				}
			});
			Button mobile_sure = (Button) getWindow().findViewById(
					R.id.mobile_sure);
			mobile_sure.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View view) {
					accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
					String mobileaccid =  accidPreference.getString(currentDate,"null");

					code1[0] = code.getText().toString();
					bindMobile(mobileaccid,account2[0],gameid[0], code1[0]);
				}
			});
			 break;
			case "register_success_layer":
				Button register_success_btn = (Button) getWindow().findViewById(
						R.id.register_success_btn);
				register_success_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports success to the callback before finishing the host activity.
						mcallback.callback(true, "true");
						context.finish();
					}
				});
				break;
		}

	}

	/**
	 * Replaces the field's key listener so that only ASCII letters and digits can be typed, and
	 * reports TYPE_TEXT_VARIATION_PASSWORD as its input type.
	 */
	public void onlyNumAndEng(TextView t) {
		t.setKeyListener(new DigitsKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890"
						.toCharArray();
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
	}

	/**
	 * Checks the account with the server on a new thread (iscreate=0). On result 0 it saves the
	 * credentials, notifies mcallback and applies the limit state returned by
	 * PreventlndulgeUtil.getlimit(100).
	 */
	public void login(final String account, final String password, final int game_id) {
		final String plat = ZdJoyPreventIndugeInfo.getPlat();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread needs a Looper so Toast can be shown from it, and so timers created
				// on it have a queue for their ticks. Looper.loop at the end runs that queue.
				Looper.prepare();
				String params = "acc=" + account + "&pswd=" + password + "&plat="
						+ plat + "&game=" + game_id + "&mark=2&iscreate=0";
				HttpGet request = new HttpGet("http://ssl.game-accounts.example/ZGame/accmng.php?" + params);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					String msg = EntityUtils.toString(response.getEntity());
					JSONObject requestjson = new JSONObject(msg);
					int result = requestjson.optInt("result");
					if (result == 0) {
						ZdjoyUtil.setUser_name(account);
						ZdjoyUtil.setPassword(password);
						accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
						Editor editor = accidPreference.edit();
						editor.putString(currentDate, account);
						editor.putString("password", password);
						editor.commit();
						String preAccount = ZdjoyUtil.getPreAccount();
						mcallback.callback(true, "true");

					// "unlimited", or a switch other than 1, ends the flow. "limit0" sends the
					// user to registration. Otherwise the stored limittime drives a timer, unless
					// the current time is already in scope, where run id "7" is shown instead.
					String finalLimit_state = PreventlndulgeUtil.getlimit(100);
						if(finalLimit_state.equals("unlimited") || ZdjoyUtil.getPreventionSwitch() != 1) {

							context.finish();
						}
						else
						{
							// The limit row is read from the file named after
							// ZdjoyUtil.getPreAccount().
							SQLiteDatabase db =  context.openOrCreateDatabase(preAccount + ".db", Context.MODE_PRIVATE, null);
							Cursor cursor = db.query("zdpreventindulge", null, null, null, null, null, null);
							if(finalLimit_state.equals("limit0") )
							{
								new PreventIndulgeDialog(context, "login_register_layer").show();
								return;
							} if (!PreventlndulgeUtil.isCurrentInTimeScope()) {
								// limittime is read from the first row as a string and parsed as
								// seconds. For example, "5400" gives a 5400000 ms timer ticking
								// every 3000 ms.
								cursor.moveToFirst();
								String limitime = cursor.getString(cursor.getColumnIndex
										("limittime"));
							if(ZdjoyUtil.getPreventionSwitch() == 1){
								helper = new MyDatabaseHelper(context, preAccount + ".db", null, 1);
								PreventIndulgeActivity.CountDownTimer = new CountDownTimer((Integer.parseInt(limitime) * 1000), 3000) {
									public void onTick(long millisUntilFinished) {
										SQLiteDatabase db = helper.getWritableDatabase();
										ContentValues values = new ContentValues();
										values.put("limittime", (int) (millisUntilFinished / 1000));
										db.update("zdpreventindulge",values, null, null);
										if (PreventlndulgeUtil.isCurrentInTimeScope()) {

											// The timer cancels itself as soon as the time scope
											// is reached, then shows run id "8".
											PreventIndulgeActivity.CountDownTimer.cancel();
											ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
											info.setRunid("8");
											ZdJoyInstance.ShowPreventIndulge(
													ZdJoyInstance.preventIndulgeActivity, info);

										}
									}
									public void onFinish() {
										SQLiteDatabase db = helper.getWritableDatabase();
										ContentValues values = new ContentValues();
										values.put("limittime", 0);
										db.update("zdpreventindulge",values, null, null);

										ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
										if(finalLimit_state.equals("limit0") )
										{
											info.setRunid(PreventIndulgeActivity.PREVENTINDULGE_VISITOR_OVERTIME);
										}
										else
										{
											info.setRunid("8");
										}
										ZdJoyInstance.ShowPreventIndulge(
												ZdJoyInstance.preventIndulgeActivity, info);
									}
								}.start();
							}
							// The host activity finishes right after the timer starts, and the
							// timer keeps running on this thread's Looper.
							context.finish();
							} else {
								ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
								info.setRunid("7");
								ZdJoyInstance.ShowPreventIndulge(
										ZdJoyInstance.preventIndulgeActivity, info);
								return;
							}

						}
					}
					else
					{
				String msg1 = "";
				// Codes 1, 2 and 5 have fixed messages and 6 shows the server's msg. Any other
				// code leaves the toast empty.
				if (result == 1) {
					msg1 = "账号已存在";
				} else if (result == 2) {
					msg1 = "密码错误";
				} else if (result == 5) {
					msg1 = "账号不存在";
				} else if (result == 6) {
					msg1 = requestjson.optString("msg");
						}
				Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any network, parsing or JSON failure is only logged, and the user sees no
					// message.
					Log.e("fuck sms", e.getMessage());
				} finally {
					Log.e("initHotUpdatejson", "HotUpdateFinished");
				}
				Looper.loop();
			}
		}).start();
	}
	/**
	 * Asks the server to send a code for this account to user id accid. err_code 200 means sent;
	 * otherwise the server's msg is shown.
	 */
	public void sendcode(final String accid, final String account, final int game_id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String params = "plat_name=" + game_id + "&user_id=" + accid + "&account=" + account;
				HttpGet request = new HttpGet("http://manage.game-accounts.example/api/sms_send_code?" + params);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					String msg = EntityUtils.toString(response.getEntity());
					JSONObject requestjson = new JSONObject(msg);
					int err_code = requestjson.optInt("err_code");
					if (err_code == 200) {
						Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
					} else {
						String msg1 = requestjson.optString("msg");
						Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.e("fuck sms", e.getMessage());
				} finally {
					Log.e("initHotUpdatejson", "HotUpdateFinished");
				}
				Looper.loop();
			}
		}).start();
	}
	/**
	 * Submits the code. On err_code 200, the number is saved as "mobile" in the "accid"
	 * preferences, mcallback is told of success and the host activity finishes.
	 */
	public void bindMobile(final String accid, final String account, final int game_id, final String captcha){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String params = "plat_name=" + game_id + "&user_id=" + accid + "&account=" + account + "&captcha=" + captcha;
				HttpGet request = new HttpGet("http://manage.game-accounts.example/api/sms_check_code?" + params);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(request);
					String msg = EntityUtils.toString(response.getEntity());
					JSONObject requestjson = new JSONObject(msg);
					int err_code = requestjson.optInt("err_code");
					if (err_code == 200) {
						accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
						Editor editor = accidPreference.edit();
						editor.putString("mobile", account);
						editor.commit();

		  				Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
						mcallback.callback(true, "true");
						context.finish();
					} else {
						String msg1 = requestjson.optString("msg");
						Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.e("fuck sms", e.getMessage());
				} finally {
					Log.e("initHotUpdatejson", "HotUpdateFinished");
				}
				Looper.loop();
			}
		}).start();
	}
/**
 * Called from the login layer. If the "PreventInduge" preferences already hold an account, it only
 * fills the login fields and returns. Otherwise it creates a new account on the server.
 */
public void quickRegister(final int game_id) {
	SharedPreferences pref = context.getSharedPreferences("PreventInduge",Context.MODE_PRIVATE);
	final Editor editor = pref.edit();
	String  getaccount =  pref.getString("account",null);
	String  getpassword =  pref.getString("password",null);
	if ( getaccount != null)
	{
		TextView login_account_view = (TextView) getWindow()
				.findViewById(R.id.login_account);
		TextView login_password_view = (TextView) getWindow()
				.findViewById(R.id.login_password);
		login_account_view.setText(getaccount);
		login_password_view.setText(getpassword);
		return;
	}
	// the day and nine random digits, so that no two quick accounts share or guess a name
	final String time = new SimpleDateFormat("yyMMdd").format(new Date()) + (100000000 + new SecureRandom().nextInt(900000000));
	// at most the last 15 characters of the name
	final String account = time.substring(Math.max(0, time.length()-15), time.length());
	// Gives a six-digit password. nextDouble in [0,1) maps to [1,10), and times 100000 to
	// [100000,1000000); the first six characters are the integer part. For example, 0.5 gives
	// 550000.0, so "550000".
	final String pswd = String.valueOf((new SecureRandom().nextDouble() * 9 + 1) * 100000).substring(0, 6);
	final String plat = ZdJoyPreventIndugeInfo.getPlat();
	 new Thread(new Runnable()
	  {
	   @Override
	   public void run()
	   {
	  Looper.prepare();
		   String params = "acc=" + account + "&pswd=" + pswd + "&plat=" + plat + "&game=" + game_id + "&mark=2&iscreate=1";
	   HttpGet request = new HttpGet("http://ssl.game-accounts.example/ZGame/accmng.php?" + params);
	   HttpClient httpClient = new DefaultHttpClient();
	   try
	   {
	   HttpResponse response = httpClient.execute(request);
	   String msg = EntityUtils.toString(response.getEntity());
		   JSONObject requestjson = new JSONObject(msg);
		   int result = requestjson.optInt("result");

		   if (result == 0) {
			   // time and account hold the same 15 characters: six date digits plus a number from
			   // 100000000 to 999999999. The pre-account, user name and database file all use one
			   // name.
			   ZdjoyUtil.setPreAccount(time);
			   ZdjoyUtil.setUser_name(time);
			   ZdjoyUtil.setPassword(pswd);
			   accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
			   Editor editor1 = accidPreference.edit();
			   editor1.putString(currentDate, account);
			   editor1.putString("password", pswd);
			   editor1.commit();

			   // A row with limit state limit8 and 5400 seconds goes into the new account's own
			   // file. The credentials go to both preference files, so the next quick-register
			   // call reuses this account.
			   helper = new MyDatabaseHelper(context, account + ".db", null, 1);
			   SQLiteDatabase db = helper.getWritableDatabase();
			   db = context.openOrCreateDatabase(account + ".db",Context.MODE_PRIVATE,null);
			   ContentValues values = new ContentValues();
			   values.put("account",account);
			   values.put("password",pswd);
			   values.put("gameid",game_id);
			   editor.putString("account", account);
			   editor.putString("password", pswd);
			   editor.commit();
			   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			   Date day = new Date(System.currentTimeMillis());

					double  limittime = 5400.0;
					String limit_state = "limit8";
				    values.put("limitstate",limit_state);
					values.put("limittime",limittime);
				   values.put("day", sdf.format(day));

					 db.insert("zdpreventindulge", null, values);

					if(ZdjoyUtil.getPreventionSwitch() == 1) {

						// Any earlier timer is cancelled first, because only one is kept in
						// PreventIndulgeActivity.CountDownTimer. 5400 seconds gives 5400000 ms,
						// with the row updated every 3000 ms.
						if (PreventIndulgeActivity.CountDownTimer != null)
							PreventIndulgeActivity.CountDownTimer.cancel();
						PreventIndulgeActivity.CountDownTimer = new CountDownTimer(((long) limittime * 1000), 3000) {
							public void onTick(long millisUntilFinished) {
								SQLiteDatabase db = helper.getWritableDatabase();
								ContentValues values = new ContentValues();
								values.put("limittime", (int) (millisUntilFinished / 1000));
								db.update("zdpreventindulge", values, null, null);
								if (PreventlndulgeUtil.isCurrentInTimeScope()) {

									PreventIndulgeActivity.CountDownTimer.cancel();
									ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
									info.setRunid("7");
									ZdJoyInstance.ShowPreventIndulge(
											ZdJoyInstance.preventIndulgeActivity, info);
								}

							}

							public void onFinish() {

								SQLiteDatabase db = helper.getWritableDatabase();
								ContentValues values = new ContentValues();
								values.put("limittime", 0);
								db.update("zdpreventindulge", values, null, null);
								Log.e("CountDownTimer", "onFinish");
								ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();

								info.setRunid("8");
								ZdJoyInstance.ShowPreventIndulge(
										ZdJoyInstance.preventIndulgeActivity, info);

							}
						}.start();
					}

			   // Success is reported and the account screen opened before the host activity and
			   // this dialog close.
			   mcallback.callback(true, "true");

				Intent intent = new Intent(context, ScreenAccountActivity.class);
			 	context.startActivity(intent);
				context.finish();
				dismiss();
		   } else {
			   String msg1 = "";
			   // On result 1, the generated credentials are stored as the user's and the flow
			   // continues like a success, but without the database row or timer.
			   if (result == 1) {
				   msg1 = "帐号登录成功";
					ZdjoyUtil.setUser_name(account);
					ZdjoyUtil.setPassword(pswd);
					accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
					Editor editor1 = accidPreference.edit();
					editor1.putString(currentDate, account);
					editor1.putString("password", pswd);
					editor1.commit();
				} else if (result == 2) {
					msg1 = "密码错误";
				} else if (result == 5) {
					msg1 = "账号不存在";
				} else if (result == 6) {
					msg1 = requestjson.optString("msg");
				}
				Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();


			   if(result == 1)
			   {

				   mcallback.callback(true, "true");
				   Intent intent = new Intent(context, ScreenAccountActivity.class);
			 		context.startActivity(intent);
					dismiss();
					context.finish();
			   }
		   }

	   } catch (Exception e) {
		   Log.e("fuck sms", e.getMessage());
	   } finally {
		   Log.e("initHotUpdatejson", "HotUpdateFinished");
	   }
	   Looper.loop();
	  }
	  }).start();
}

	/**
	 * Matches the whole string against eleven digits starting with 1; the 15 and 18 alternatives
	 * already fall within 1[0-9][0-9]. "13800000000" matches, while the ten-digit "1380000000"
	 * does not.
	 */
	public static boolean isPhoneNumber(String str) {
		String regExp = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";
		return Pattern.matches(regExp, str);
	}
	/**
	 * Compares the confirmation first, and only a match sends a create request (iscreate=1). On
	 * result 0 the credentials go to both preference files, a 5400-second timer starts if the
	 * switch is 1, and the success layer replaces this one.
	 */
	public void register(final String account,
			final String password, final int game_id,
			final String passwordcheck) {
		if (!passwordcheck.equals(password)) {
			Toast.makeText(context, "密码不一致请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			final String plat = ZdJoyPreventIndugeInfo.getPlat();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					String params = "acc=" + account + "&pswd=" + password
							+ "&plat=" + plat + "&game=" + game_id
							+ "&mark=2&iscreate=1";
					String path = "http://ssl.game-accounts.example/ZGame/accmng.php?"
							+ params;
					Log.e("checkCanLogin", "http://ssl.game-accounts.example/ZGame/accmng.php");
					HttpGet request = new HttpGet(path);
					HttpClient httpClient = new DefaultHttpClient();
					try {
						HttpResponse response = httpClient.execute(request);
						String msg = EntityUtils.toString(response
								.getEntity());
						JSONObject requestjson = new JSONObject(msg);
						int result = requestjson.optInt("result");

							if (result == 0) {
								ZdjoyUtil.setUser_name(account);
								ZdjoyUtil.setPassword(password);
								accidPreference = context.getSharedPreferences("accid",Context.MODE_PRIVATE);
								Editor editor = accidPreference.edit();
								editor.putString(currentDate, account);
								editor.putString("password", password);
								editor.commit();
								SharedPreferences preference1 = context.getSharedPreferences("PreventInduge", Context.MODE_PRIVATE);
								Editor editor1 = preference1.edit();
								editor1.putString("account", account);
								editor1.putString("password", password);
								editor1.commit();

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date day = new Date(System.currentTimeMillis());
									double limittime = 5400.0;
								if (ZdjoyUtil.getPreventionSwitch() == 1) {

									if (PreventIndulgeActivity.CountDownTimer != null)
										PreventIndulgeActivity.CountDownTimer.cancel();
									// The helper is pointed at the new account's database file
									// before the timer starts, and its ticks write there.
									helper = new MyDatabaseHelper(context, account + ".db", null, 1);
									PreventIndulgeActivity.CountDownTimer = new CountDownTimer(((long) limittime * 1000), 3000) {
										public void onTick(long millisUntilFinished) {
											SQLiteDatabase db = helper.getWritableDatabase();
											ContentValues values = new ContentValues();
											values.put("limittime", (int) (millisUntilFinished / 1000));
											db.update("zdpreventindulge", values, null, null);
											if (PreventlndulgeUtil.isCurrentInTimeScope()) {

												PreventIndulgeActivity.CountDownTimer.cancel();
												ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();
												info.setRunid("7");
												ZdJoyInstance.ShowPreventIndulge(
														ZdJoyInstance.preventIndulgeActivity, info);
											}

										}

										public void onFinish() {

											SQLiteDatabase db = helper.getWritableDatabase();
											ContentValues values = new ContentValues();
											values.put("limittime", 0);
											db.update("zdpreventindulge", values, null, null);

											ZdJoyPreventIndugeInfo info = new ZdJoyPreventIndugeInfo();

											info.setRunid("8");
											ZdJoyInstance.ShowPreventIndulge(
													ZdJoyInstance.preventIndulgeActivity, info);

										}
									}.start();
								}
								// The success layer is built with the two-argument constructor, so
								// its button relies on the mcallback an earlier dialog set.
								new PreventIndulgeDialog(context, "register_success_layer").show();
								dismiss();

							} else {
								String msg1 = "";
								if (result == 1) {
									msg1 = "账号已存在";
								} else if (result == 2) {
									msg1 = "密码错误";
								} else if (result == 5) {
									msg1 = "账号不存在";
								} else if (result == 6) {
									msg1 = requestjson.optString("msg");
								}
								Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
							}

					} catch (Exception e) {
						Log.e("fuck sms", e.getMessage());
					} finally {
						Log.e("initHotUpdatejson", "HotUpdateFinished");
					}
					Looper.loop();
				}
			}).start();
		}
	}
	/**
	 * Uploads the name and id number on a new thread, passing the user name as ai_si_di. On
	 * success it records status 1 when HttpUtil.CheckAdult returns 1 and 2 otherwise. Then it logs
	 * in through RealName and closes the dialog and host activity.
	 */
	private void uploadRealName(final int plat_name, final String ai_si_di, final String name, final String idNum){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
						 if(HttpUtil.uploadIdCard(plat_name,ai_si_di,name,idNum))
						 {
							 // is_nonage is 1 exactly when CheckAdult returns 1; any other return
							 // value gives 0.
							 RealName.is_nonage = HttpUtil.CheckAdult(context, ai_si_di) == 1 ? 1 : 0;
							 if(RealName.is_nonage == 1)
							 {
								 ZdjoyUtil.setRealnameStatic(1);
								 // The status goes both to ZdjoyUtil and to the "realname" key of
								 // realnamesp, so it can be read on later launches.
								 Editor realnameEditor = realnamesp.edit();
								 realnameEditor.putInt("realname", 1);
								 realnameEditor.commit();

							 }
							 else{
								 ZdjoyUtil.setRealnameStatic(2);
								 Editor realnameEditor = realnamesp.edit();
								 realnameEditor.putInt("realname", 2);
								 realnameEditor.commit();

							 }
							 Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
							 RealName.realNameLogin(ZdjoyUtil.getGameid(),0);
							 PreventIndulgeDialog.this.dismiss();
							 context.finish();
						 }

						 else {
							 Toast.makeText(context, "实名认证失败请检查名字及身份证", Toast.LENGTH_SHORT).show();
						 }
				Looper.loop();
			}
		}).start();
	}
}
