/*
 * Static entry point that games call into. Init records the host activity, screen size, ids and
 * shared-preference stores, then decides whether today counts as a holiday. Most other entry
 * points store a callback or payload in a public static field and then start an SDK activity; the
 * Intents carry no extras, so these statics are the only hand-off this class provides. checkAdult
 * maps a user to a real-name status and pay stage, saves both, and for minors opens a restriction
 * screen chosen by isholiday. Two one-second loops that reschedule themselves track visitor play
 * time and the permitted hour for minors. Init must run first, because mActivity, sdf and the
 * preference stores stay null until it does.
 */
package com.fenvovio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.etransfar.pay.sdk.core.TFPayManager;
import com.etransfar.pay.sdk.wechat.TFWechatMiniPay;
import com.etransfar.pay.sdk.wechat.TFWechatPay;
import com.fenvovio.renretro.PreventIndulgeActivity;
import com.fenvovio.renretro.ZdJoyCHPayActivity;
import com.fenvovio.renretro.ZdJoyExittipsActivity;
import com.fenvovio.renretro.ZdJoyLoginActivity;
import com.fenvovio.renretro.ZdJoyPayActivity;
import com.fenvovio.renretro.ZdJoyPolicyDetails;
import com.fenvovio.renretro.ZdJoyVisitortipsActivity;
import com.fenvovio.renretro.ZdJoyunadult1Activity;
import com.fenvovio.renretro.ZdJoyunadultActivity;
import com.fenvovio.renretro.ZdjoyPrivacyDialog;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;
import com.ralvilin.Listener.ZdJoyPreventIndugeInfo;
import com.renretro.login.util.DeviceUtil;
import com.renretro.login.util.ZdjoyUtil;
import com.renretro.login.view.FloatView;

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
 * Extends Activity, yet the whole API is static; no instance method does any work.
 */
public class ZdJoyInstance extends Activity {
    public static Activity mActivity;
    public static TFPayManager payManager;
    public static int playtime;
    /**
     * isholiday is set only by Init and read by checkAdult when it picks which minor screen to
     * open.
     */
    public static boolean isholiday, where;
    public static String gamename;
    public static ZdJoyCallbackListener<String> logincallback, preventindulgecallback,
            exitcallback, privacypolicycallback, initcallback;
    public static ZdJoyCallbackListener<ZdJoyPayInfo> paycallback;
    public static ZdJoyCallbackListener<Integer> canbuycallback;
    public static ZdJoyPayInfo mpayinfo;
    public static ZdJoyPreventIndugeInfo preventindulgeinfo;
    public static Activity preventIndulgeActivity;
    public static int preventindulgeid, privacy, indulge, verify, agreementid;
    public static long startTime;
    public static SharedPreferences time_sp, canplay_sp, namesp, unadult_time_workday,
            unadult_time_holiday, paystage, month_pay;
    public static SimpleDateFormat time, sdf;
    /**
     * Seconds of visitor play. Init loads it from time_sp and Visitor_Time_Tick adds one per
     * second; 3600 is the cap.
     */
    public static int visitor_nowTime;
    /**
     * Captured once when the class loads, so Init's weekday and holiday lookup and checkAdult's
     * age all use that moment rather than the time of the call.
     */
    public static Date now = new Date();
    /**
     * Stays "0" until checkAdult slices eight characters in yyyyMMdd form out of the id.
     */
    public static String birthday = "0";
    public static int pay_stage = 0;
    public static int monthpay = 0;
    /**
     * isadultcanplay, isvisitorcanplay and isvisitor all start true. isvisitor gates both
     * showFloatView and the visitor tick loop.
     */
    public static boolean isadultcanplay = true;
    public static boolean isvisitorcanplay = true;
    public static boolean isvisitor = true;
    public static boolean isadult;


    public static synchronized void Init(Activity activity, int mGameId, int mChannelId, String gameName) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        mActivity = activity;

        // Start of the session in epoch milliseconds, taken before any of the slower setup below.
        startTime = System.currentTimeMillis();
        gamename = gameName;
        ZdjoyUtil.setHeight(height);
        ZdjoyUtil.setWidth(width);
        ZdjoyUtil.setGameid(mGameId);
        ZdjoyUtil.setChannelID(mChannelId + "");

