/*
 * Activity started for an anti-addiction request, which reads the static runid on
 * ZdJoyPreventIndugeInfo and picks one action in onCreate. Server calls (save data, login check,
 * phone-bind check) and the real-name check run on new worker threads that prepare a Looper so
 * toasts and dialogs can be built there. The login check writes the account's age-based limit
 * state into a per-account SQLite table and can start a static countdown of allowed play time. The
 * purchase check later reads that same table, so a purchase refusal follows when the login check
 * has never created a row. Callbacks and shared info are copied into static fields from
 * ZdJoyInstance on each creation and reused by the dialogs and runnables.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 防沉迷根据runid判断进行什么操作。
 * 1保存数据，2查看是否可以购买
 */

public class PreventIndulgeActivity extends Activity {
	// 防沉迷1为保存数据，2为查看是否可以购买，3为是否可以登陆，4为保存游戏用户信息。9为截屏识别信息。9具体看回调信息。10绑定手机号
	public static final String PREVENTINDULGE_SAVE_DATA = "1";
	public static final String PREVENTINDULGE_CAN_BUY = "2";
	public static final String PREVENTINDULGE_CAN_LOGIN = "3";
	public static final String PREVENTINDULGE_GET_PLAYER_INFO = "4";
	public static final String PREVENTINDULGE_VISITOR_OVERTIME = "6";
	public static final String PREVENTINDULGE_SCREENSHOT = "9";
	public static final String PREVENTINDULGE_BINDMOBILE = "10";
	public static final String PREVENTINDULGE_OTHERLOGIN = "11";
	public static final String PREVENTINDULGE_OTHERLOGINCOLSE = "12";// 防沉迷被挤掉线,关闭游戏
	public static final String PREVENTINDULGE_CHECKREALNAME = "20";
	public static final String PREVENTINDULGE_REALNAME = "30";
	public static final String PREVENTINDULGE_ISREALNAME = "31";
	/**
	 * runid "7" (current hours barred) and "8" (play time used up) have no constant; onCreate
	 * matches them as literals, and the login check and its countdown set them before relaunching.
	 */
	public static final String PREVENTINDULGE_REALNAMELOGIN = "32";

	/**
	 * Started by checkCanLogin, which finishes the activity right after starting it; being static,
	 * this field keeps the running timer reachable so onTick can cancel it once the barred hours
	 * begin.
	 */
	public static CountDownTimer CountDownTimer;

	private int Z_remainTime;// 剩余时间的制作

	public static boolean firstState = false;// 首次进入runid为4判断防沉迷，30，防沉迷实名验证、

	/**
	 * Set to 1 on every runid 4 pass, so the stored-account shortcut in onCreate is taken only
	 * while this is still 0.
	 */
	public static int changeAccountState = 0;// 换账号状态，0为正常，1为帐号登陆成功。

	private static boolean breakState;// 判断是否每个面板均为首次进入

	Activity activity;

	/**
	 * Refreshed from ZdJoyInstance on every onCreate, so dialogs and worker threads read the
	 * request that launched the latest instance.
	 */
	public static ZdJoyPreventIndugeInfo PreventIndulgeInfo;// 防沉迷信息保存

	public static ZdJoyCallbackListener<String> mcallback;

	public static TextView text;

	/**
	 * Reassigned by checkCanLogin and checkCanBuy to the database named after the pre-account; the
	 * countdown callbacks write remaining time through it after this activity has finished.
	 */
	private static MyDatabaseHelper helper;

	private PreventIndulgeDialog dialog;

