/*
 * Sets up a game's age checks and login screens. initSDK stores the screen size, game id and
 * channel id in ZdjoyUtil, opens the SharedPreferences stores, loads the visitor's saved play time
 * and play flag, and calls request to classify today, which blocks on an HTTP lookup and sets the
 * shared holiday flag in ZdjoyUtil. checkAdult reads that flag, so it must run after initSDK; it
 * also uses the sdf formatter, the paystage store and mActivity that initSDK assigns. It places a
 * user in a pay stage, either from fixed id lists or from the birth date inside the id card
 * number, saves the result and shows a tips dialog. The other methods show the login and privacy
 * dialogs and drive the floating icon through FloatView, and nearly all state is static, so every
 * caller of getInstance shares it.
 */
package com.renretro.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.util.DeviceUtil;
import com.renretro.login.util.ZdjoyUtil;
import com.renretro.login.view.FloatView;
import com.renretro.login.view.ZdjoyLoginDialog;
import com.renretro.login.view.ZdjoyPrivacyDialog;
import com.renretro.login.view.ZdjoysTipsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZdJoySDK {

    /**
     * Created by the first getInstance call and reused after that.
     */
    static ZdJoySDK instance;
    /**
     * Set by showLogin and passed to the login dialog; because it is static, each later showLogin
     * replaces the listener for everyone.
     */
    public static ZdJoyCallbackListener<String> logincallback;

    /**
     * Blocks until request returns, because request joins its worker thread before handing back
     * the day type.
     */
    public void initSDK(final Activity activity, int gameid, String channelID, String app_name) {
        //初始化的时候判断屏幕的宽度高度
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel width and height of the activity's default display, passed on to ZdjoyUtil.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        mActivity = activity;
        startTime = System.currentTimeMillis();
        gamename = app_name;
        ZdjoyUtil.setHeight(height);
        ZdjoyUtil.setWidth(width);
        ZdjoyUtil.setGameid(gameid);
        ZdjoyUtil.setChannelID(channelID);
        FloatView.creatView(activity);
        DeviceUtil.init(activity);
        // Each store is private to the app, and the keys inside it carry a user name suffix, so
        // one file holds values for many accounts.
        time_sp=activity.getSharedPreferences("visitor_time", Context.MODE_PRIVATE);
        canplay_sp=activity.getSharedPreferences("canplay_sp", Context.MODE_PRIVATE);
        namesp=activity.getSharedPreferences("realnamesp", Context.MODE_PRIVATE);
        paystage=activity.getSharedPreferences("paystage", Context.MODE_PRIVATE);
        month_pay=activity.getSharedPreferences("month_pay", Context.MODE_PRIVATE);
        unadult_time_workday=activity.getSharedPreferences("unadult_time_workday", Context.MODE_PRIVATE);
        unadult_time_holiday=activity.getSharedPreferences("unadult_time_holiday", Context.MODE_PRIVATE);

        // Reads the saved play time and play flag under the current username; an account with no
        // entry gets 0 and true, so it starts with no time used and may play.
        visitor_nowTime=time_sp.getInt("visitor_time"+username,0);
        Log.e("zdjoys","visitor_nowTime"+visitor_nowTime);
        isvisitorcanplay=canplay_sp.getBoolean("canplay_sp"+username,true);

        now = new Date();
        // The static sdf uses yyyyMMdd so that checkAdult can slice year, month and day at fixed
        // offsets; the local sdf on the next line shadows it and only builds the yyyy-MM-dd date
        // sent to request.
        sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s = sdf.format(now);
        // request returns "0", the day type as text, or an empty string if it threw before setting
        // a value; here the value is only logged, because request itself sets the holiday flag.
        Log.e("zdjoys","jsonResult"+request(s));


    }

    /**
     * Runs the HTTP lookup for httpArg on a new thread and joins it, so the calling thread waits
     * for the whole round trip; the answer comes back through the static result field.
     */
    public static String request(final String httpArg) {
        // Cleared first, so a failed lookup returns an empty string rather than an earlier answer.
        result="";
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                Log.e("zdjoys","https://timor.tech/api/holiday/info/" + httpArg);
                HttpGet httpRequest = new HttpGet(
                        "https://timor.tech/api/holiday/info/" + httpArg);
                Log.e("zdjoys","https://timor.tech/api/holiday/info/" + httpArg);
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    String jsonResult = EntityUtils.toString(httpResponse.getEntity());//请求结果
                    Log.e("zdjoys",jsonResult);
                    // The response's "type" member is read as a string and parsed again as its own
                    // object, whose "type" integer is the day type; the prints below mark 1 as
                    // weekend and 2 as holiday.
                    JSONObject obj1 = new JSONObject(jsonResult);

                    int code = obj1.optInt("code");
                    String typeJson = obj1.optString("type");
                    Log.e("zdjoys",typeJson);
                    if (code == 0) {
                        JSONObject obj2 = new JSONObject(typeJson);
                        int daytype = obj2.optInt("type");
                        Log.e("zdjoys","daytype"+daytype);
                        result=daytype+"";
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(now);
                        // Calendar numbers the days from 1 for Sunday to 7 for Saturday.
                        int w = calendar.get(Calendar.DAY_OF_WEEK);
                        if(w==0){
                            Log.e("zdjoys","w为空"+w);
                        }
                        Log.e("zdjoys","今天星期"+w);
                        // DAY_OF_WEEK 为 6 即周五，按节假日处理
                        if (w == 6) {
                            isholiday=true;
                            ZdjoyUtil.setHoliday(isholiday);
                        } else {
                            if (daytype == 1) {
                                System.out.println("1周末");
                                isholiday=true;
                                ZdjoyUtil.setHoliday(isholiday);
                            }
                            if (daytype == 2) {
                                System.out.println("2节假日");
                                isholiday=true;
                                ZdjoyUtil.setHoliday(isholiday);
                            }
                        }
                    } else {
                        // A nonzero response code is treated as a workday.
                        System.out.println("0工作日");
                        result="0";
                    }
                } catch (Exception e) {
                    // Network and JSON failures are only logged, so result and the holiday flag
                    // keep whatever values they already had.
                    Log.e("zdjoys",e.toString());
                }
            }
        });
        thread.start();
        try {
            // If the wait is interrupted, request returns whatever result holds at that moment.
            thread.join();
        } catch (InterruptedException e) {
        }
        return result;
    }
    public static int visitor_nowTime;
    /**
     * Sets the realname status (1 under 18, 2 at 18 and over) and a pay stage from 0 to 3 in
     * ZdjoyUtil, saves both under the user's name in paystage, and shows a tips dialog to minors.
     */
    public void checkAdult(String id, String idcard){
        // Ids in the ZdJoyInstance lists skip the id card: userid1, userid2 and userid3 give
        // stages 0, 1 and 2, and userid4 gives stage 3; the first match returns.
        for(int i=0;i<ZdJoyInstance.userid1.length;i++){
            if(id.equals(ZdJoyInstance.userid1[i])){
                Log.e("zdjoys","0~8");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(0);
                // Each commit writes synchronously; the status is saved under the name plus
                // "_realname" and the stage under the bare name.
                paystage.edit().putInt(ZdjoyUtil.getUser_name()+"_realname",ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),ZdjoyUtil.getPayStage()).commit();
                // On a holiday the layout depends on the hour: from 20:00 to 20:59 "unadult_tips"
                // is shown, and every other hour or any non-holiday gets "unadult_tips1".
                if(ZdjoyUtil.getHoliday()){
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    Log.e("zdjoys",simpleDateFormat.format(date));
                    String[] s1=simpleDateFormat.format(date).split(":");
                    int hour=Integer.parseInt(s1[0]);
                    // Example: at 20:37:05 the hour is 20 and playtime becomes 37.
                    playtime=Integer.parseInt(s1[1]);
                    if(hour==20){
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips");
                        tipsDialog.show();
                    }else {
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                        tipsDialog.show();
                    }
                }else {
                    ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                    tipsDialog.show();
                }
                return;
            }
        }
        // Same handling as the first list, with pay stage 1.
        for(int i=0;i<ZdJoyInstance.userid2.length;i++){
            if(id.equals(ZdJoyInstance.userid2[i])){
                Log.e("zdjoys","8~16");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(1);
                paystage.edit().putInt(ZdjoyUtil.getUser_name()+"_realname",ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),ZdjoyUtil.getPayStage()).commit();
                if(ZdjoyUtil.getHoliday()){
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    Log.e("zdjoys",simpleDateFormat.format(date));
                    String[] s1=simpleDateFormat.format(date).split(":");
                    int hour=Integer.parseInt(s1[0]);
                    playtime=Integer.parseInt(s1[1]);
                    if(hour==20){
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips");
                        tipsDialog.show();
                    }else {
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                        tipsDialog.show();
                    }
                }else {
                    ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                    tipsDialog.show();
                }
                return;
            }
        }
        // Same handling, with pay stage 2.
        for(int i=0;i<ZdJoyInstance.userid3.length;i++){
            if(id.equals(ZdJoyInstance.userid3[i])){
                Log.e("zdjoys","16~18");
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(2);
                paystage.edit().putInt(ZdjoyUtil.getUser_name()+"_realname",ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),ZdjoyUtil.getPayStage()).commit();
                if(ZdjoyUtil.getHoliday()){
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    Log.e("zdjoys",simpleDateFormat.format(date));
                    String[] s1=simpleDateFormat.format(date).split(":");
                    int hour=Integer.parseInt(s1[0]);
                    playtime=Integer.parseInt(s1[1]);
                    if(hour==20){
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips");
                        tipsDialog.show();
                    }else {
                        ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                        tipsDialog.show();
                    }
                }else {
                    ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                    tipsDialog.show();
                }
                return;
            }
        }
        // Listed adults get status 2 and stage 3, and no dialog is shown.
        for(int i=0;i<ZdJoyInstance.userid4.length;i++){
            if(id.equals(ZdJoyInstance.userid4[i])){
                Log.e("zdjoys","18");
                ZdjoyUtil.setRealnameStatic(2);
                ZdjoyUtil.setPayStage(3);
                paystage.edit().putInt(ZdjoyUtil.getUser_name()+"_realname",ZdjoyUtil.getRealnameStatic()).commit();
                paystage.edit().putInt(ZdjoyUtil.getUser_name(),ZdjoyUtil.getPayStage()).commit();
                return;
            }
        }

        // Characters 6 to 13 of the id card are read as the birth date in yyyyMMdd form; a card
        // shorter than 14 characters throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, and neither is caught here.
        ZdjoyUtil.setBirthday(idcard.substring(6, 14));

        Log.e("zdjoys","birthday"+ZdjoyUtil.getBirthday());
        Log.e("zdjoys","birthday"+ZdjoyUtil.getBirthday().substring(0, 4));
        int year = Integer
                .parseInt(ZdjoyUtil.getBirthday()
                        .substring(0, 4));
        Log.e("zdjoys","birthday"+year);
        int month = Integer
                .parseInt(ZdjoyUtil.getBirthday().substring(
                        4, 6));
        int day = Integer.parseInt(ZdjoyUtil.getBirthday()
                .substring(6, 8));

        // Formats today through the static yyyyMMdd sdf; if initSDK has not run, sdf is null and
        // this fails.
        now = new Date();
        Log.e("zdjoys","nowYear"+sdf.format(now)
                .substring(0, 4));
        int yearnow = Integer.parseInt(sdf.format(now)
                .substring(0, 4));
        int monthnow = Integer.parseInt(sdf.format(now)
                .substring(4, 6));
        int daynow = Integer.parseInt(sdf.format(now)
                .substring(6, 8));
        // Starts from the plain difference in years; in the boundary years 18, 16 and 8, the month
        // and day decide whether the birthday has passed. Stages step up on those birthdays: under
        // 8 is 0, 8 to 16 is 1, 16 to 18 is 2, and 18 and over is 3.
        int age = yearnow - year;//计算年龄
        if (age > 18) {//大于18岁
            ZdjoyUtil.setRealnameStatic(2);
            ZdjoyUtil.setPayStage(3);
        } else if (age == 18) {
            if (monthnow > month) {
                ZdjoyUtil.setRealnameStatic(2);
                ZdjoyUtil.setPayStage(3);
            } else if (monthnow == month) {
                if (daynow >= day) {
                    ZdjoyUtil.setRealnameStatic(2);
                    ZdjoyUtil.setPayStage(3);
                } else {
                    ZdjoyUtil.setRealnameStatic(1);
                    ZdjoyUtil.setPayStage(2);
                    // Only this branch loads monthpay, the user's saved month_pay value, which
                    // defaults to 0.
                    monthpay=month_pay.getInt(ZdjoyUtil.getUser_name(), 0);
                }
            } else {
                ZdjoyUtil.setRealnameStatic(1);
                ZdjoyUtil.setPayStage(2);
            }
        } else if (age > 16) {
            ZdjoyUtil.setRealnameStatic(1);
            ZdjoyUtil.setPayStage(2);
        } else if (age == 16) {
            ZdjoyUtil.setRealnameStatic(1);
            if (monthnow > month) {
                ZdjoyUtil.setPayStage(2);
            } else if (monthnow == month) {
                if (daynow >= day) {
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
            if (monthnow > month) {
                ZdjoyUtil.setPayStage(1);
            } else if (monthnow == month) {
                if (daynow >= day) {
                    ZdjoyUtil.setPayStage(1);
                } else {
                    ZdjoyUtil.setPayStage(0);
                }
            } else {
                ZdjoyUtil.setPayStage(0);
            }
        } else {
            // Every smaller difference lands here, including a birth year later than the current
            // one.
            ZdjoyUtil.setRealnameStatic(1);
            ZdjoyUtil.setPayStage(0);
        }

        // Uses the same keys as the list branches, so a later read sees one result whichever path
        // set it.
        paystage.edit().putInt(ZdjoyUtil.getUser_name()+"_realname",ZdjoyUtil.getRealnameStatic()).commit();
        paystage.edit().putInt(ZdjoyUtil.getUser_name(),ZdjoyUtil.getPayStage()).commit();

        // Here a holiday always selects "unadult_tips" without checking the hour, and adults see
        // no dialog.
        if(ZdjoyUtil.getRealnameStatic()==1){
            if(ZdjoyUtil.getHoliday()){
                ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips");
                tipsDialog.show();
            }else {
                ZdjoysTipsDialog tipsDialog = new ZdjoysTipsDialog(mActivity, "zd_joy_anti_addiction_unadult_tips1");
                tipsDialog.show();
            }
        }
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ZdJoySDK getInstance() {
        if (instance == null) {
            instance = new ZdJoySDK();
        }
        return instance;
    }

    //弹出登录界面
    public void showLogin(Activity activity, ZdJoyCallbackListener listener) {
        // Kept in the static field so the listener outlives this call; the dialog receives the
        // same reference.
        logincallback = listener;
        ZdjoyLoginDialog zdjoyDialog = new ZdjoyLoginDialog(activity,"zd_joy_activity_login", logincallback);
        zdjoyDialog.show();
    }

    public void showPrivatePolicy(final Activity activity, boolean isAgree, ZdJoyCallbackListener<String> listener) {

        // The privacy dialog appears only while ZdjoyUtil reports no agreement.
        if (!ZdjoyUtil.getAgree()) {
            ZdjoyPrivacyDialog zdjoyPrivacyDialog = new ZdjoyPrivacyDialog(activity,"zd_joy_privacy_policy", listener);
            zdjoyPrivacyDialog.show();
        }

    }

    public void showToast(String text) {
        // Uses the activity stored by initSDK, so initSDK must have run first.
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set by initSDK and used as the context for toasts and for the tips dialogs in checkAdult.
     */
    private Activity mActivity;




    //显示浮标
    public static void showFloatView(Activity activity) {
        // Wraps FloatView, whose view initSDK creates through creatView.
        FloatView.showView(activity);
    }

    //移除浮标
    public static void removeFloatView(Activity activity) {
        FloatView.removeView(activity);
    }

    public static void ChargeImageView(Activity activity) {
        FloatView.Chargeimage(activity);
    }
    //显示普通浮标
    public static void ChargeImageNormal(Activity activity){
        FloatView.ChargeimageNormal(activity);
    }

    /**
     * Opened in initSDK and null until it runs.
     */
    public static SharedPreferences time_sp;
    public static SharedPreferences canplay_sp;
    public static SharedPreferences namesp;

    public static SharedPreferences paystage;
    public static SharedPreferences month_pay;
    public static SharedPreferences unadult_time_workday;
    public static SharedPreferences unadult_time_holiday;

    public static String gamename;
    /**
     * Millisecond clock reading taken when initSDK ran.
     */
    public static long startTime;
    /**
     * Written by request's worker thread and read after the join.
     */
    static String result="";
    public static Date now = new Date();
    /**
     * The yyyyMMdd formatter assigned in initSDK, whose output checkAdult slices by offset.
     */
    public static SimpleDateFormat sdf;
    public static boolean isholiday=false;
    public static boolean isadultcanplay=true;
    /**
     * Minute of the hour, recorded by checkAdult's list branches on holidays.
     */
    public static int playtime=0;

    /**
     * Suffix for the visitor keys read in initSDK, so it must be set before that call for a
     * per-user value.
     */
    public static String username="";
    public static int monthpay=0;
    public static boolean isvisitor=true;
    public static boolean isvisitorcanplay=true;

}