        FloatView.creatView(activity);
        DeviceUtil.init(activity);
        // The preference files are opened only here. Every later read or write through these
        // statics needs Init to have run first.
        time_sp = mActivity.getSharedPreferences("visitor_time",
                Context.MODE_PRIVATE);
        canplay_sp = mActivity.getSharedPreferences("canplay_sp",
                Context.MODE_PRIVATE);
        namesp = mActivity.getSharedPreferences("realnamesp",
                Context.MODE_PRIVATE);
        paystage = mActivity.getSharedPreferences("paystage",
                Context.MODE_PRIVATE);
        month_pay = mActivity.getSharedPreferences("month_pay",
                Context.MODE_PRIVATE);
        // The key is "visitor_time" plus username. With username still at its "" default the key
        // is plain "visitor_time", and a missing entry gives 0, so a new visitor starts at zero
        // seconds.
        visitor_nowTime = time_sp.getInt("visitor_time" + username, 0);
        Log.e("zdjoys", "visitor_nowTime" + visitor_nowTime);
        // Defaults to true, so a user with no stored flag may play.
        isvisitorcanplay = canplay_sp
                .getBoolean("canplay_sp" + username, true);
        // sdf is the yyyyMMdd formatter that checkAdult slices for year, month and day, and it is
        // created nowhere else.
        sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String s = sdf1.format(now);
        // Blocks until the lookup thread finishes. result can be null, "0", or the service's type
        // number as text.
        String result = request(s);
        Log.e("zdjoys", "jsonResult" + result);
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // DAY_OF_WEEK counts from Calendar.SUNDAY = 1, so 6 is Calendar.FRIDAY. On a Friday,
        // isholiday becomes true without consulting result.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        Log.e("zdjoys", "今天星期" + week);
        isholiday = false;
        if (week == 6) {
            isholiday = true;
        } else {
            // On other days only "1" or "2" mark a holiday; null, "0" or any other value leave it
            // false. Example: result "2" on a Wednesday sets isholiday true.
            if (("1").equals(result)) {
                System.out.println("1周末");
                isholiday = true;
            }
            if (("2").equals(result)) {
                System.out.println("2节假日");
                isholiday = true;
            }
        }
    }

    /**
     * A single static shared by every call of request. The worker thread writes it and the caller
     * reads it after join.
     */
    static String result = null;

    /**
     * Takes a yyyy-MM-dd date, appends it to the holiday endpoint path, and returns the nested
     * type as a string.
     */
    public static String request(final String args) {
        // Reset first so that a failed lookup returns null instead of an earlier call's answer.
        result = null;
        // The network call runs on a new thread, but the join below makes request synchronous for
        // whoever calls it.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                HttpGet request = new HttpGet(
                        "https://timor.tech/api/holiday/info/" + args);
                Log.e("zdjoys", "https://timor.tech/api/holiday/info/" + args);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(request);
                    String str = EntityUtils.toString(response.getEntity());
                    Log.e("zdjoys", str);
                    JSONObject json2 = new JSONObject(str);
                    int code = json2.optInt("code");
                    String stype = json2.optString("type");
                    Log.e("zdjoys", stype);


                    // When code is 0, the "type" value is read as text, parsed again as a JSON
                    // object, and its int "type" becomes the result. Example:
                    // {"code":0,"type":{"type":2}} gives "2". optInt yields 0 if the key is
                    // absent.
                    if (code == 0) {
                        json2 = new JSONObject(stype);
                        int type = json2.optInt("type");
                        Log.e("zdjoys", json2.toString());
                        result = type + "";
                        return;
                    } else {
                        // A nonzero code gives "0", which Init treats as not a holiday.
                        result = "0";

                    }
                } catch (Exception e) {
                    // Any network or parse exception leaves result null.
                    return;
                }
            }
        });
        thread.start();
        try {
            // An interrupt is swallowed, and the method then returns whatever the thread has
            // written so far, possibly null.
            thread.join();
        } catch (InterruptedException e) {
        }
        return result;
    }

    public void initPayManager() {
    }

    public static void sdkPause() {
    }

    public static void sdkResume() {
    }

    /**
     * Pauses counting only. The tick loop keeps rescheduling while this is true.
     */
    public static boolean is_visitor_exit = false;

    public static synchronized void ShowPreventIndulge(final Activity activity,
                                                       ZdJoyPreventIndugeInfo Info,
                                                       ZdJoyCallbackListener<String> callBackListener) {
        // Stores the callback, activity and info in statics and then opens PreventIndulgeActivity.
        ZdJoyInstance.preventindulgecallback = callBackListener;
        preventIndulgeActivity = activity;
        preventindulgeinfo = Info;
        // The logged run id comes from a static getter on ZdJoyPreventIndugeInfo, not from the
        // Info argument.
        Log.e("preventindulgeinfo", ZdJoyPreventIndugeInfo.getRunid());
        activity.startActivity(new Intent(activity, PreventIndulgeActivity.class));
    }

    public static synchronized void ShowPreventIndulge(final Activity activity,
                                                       ZdJoyPreventIndugeInfo Info) {
        // This overload leaves preventindulgecallback as whatever an earlier call stored.
        preventIndulgeActivity = activity;
        preventindulgeinfo = Info;
        Log.e("preventindulgeinfo", ZdJoyPreventIndugeInfo.getRunid());
        activity.startActivity(new Intent(activity, PreventIndulgeActivity.class));
    }

    public synchronized static void Login(final Activity activity, Boolean isLand,
                                          ZdJoyCallbackListener<String> callBackListener) {
        // If already logged in, the callback gets true and the current token at once.
        // logincallback and the landscape flag stay untouched and no screen opens.
        if (ZdjoyUtil.isLogin()) {
            callBackListener.callback(true, ZdjoyUtil.getToken());
            return;
        }
        ZdJoyInstance.logincallback = callBackListener;
        ZdjoyUtil.setIsland(isLand);

        activity.startActivity(new Intent(activity, ZdJoyLoginActivity.class));
    }

    public synchronized static void PrivacyPolicy(Activity activity,
                                                  ZdJoyCallbackListener<String> callBackListener) {
        // The callback goes straight to the dialog and is not kept in a static field.
        new ZdjoyPrivacyDialog(activity, "zd_joy_privacy_policy", callBackListener).show();// 开启自定义dialog弹窗
    }

    public synchronized static void PrivacyDetail(int id,
                                                  final Activity activity) {
        // The id reaches the detail screen only through the static agreementid; the Intent carries
        // no extras.
        agreementid = id;
        activity.startActivity(new Intent(activity, ZdJoyPolicyDetails.class));
    }

    public synchronized static void Pay(final Activity activity,
                                        ZdJoyPayInfo payinfo,
                                        ZdJoyCallbackListener<ZdJoyPayInfo> callBackListener) {
        Log.e("aliPay", "start pay");
        // paycallback and mpayinfo are shared with CHPay, so a later Pay or CHPay replaces what an
        // earlier one stored.
        paycallback = callBackListener;
        mpayinfo = payinfo;
        activity.startActivity(new Intent(activity, ZdJoyPayActivity.class));
    }

    public static synchronized void setPreventionSwitch(int bool) {
        ZdjoyUtil.setPreventionSwitch(bool);
    }

    public synchronized static void CHPay(final Activity activity,
                                          ZdJoyPayInfo payinfo,
                                          ZdJoyCallbackListener<ZdJoyPayInfo> callBackListener) {
        Log.e("aliPay", "start pay");
        // Uses the same statics as Pay; only the launched activity differs.
        paycallback = callBackListener;
        mpayinfo = payinfo;
        activity.startActivity(new Intent(activity, ZdJoyCHPayActivity.class));
    }

    public static synchronized void initCHPay(Activity activity, String wxKey) {
        Log.e("setPayWebview", "initCHPay");
        // Each call replaces payManager, then registers WeChat app pay and mini-program pay with
        // the same key. An exception from addPay is only passed to fillInStackTrace and nothing is
        // logged.
        payManager = new TFPayManager(activity, false);
        try {
            payManager.addPay(new TFWechatPay(wxKey));
            payManager.addPay(new TFWechatMiniPay(wxKey));

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private static void alert(Activity activity, String s) {
        // Shows a message with a single OK button whose null listener just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(s);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    public static void showFloatView(Activity activity) {
        // The float view is shown only while isvisitor is true, but removeFloatView removes it
        // unconditionally.
        if (isvisitor == true) {
            FloatView.showView(activity);
        }
    }

    public static void removeFloatView(Activity activity) {

        FloatView.removeView(activity);
    }

    public static void ChargeImageView(Activity activity) {
        FloatView.Chargeimage(activity);
    }

    public static void ChargeImageNormal(Activity activity) {
        FloatView.ChargeimageNormal(activity);
    }

    public static String[] userid1 = {"dasiuwqi", "fsafpio", "werkli",
            "sdjfdsjr", "ewjrp", "jpdsufwq"};// 未成年0~8 访客
    public static String[] userid2 = {"opfjksd", "rjwew", "dsjfpo", "joksdjfp",
            "wqejqwme", "eqjwoiej"};// 8-16 实名
    public static String[] userid3 = {"ewriowem", "jsdopfjd", "ejqwj", "fas",
            "qwkekop", "eprkdskop"};// 16-18 实名
    public static String[] userid4 = {"dasdaw", "ewqeqweqw", "qwrqwrwqr",
            "asdasdsad", "wewqetqwas", "qweqweasds", "qweqwewqwq", "aszxcdzxc",
            "qwewqewq", "erter", "yeyer", "yeryu"};// 18以上 实名

    /**
     * Used as a suffix in the visitor preference keys and starts empty.
     */
    public static String username = "";

    /**
     * Fixed name lists are checked before the id is read. A hit sets the status and pay stage,
     * saves both, opens a minor screen for the first three lists, and returns.
     */
    public static void checkAdult(String mName, String uid) {
        for (int i = 0; i < userid1.length; i++) {

            if (mName.equals(userid1[i])) {
                Log.e("zdjoys", "0~8");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(0);
                // Saved under two keys in the paystage preferences: the user name plus "_realname"
                // holds the status, and the bare user name holds the pay stage.
                paystage.edit().putInt(ZdjoyUtil.getUser_name() + "_realname",
                        ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),
                        ZdjoyUtil.getPayStage()).commit();
                // On a holiday ZdJoyunadultActivity opens, otherwise ZdJoyunadult1Activity. The
                // birthday path at the end makes the same choice.
                if (isholiday) {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadultActivity.class);
                    mActivity.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadult1Activity.class);
                    mActivity.startActivity(intent1);
                }
                return;
            }
        }

        for (int i = 0; i < userid2.length; i++) {
            if (mName.equals(userid2[i])) {
                Log.e("zdjoys", "8~16");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(1);
                paystage.edit().putInt(ZdjoyUtil.getUser_name() + "_realname",
                        ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),
                        ZdjoyUtil.getPayStage()).commit();

                if (isholiday) {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadultActivity.class);
                    mActivity.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadult1Activity.class);
                    mActivity.startActivity(intent1);
                }
                return;
            }
        }

        for (int i = 0; i < userid3.length; i++) {
            if (mName.equals(userid3[i])) {
                Log.e("zdjoys", "16~18");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(2);
                paystage.edit().putInt(ZdjoyUtil.getUser_name() + "_realname",
                        ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),
                        ZdjoyUtil.getPayStage()).commit();

                if (isholiday) {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadultActivity.class);
                    mActivity.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(mActivity,
                            ZdJoyunadult1Activity.class);
                    mActivity.startActivity(intent1);
                }
                return;
            }
        }

        for (int i = 0; i < userid4.length; i++) {
            if (mName.equals(userid4[i])) {
                Log.e("zdjoys", "18");
                ZdjoyUtil.setRealnameStatic(2);
                ZdjoyUtil.setPayStage(3);
                paystage.edit().putInt(ZdjoyUtil.getUser_name() + "_realname",
                        ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),
                        ZdjoyUtil.getPayStage()).commit();

                // A name in the adult list is saved and the method returns without opening any
                // screen.
                return;
            }
        }

        // Characters 6 to 13 of uid are read as yyyyMMdd. uid needs at least 14 characters with
        // digits there, or substring or parseInt throws.
        birthday = uid.substring(6, 14);
        Log.e("zdjoys", "birthday" + birthday);
        Log.e("zdjoys", "birthday" + birthday.substring(0, 4));
        int b_year = Integer.parseInt(birthday.substring(0, 4));
        Log.e("zdjoys", "birthday" + b_year);
        int b_month = Integer.parseInt(birthday.substring(4, 6));
        int b_day = Integer.parseInt(birthday.substring(6, 8));

        // Uses the static now and sdf. sdf is null until Init, so calling checkAdult before Init
        // throws.
        Log.e("zdjoys", "nowYear" + sdf.format(now).substring(0, 4));
        int now_year = Integer.parseInt(sdf.format(now).substring(0, 4));
        int now_month = Integer.parseInt(sdf.format(now).substring(4, 6));
        int now_day = Integer.parseInt(sdf.format(now).substring(6, 8));
        // Age is the year difference, adjusted by month and day only at 18, 16 and 8. Results: 18
        // and over gives status 2 and stage 3; 16 to 18 gives stage 2; 8 to 16 gives stage 1;
        // under 8 gives stage 0; every minor gets status 1. Example: birthday 20060715 on 20240601
        // gives age 18, month 6 < 7, so status 1 and stage 2.
        int age = now_year - b_year;
        if (age > 18) {
            ZdjoyUtil.setRealnameStatic(2);
            ZdjoyUtil.setPayStage(3);
        } else if (age == 18) {
            if (now_month > b_month) {
                ZdjoyUtil.setRealnameStatic(2);
                ZdjoyUtil.setPayStage(3);
            } else if (now_month == b_month) {
                if (now_day >= b_day) {
                    ZdjoyUtil.setRealnameStatic(2);
                    ZdjoyUtil.setPayStage(3);
                } else {
                    ZdjoyUtil.setRealnameStatic(1);
                    ZdjoyUtil.setPayStage(2);

                    // monthpay is loaded from month_pay only in this branch: age 18 in the birth
                    // month, before the birthday.
                    monthpay = month_pay.getInt(ZdjoyUtil.getUser_name(), 0);
                }
            } else {
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(2);
            }
        } else if (age > 16) {
            ZdjoyUtil.setRealnameStatic(1);
            ZdjoyUtil.setPayStage(2);
        } else if (age == 16) {
            // At 16 the status is always 1; only the pay stage depends on whether the birthday has
            // passed.
            ZdjoyUtil.setRealnameStatic(1);
            if (now_month > b_month) {
                ZdjoyUtil.setPayStage(2);
            } else if (now_month == b_month) {
                if (now_day >= b_day) {
                    ZdjoyUtil.setPayStage(2);
                } else {
                    ZdjoyUtil.setPayStage(1);
                }
            } else {
                ZdjoyUtil.setPayStage(1);
            }
        } else if (age > 8) {
            ZdjoyUtil.setRealnameStatic(1);
            ZdjoyUtil.setPayStage(1);
        } else if (age == 8) {
            ZdjoyUtil.setRealnameStatic(1);
            if (now_month > b_month) {
                ZdjoyUtil.setPayStage(1);
            } else if (now_month == b_month) {
                if (now_day >= b_day) {
                    ZdjoyUtil.setPayStage(1);
                } else {
                    ZdjoyUtil.setPayStage(0);
                }
            } else {
                ZdjoyUtil.setPayStage(0);
            }
        } else {
            ZdjoyUtil.setRealnameStatic(1);
            ZdjoyUtil.setPayStage(0);
        }

        // Saved under the same two keys as the list hits above.
        paystage.edit().putInt(ZdjoyUtil.getUser_name() + "_realname",
                ZdjoyUtil.getRealnameStatic()).commit();
        paystage.edit()
                .putInt(ZdjoyUtil.getUser_name(), ZdjoyUtil.getPayStage()).commit();

        // Only status 1, a minor, opens a restriction screen; adults end here.
        if (ZdjoyUtil.getRealnameStatic() == 1) {
            if (isholiday) {
                Intent intent1 = new Intent(mActivity,
                        ZdJoyunadultActivity.class);
                mActivity.startActivity(intent1);
            } else {
                Intent intent1 = new Intent(mActivity,
                        ZdJoyunadult1Activity.class);
                mActivity.startActivity(intent1);
            }
        }
    }

    public static void GameExit_Dialog(Activity activity, ZdJoyCallbackListener<String> callback) {
        // Stores the exit callback in a static and then opens the exit tips screen.
        exitcallback = callback;
        activity.startActivity(new Intent(activity, ZdJoyExittipsActivity.class));

    }

    /**
     * Each pass checks the cap and then starts a thread that sleeps one second, adds a second
     * unless paused, saves the count, and calls this method again.
     */
    public static void Visitor_Time_Tick() {
        // The cap is checked before isvisitor. At 3600 counted seconds the flag is saved as false,
        // the visitor tips screen opens, and the loop ends.
        if (visitor_nowTime >= 3600) {
            isvisitorcanplay = false;
            SharedPreferences.Editor editor = canplay_sp.edit();
            editor.putBoolean("canplay_sp" + username, isvisitorcanplay);
            editor.commit();

            Intent intent = new Intent(mActivity,
                    ZdJoyVisitortipsActivity.class);
            mActivity.startActivity(intent);
            return;
        }
        // Non-visitors end the loop without counting.
        if (isvisitor == false) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // 延时一秒
                    Thread.sleep(1000);
                    // While paused there is no increment, but the pass still reschedules, so
                    // resumevisitortick restarts counting without a new call.
                    if (is_visitor_exit == false) {
                        Log.e("zdjoys", "visitor_nowTime" + visitor_nowTime);
                        visitor_nowTime++;
                        Log.e("zdjoys", "visitor_nowTime_" + visitor_nowTime);
                        SharedPreferences.Editor editor = time_sp.edit();
                        // Saved every second so the total survives a restart; Init reads it back.
                        editor.putInt("visitor_time" + username, visitor_nowTime);
                        editor.commit();

                    }
                    // The next pass is called from the new thread, so the call stack does not
                    // grow; each second creates one thread.
                    Visitor_Time_Tick();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 暂停游客计时
    public static void stopvisitortick() {
        is_visitor_exit = true;
    }

    // 继续游客计时
    public static void resumevisitortick() {
        is_visitor_exit = false;
    }

    /**
     * While true, UnAdult_Time_tick keeps polling but does not redirect.
     */
    public static boolean is_unadult_exit = false;

    // 未成年时段检查，20点之外跳转提示页；暂停（stopunadulttick）时不跳转
    public static void UnAdult_Time_tick() {
        time = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        Log.e("zdjoys", time.format(date));
        // The hour is taken from the formatted current time. Example: 20:15:03 gives 20 and the
        // loop continues; 21:00:00 gives 21 and opens the screen unless paused.
        int hour = Integer.parseInt(time.format(date).split(":")[0]);

        if (hour != 20 && is_unadult_exit == false) {
            Intent intent1 = new Intent(mActivity, ZdJoyunadult1Activity.class);
            mActivity.startActivity(intent1);
            return;
        }
        // While the hour is 20, or checking is paused, the check repeats every second on a new
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // 延时一秒
                    Thread.sleep(1000);
                    UnAdult_Time_tick();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 停止未成年倒计时
    public static void stopunadulttick() {
        is_unadult_exit = true;
    }

    // 继续未成年倒计时
    public static void resumeunadulttick() {
        is_unadult_exit = false;
    }

    public static void showToast(final String toast) {
        // Posted to the UI thread so the tick threads can call it. It needs mActivity from Init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void checkRealName(Activity activity, int platName, String uname) {
        // Delegates everything to RealName.checkRealName.
        RealName.checkRealName(activity, platName, uname);
    }

    public static void realNameLogin(Activity activity, int platName, int is_nonage) {
        // Forwards only platName and is_nonage to RealName.realNameLogin.
        RealName.realNameLogin(platName, is_nonage);
    }
}