	// 内部定时器
	private  CountDownTimer timer = new CountDownTimer(15 * 60 * 1000, 5 * 60 * 1000) {

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	/**
	 * Handle on the "accid" preferences file, reopened each time an account is looked up.
	 */
	private SharedPreferences accidPreference;// 清除账号

	private int realnameTime = 0;// 判断实名认证

	private String currentDate;// 清除账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreventIndulgeInfo = ZdJoyInstance.preventindulgeinfo;
		mcallback = ZdJoyInstance.preventindulgecallback;

		// runid is a static on ZdJoyPreventIndugeInfo rather than per instance, so a caller sets
		// it before launching; null is handled as "4", the player-info path.
		String runid = ZdJoyPreventIndugeInfo.getRunid();
		// 防沉迷回调信息
		activity = this;

		// 根据不同信息判断进行什么操作。
		switch (runid == null ? PreventIndulgeActivity.PREVENTINDULGE_GET_PLAYER_INFO : runid) {
		case PreventIndulgeActivity.PREVENTINDULGE_SAVE_DATA:
			saveData();
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_CAN_BUY:
			try {
				checkCanBuy();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_CAN_LOGIN:
			checkCanLogin();
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_GET_PLAYER_INFO:
			// getaccid returns its "null" default when the preferences hold no entry under
			// currentDate; when an entry exists and no account was yet taken this process, the
			// stored account and password are pushed into ZdjoyUtil and login succeeds without any
			// dialog.
			if (getaccid() != "null" && changeAccountState != 1) {
				changeAccountState = 1;
				accidPreference = activity.getSharedPreferences("accid", Context.MODE_PRIVATE);
				String accid = accidPreference.getString(currentDate, "null");
				String accidpassword = accidPreference.getString("password", "null");
				ZdjoyUtil.setPreAccount(accid);
				ZdjoyUtil.setUser_name(accid);
				ZdjoyUtil.setPassword(accidpassword);
				Toast.makeText(activity, "帐号登录成功", Toast.LENGTH_SHORT).show();
				mcallback.callback(true, "true");

				this.finish();
			} else {
				// Otherwise the main login dialog is shown with mcallback, which that dialog uses
				// to report the result.
				changeAccountState = 1;
				checkPlayerInfo();
			}
			break;
		// 游客超时不能再进行游戏, 游客超出时间
		case PreventIndulgeActivity.PREVENTINDULGE_VISITOR_OVERTIME:
			new PreventIndulgeDialog(activity, "login_visitor_layer", R.string.anti_addiction_visitor_overtime).show();
			break;
		// 当前时段不能游戏
		case "7":
			new PreventIndulgeDialog(activity, "anti_addiction_tips", R.string.anti_addiction_cant_time).show();
			break;
		// 游戏时间已用完
		case "8":
			new PreventIndulgeDialog(activity, "anti_addiction_tips", R.string.anti_addiction_overtime).show();
			break;
		// 截图需要再次进入帐号
		case PreventIndulgeActivity.PREVENTINDULGE_SCREENSHOT:
			// Screenshot requests hand over to the account screen and close this one.
			Intent intent = new Intent(activity, ScreenAccountActivity.class);
			activity.startActivity(intent);
			this.finish();
			break;
		// 绑定手机号
		case PreventIndulgeActivity.PREVENTINDULGE_BINDMOBILE:
			// The bind check sends the stored account under currentDate as user_id, so the ID is
			// checked before any phone dialog opens.
			accidPreference = activity.getSharedPreferences("accid", Context.MODE_PRIVATE);
			String accidA = accidPreference.getString(currentDate, "null");
			int game_id = ZdjoyUtil.getGameid();
			mcallback = ZdJoyInstance.preventindulgecallback;
			checkCanBind(accidA, game_id);// ID优先
			break;
		// 被其他玩家挤下线的提示
		case PreventIndulgeActivity.PREVENTINDULGE_OTHERLOGIN:
			new PreventIndulgeDialog(activity, "zd_joy_anti_other_login").show();
			break;
		// Only this activity is closed; the process keeps running.
		case PreventIndulgeActivity.PREVENTINDULGE_OTHERLOGINCOLSE:
			activity.finish();
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_REALNAME:
			new PreventIndulgeDialog(activity, "zd_joy_anti_addiction_realnamer").show();
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_ISREALNAME:
			final int gameId = ZdjoyUtil.getGameid();
			final String account = ZdjoyUtil.getUser_name();
			// Network check off the main thread; Looper.prepare lets this worker build the dialog,
			// and Looper.loop keeps the thread alive for it.
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					if (HttpUtil.checkRealName(gameId, account)) {
						/**
						 * 记录是否是未成年 值为1时未成年
						 */
						RealName.is_nonage = HttpUtil.CheckAdult(activity, account) == 1 ? 1 : 0;
						if (RealName.is_nonage == 1) {
							ZdjoyUtil.setRealnameStatic(1);
						} else {
							ZdjoyUtil.setRealnameStatic(2);
						}

						RealName.realNameLogin(gameId, 0);
						activity.finish();
					} else {
						// Not yet real-named: the real-name content dialog is shown and the
						// activity stays open.
						new PreventIndulgeDialog(activity, "zd_joy_anti_addiction_realnamer_content").show();
					}
					Looper.loop();
				}
			}).start();
			break;
		case PreventIndulgeActivity.PREVENTINDULGE_REALNAMELOGIN:
			if (ZdjoyUtil.getRealnameStatic() == 0) {
				realnameTime = 60;
			}
			break;
		default:
			break;
		}
	}

	// 绑定手机，优先以ID绑定
	public void checkCanBind(final String accidA, final int game_id) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				String params = "plat_name=" + game_id + "&user_id=" + accidA;
				HttpGet httpget = new HttpGet("https://manage.gamesdk.example/api/sms_check_userid?" + params);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpget);
					String response = EntityUtils.toString(httpResponse.getEntity());
					JSONObject object = new JSONObject(response);
					int code = object.optInt("err_code");
					// Only err_code 300 opens the bind dialog, posted to the UI thread; any other
					// value, including a missing key that optInt reads as 0, toasts the server's
					// msg and closes.
					if (code == 300) {
						// 调起绑定手机
						activity.runOnUiThread(new Runnable() {
							public void run() {
								new PreventIndulgeDialog(activity, "zd_joy_anti_addiction_bindmobile", mcallback)
										.show();
							}
						});
					} else {
						String msg = object.optString("msg");
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Network or JSON failure closes the activity without showing a message.
					Log.e("fuck sms", String.valueOf(e.getMessage()));
					finish();
				} finally {
					Log.e("initHotUpdatejson", "HotUpdateFinished");
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Reads the entry keyed by currentDate from the "accid" preferences, giving the string "null"
	 * when none is stored.
	 */
	public String getaccid() {
		accidPreference = activity.getSharedPreferences("accid", Context.MODE_PRIVATE);
		return accidPreference.getString(currentDate, "null");
	}

	public void showVisitorOutofTime() {
		new PreventIndulgeDialog(activity, "login_visitor_layer", R.string.anti_addiction_visitor_overtime).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and asks for confirmation before exiting.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Exitdialog();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 物理键点击事件activity
	 */
	private void Exitdialog() {
		// Confirm calls System.exit(0), ending the whole process; cancel only dismisses the dialog
		// and leaves this activity open.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("确认退出吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
				activity.finish();
				ZdJoyInstance.preventIndulgeActivity.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	// 弹出登录主界面
	public void checkPlayerInfo() {
		new PreventIndulgeDialog(activity, "login_main_layer", mcallback).show();
	}

	/**
	 * 保存数据
	 */
	public void saveData() {

		// Inputs are captured on the calling thread before the worker starts.
		final int game_id = ZdjoyUtil.getGameid();

		final String player_id = ZdjoyUtil.getUser_name();
		final String pay_fee = ZdJoyPreventIndugeInfo.getPayfee();
		final String online_time = ZdJoyPreventIndugeInfo.getOnlinetime();

		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				String params = "game_id=" + game_id + "&player_id=" + player_id;
				// pay_fee and online_time are appended only when present, so the request may carry
				// neither, one or both.
				if (pay_fee != "" && pay_fee != null) {
					params += "&pay_fee=" + pay_fee;
				}
				if (online_time != "" && online_time != null) {
					params += "&online_time=" + online_time;
				}
				HttpGet httpget = new HttpGet("https://ssl.gamesdk.example/Indulge/save_data?" + params);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpget);
					String response = EntityUtils.toString(httpResponse.getEntity());
					JSONObject object = new JSONObject(response);
					int code = object.optInt("code");
					// A 200 response finishes and then exits the process; any other code only
					// logs, leaving the activity open.
					if (code == 200) {
						finish();
						System.exit(0);
					} else {
						Log.e("saveData", "fail");
					}

				} catch (Exception e) {
					Log.e("saveData fuck sms", e.getMessage());
				} finally {
					Log.e("saveData", "saveData");
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 查看游戏是否能登陆 能或不能的回调
	 */
	public void checkCanLogin() {
		final int game_id = ZdjoyUtil.getGameid();
		final String player_id = ZdJoyPreventIndugeInfo.getPlayerid();

		// The user name is set to the player id before the request, so later calls that read it
		// use this id even if the request fails.
		ZdjoyUtil.setUser_name(player_id);// 没有防沉迷帐号采用defualt登陆模式，所以账号名应设为playerid一致

		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				String params = "game_id=" + game_id + "&player_id=" + player_id;
				HttpGet httpget = new HttpGet("https://ssl.gamesdk.example/Indulge/can_login?" + params);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpget);
					String response = EntityUtils.toString(httpResponse.getEntity());
					JSONObject object = new JSONObject(response);
					int code = object.optInt("code");
					if (code == 200) {
						int can_login = object.optInt("can_login");
						ZdjoyUtil.setUser_name(ZdJoyPreventIndugeInfo.getPlayerid());
						String playerId = ZdjoyUtil.getPreAccount();
						// The database file is named after the pre-account, for example account
						// "abc" opens "abc.db"; checkCanBuy opens the same file.
						helper = new MyDatabaseHelper(activity, playerId + ".db", null, 1);
						helper.getWritableDatabase();
						SQLiteDatabase database = activity.openOrCreateDatabase(playerId + ".db",
								Context.MODE_PRIVATE, null);
						final Cursor cursor = database.query("zdpreventindulge", null, null, null, null, null, null);

						// The server's age is turned into a limit state by
						// PreventlndulgeUtil.getlimit; below, "unlimited" and "limit0" have their
						// own branches and every other state goes through the time checks.
						int age = object.optInt("age");
						final String user_guild_state = PreventlndulgeUtil.getlimit(age);
						ContentValues limit = new ContentValues();
						limit.put("limitstate", user_guild_state);
						// With no where clause the new limitstate is written to every row on each
						// login, so checkCanBuy always sees the latest age band.
						if (database.update("zdpreventindulge", limit, null, null) == 0) {
							// a first row, as RealName.countdown writes a minor's: 90 minutes from today
							limit.put("state", 1);
							limit.put("limittime", 90 * 60);
							limit.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
							database.insert("zdpreventindulge", null, limit);
						}
						// "unlimited" closes at once with no countdown; "limit0" shows the
						// register dialog and returns before finish, so the activity stays open.
						if (user_guild_state.equals("unlimited")) {
							finish();
						} else if (user_guild_state.equals("limit0")) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									new PreventIndulgeDialog(activity, "login_register_layer").show();
								}
							});
							return;
						} else {
							// 根据时间来选择是弹出哪个界面
							if (PreventlndulgeUtil.isCurrentInTimeScope()) {
								ZdJoyPreventIndugeInfo preventinfo = new ZdJoyPreventIndugeInfo();
								ZdJoyPreventIndugeInfo.setRunid("7");
								ZdJoyInstance.ShowPreventIndulge(ZdJoyInstance.preventIndulgeActivity, preventinfo);
								return;
							} else {
								cursor.moveToFirst();
								// limittime holds the seconds of play left; the first row is read
								// because the table is kept to that one row here.
								final String limitTime = cursor.getString(cursor.getColumnIndex("limittime"));

								if (ZdjoyUtil.getPreventionSwitch() == 1) {// 判断上线时间
									// Countdown runs only when the prevention switch is 1; a
									// stored 5400 gives 5,400,000 ms, ticking every 3 seconds.
									CountDownTimer = new CountDownTimer(Integer.parseInt(limitTime) * 1000, 3000L) {
										@Override
										public void onTick(long millisUntilFinished) {

											SQLiteDatabase db_data = helper.getWritableDatabase();
											ContentValues values = new ContentValues();
											// Each tick stores the remaining seconds, so a later
											// login resumes from the last saved value, e.g. 3000
											// seconds left after a restart gives a 3,000,000 ms
											// countdown.
											values.put("limittime", (int) (millisUntilFinished / 1000));
											db_data.update("zdpreventindulge", values, null, null);

											// Reaching the barred hours mid-session stops the
											// countdown and relaunches as runid 8.
											if (PreventlndulgeUtil.isCurrentInTimeScope()) {
												CountDownTimer.cancel();
												ZdJoyPreventIndugeInfo preventinfo = new ZdJoyPreventIndugeInfo();
												ZdJoyPreventIndugeInfo.setRunid("8");
												ZdJoyInstance.ShowPreventIndulge(ZdJoyInstance.preventIndulgeActivity,
														preventinfo);
											}

										}

										@Override
										public void onFinish() {
											SQLiteDatabase db_data = helper.getWritableDatabase();
											ContentValues values = new ContentValues();
											// Storing 0 means a later login reads zero seconds
											// left and gets a countdown that ends almost at once.
											values.put("limittime", 0);
											db_data.update("zdpreventindulge", values, null, null);

											ZdJoyPreventIndugeInfo preventinfo = new ZdJoyPreventIndugeInfo();
											if (user_guild_state.equals("limit0")) {
												ZdJoyPreventIndugeInfo.setRunid(PREVENTINDULGE_VISITOR_OVERTIME);
											} else {
												ZdJoyPreventIndugeInfo.setRunid("8");
											}
											ZdJoyInstance.ShowPreventIndulge(ZdJoyInstance.preventIndulgeActivity,
													preventinfo);
										}
									}.start();
								}

								// Finishing here does not stop the countdown; it keeps running
								// through the static field and helper.
								finish();
							}
						}

					} else if (code == 11) {
						// Server code 11 shows the register dialog; other non-200 codes leave the
						// activity open with no message.
						new PreventIndulgeDialog(activity, "login_register_layer").show();
					}
				} catch (Exception e) {
					Log.e("fuck sms", String.valueOf(e.getMessage()));
					finish();
				} finally {
					Log.e("initHotUpdatejson", "HotUpdateFinished");
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 判断游戏是否能够购买 能或不能的回调
	 * 
	 * @throws ParseException
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public void checkCanBuy() throws ParseException {
		ZdjoyUtil.getGameid();
		// 获取购买金额
		final String pay_fee = ZdJoyPreventIndugeInfo.getPayfee();
	
		
		{
			// zdpreventindulge
			String accidA = ZdjoyUtil.getPreAccount();
			// Opens the pre-account's database, the one checkCanLogin fills; it holds the
			// remaining monthly allowance, the day it was last changed and the limit state.
			helper = new MyDatabaseHelper(activity, accidA + ".db", null, 1);
			helper.getWritableDatabase();
			// 非游客，未成年买东西
			SQLiteDatabase database = activity.openOrCreateDatabase(accidA + ".db", Context.MODE_PRIVATE, null);
			// 获取最大购买金额，金额变动日期，金额状态（复原后进行数据更换）
			final Cursor cursor = database.query("zdpreventindulge", null, null, null, null, null, null);
			// No row means the login check never ran for this account, so the purchase is refused
			// with code 1.
			if (!cursor.moveToNext()) {
				ZdJoyInstance.canbuycallback.callback(false, 1);
				new PreventIndulgeDialog(activity, "anti_addiction_tips", R.string.anti_addiction_without_pay).show();
				return;
			}
			String buyDay = cursor.getString(cursor.getColumnIndex("buyday"));
			// Remaining allowance for the current month window, counted in the same units as
			// pay_fee.
			int buyAmount = cursor.getInt(cursor.getColumnIndex("buyamount"));// 剩余可买金额
			String limitstate = cursor.getString(cursor.getColumnIndex("limitstate"));

			// The limit8 and limit0 states are refused with code 1 whatever the fee. A fee of "0" is a
			// query rather than a purchase: every other state gets true with code 0.
			if (pay_fee.equals("0") || limitstate.equals("limit8") || limitstate.equals("limit0")) {
				if (limitstate.equals("limit8") || limitstate.equals("limit0")) {
					ZdJoyInstance.canbuycallback.callback(false, 1);
					new PreventIndulgeDialog(PreventIndulgeActivity.this.activity, "anti_addiction_tips",
							R.string.anti_addiction_without_pay).show();
				} else {
					ZdJoyInstance.canbuycallback.callback(true, 0);// 可付款
					finish();
				}

			} else if (Integer.parseInt(pay_fee) != 0) {
				// Today's date, used both for the month comparison and as the new buyday.
				long timeTwo = Long.parseLong(System.currentTimeMillis() + "");
				Date aa = new Date(timeTwo);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				int payweek = Integer.parseInt(pay_fee);

				// An adult state approves any nonzero fee without touching the stored allowance.
				if (limitstate.equals("unlimited")) {// 大于18岁
					ZdJoyInstance.canbuycallback.callback(true, 0);// 可付款
					finish();
				} else if (limitstate.equals("limit18")) {
					/**
					 * 查询每月金额，
					 */
					if (payweek > 100) {
						ZdJoyInstance.canbuycallback.callback(false, 1);
						new PreventIndulgeDialog(PreventIndulgeActivity.this.activity, "anti_addiction_tips",
								R.string.anti_addiction_without_pay).show();
						return;
					} else {
						Calendar.getInstance();
						SimpleDateFormat calendarsdf = new SimpleDateFormat("yyyy-MM-dd");
						calendarsdf.format(Calendar.MONTH);
						int maxAmount;
						// 查询判断是否需要改变最大金额,构造一个函数比较时间
						if (buyDay == null || PreventlndulgeUtil.getDifferMonth(buyDay, aa) >= 1) {// 如果相差一个月以上
							ContentValues values = new ContentValues();// 开始存入新金额
							values.put("buyamount", 200 * 2);
							values.put("buyday", sdf.format(aa));
							database.update("zdpreventindulge", values, null, null);
							maxAmount = 200 * 2;
						} else {
							maxAmount = buyAmount;
						}

						if (payweek > maxAmount) {// 如果大于
							ZdJoyInstance.canbuycallback.callback(false, 1);
							new PreventIndulgeDialog(PreventIndulgeActivity.this.activity, "anti_addiction_tips",
									R.string.anti_addiction_without_pay).show();
						} else {
							// Approval deducts the fee and rewrites buyday: with 150 left and a
							// fee of 60, 90 is stored and the callback gets true; a fee of 160
							// would be refused and nothing written.
							activity.finish();
							ContentValues values = new ContentValues();
							int payWeekJian = maxAmount - payweek;
							values.put("buyamount", payWeekJian);
							// buyday moves to today on every approved purchase, so the month
							// window is measured from the last purchase.
							values.put("buyday", sdf.format(aa));
							database.update("zdpreventindulge", values, null, null);
							ZdJoyInstance.canbuycallback.callback(true, 0);// 可付款
						}

					}

				} else if (limitstate.equals("limit16")) {
					/**
					 * 查询每月金额，
					 */
					if (Integer.parseInt(pay_fee) > 50) {// 超过单次上限
						ZdJoyInstance.canbuycallback.callback(false, 1);
						new PreventIndulgeDialog(PreventIndulgeActivity.this.activity, "anti_addiction_tips",
								R.string.anti_addiction_without_pay).show();
						return;
					}

					Calendar.getInstance();
					new SimpleDateFormat("yyyy-MM-dd");
					int maxAmount;
					// 查询判断是否需要改变最大金额,构造一个函数比较时间
					if (buyDay == null || PreventlndulgeUtil.getDifferMonth(buyDay, aa) >= 1) {// 如果相差一个月以上
						ContentValues values = new ContentValues();// 开始存入新金额
						values.put("buyamount", 100 * 2);
						values.put("buyday", sdf.format(aa));
						database.update("zdpreventindulge", values, null, null);
						maxAmount = 100 * 2;
					} else {
						maxAmount = buyAmount;
					}
					if (payweek > maxAmount) {// 如果大于
						ZdJoyInstance.canbuycallback.callback(false, 1);
						new PreventIndulgeDialog(PreventIndulgeActivity.this.activity, "anti_addiction_tips",
								R.string.anti_addiction_without_pay).show();
					} else {
						activity.finish();
						ContentValues values = new ContentValues();
						int payWeekJian = maxAmount - payweek;
						values.put("buyamount", payWeekJian);
						values.put("buyday", sdf.format(aa));
						database.update("zdpreventindulge", values, null, null);
						ZdJoyInstance.canbuycallback.callback(true, 0);// 可付款
					}
				}

			}

		}

		return;
	}
}
