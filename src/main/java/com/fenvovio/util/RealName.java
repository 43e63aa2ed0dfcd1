/*
 * Enforces play-time rules for accounts whose real-name status is below 2, and blocks purchases
 * for those accounts. The dialogs describe the rules: status 0 gets one hour per 15-day window,
 * and status 1 gets 90 minutes a day. realNameLogin hands the login to HttpUtil on a worker thread
 * that has its own Looper. When is_nonage is 0, it then calls countdown, which reads or creates
 * the single row of the per-user SQLite table zdpreventindulge to get the seconds left. countdown
 * starts a CountDownTimer, kept in PreventIndulgeActivity, that saves progress and shows blocking
 * dialogs; closeDownTimer stops it.
 */
package com.fenvovio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import com.fenvovio.renretro.PreventIndulgeActivity;
import com.renretro.login.util.HttpUtil;
import com.renretro.login.util.ZdjoyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RealName {
    /**
     * Reassigned on every countdown call and read by the timer callbacks, so ticks always write to
     * the database of the user whose countdown ran last.
     */
    private static MyDatabaseHelper helper;
    /**
     * Read in onTick only; the curfew check is skipped while it is 0.
     */
    public static int nowtime;
    /**
     * Status-0 allowance in seconds: 3600, one hour.
     */
    private static int state1time =  60*60;
    /**
     * Status-1 allowance in seconds: 5400, 90 minutes.
     */
    private static int state2time =90*60;
    public static int is_nonage;
    /**
     * Runs the HTTP check on a new thread; the activity argument is not used here.
     */
    public  static void checkRealName(final Activity activity, final int platName, final String aiSiDi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread needs its own Looper before anything on it can post messages,
                // and loop() then blocks to keep the thread serving them.
                Looper.prepare();
                HttpUtil.checkRealName(platName,aiSiDi);
                Looper.loop();
            }
        }).start();
    }

    public static void realNameLogin(int platName, int is_nonage) {
        final  int platname = platName;
        final  int non = is_nonage;
        // Captured on the calling thread at call time, so the countdown uses whichever activity
        // was stored there when this method was called.
        final Activity activity = ZdJoyInstance.preventIndulgeActivity;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                HttpUtil.realNameLogin(platname, ZdjoyUtil.getUser_name(), non);
               // Only is_nonage == 0 starts the countdown. The CountDownTimer created inside is
               // bound to this thread's Looper, which is why loop() must run afterwards.
               if(non==0){
                   try {
                       countdown(activity,ZdjoyUtil.getUser_name());
                   } catch (ParseException e) {
                       // A stored day that cannot be parsed ends up here: no timer starts, and the
                       // thread still enters loop().
                       e.printStackTrace();
                   }
               }
                Looper.loop();
            }
        }).start();
    }
    /**
     * Returns at once without waiting for the dialog. A status below 2 yields false, and the OK
     * button only dismisses the dialog.
     */
    public static boolean checkCanBuy(final Activity activity){
        if(ZdjoyUtil.getRealnameStatic() < 2)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle("提示").setMessage("未成年用户及游客用户无法进行充值业务").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * Works out the seconds left for this login, writes them to the single row of the user's
     * table, and starts the 5-second ticking timer. Returns without a timer when access is blocked
     * or the status is 2 or higher.
     */
    private static void countdown(final Activity activity,final String username) throws ParseException {
        final int state = ZdjoyUtil.getRealnameStatic();
        PreventlndulgeUtil.isCurrentInTimeScope(state);
       if(state < 2){
           SQLiteDatabase db;
           // Opened through the helper first and kept in the static field for the timer callbacks;
           // the same file is then opened directly by name for the checks below.
           helper = new MyDatabaseHelper(activity, username + ".db", null, 1);
           helper.getWritableDatabase();
           db = activity.openOrCreateDatabase(username + ".db", Context.MODE_PRIVATE, null);
           ContentValues values = new ContentValues();
           long limittime = 0;
           Cursor cursor = db.query("zdpreventindulge", null, null, null, null, null, null);
           // An empty table means this user's first limited session: one row is inserted with the
           // status, its full allowance and today's date. A status below 0 matches neither case,
           // so limittime stays 0 and the timer finishes at once.
           if (!cursor.moveToFirst()) {
               cursor.close();
               Date date = new Date(System.currentTimeMillis());
               int limit;
               switch (state) {
                   case 0:
                       values.put("state", 0);
                       values.put("limittime", state1time);
                       limit = state1time;
                       limittime = limit;
                       break;
                   case 1:
                       values.put("state", 1);
                       values.put("limittime", state2time);
                       limit = state2time;
                       limittime = limit;
                       break;
               }
               // Days are stored as yyyy-MM-dd text so getGapCount can compare whole calendar
               // days.
               String datestring = new SimpleDateFormat(
                       "yyyy-MM-dd").format(date);
               Log.e("date",String.valueOf(date));
               Log.e("date",datestring);
               values.put("day", String.valueOf(datestring));
               db.insert("zdpreventindulge", null, values);
           } else {
               String daystr = cursor.getString(cursor.getColumnIndex("day"));
               int allday = cursor.getInt(cursor.getColumnIndex("limittime"));
               int state2 = cursor.getInt(cursor.getColumnIndex("state"));
               cursor.close();
               Date date = new Date(System.currentTimeMillis());
               Date date2 =  new SimpleDateFormat("yyyy-MM-dd").parse(daystr);
               // The status changed since the row was written, so the row is restamped with
               // today's date, the current status and its allowance.
               if(state!= state2) {
                       values.put("state", state);
                       values.put("limittime", state == 0 ? state1time : state2time);
                       limittime = state == 0 ? state1time : state2time;
                       String datestring = new SimpleDateFormat(
                               "yyyy-MM-dd").format(date);
                       values.put("day", String.valueOf(datestring));
                       // A null where clause rewrites every row; the code keeps exactly one row
                       // per user file.
                       db.update("zdpreventindulge", values, null,
                               null);
               }else{
                   switch (state){
                       case 0:
                           // Allowance used up: if the stored day is within the 15-day window,
                           // block play. After the window grant a fresh hour, whatever was left,
                           // and restamp the day.
                           // Example: stamped 10 days ago is blocked; 16 days ago gets 3600 s.
                           if(allday <= 0 || getGapCount(date2,date) > 15)
                           {
                             if(   getGapCount(date2,date) <= 15 ){
                                 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                 builder.setCancelable(false);
                              builder.setTitle("提示").setMessage("游客模式下的账号15天仅能体验一个小时，体验时间已结束，请点击确定进行实名认证，点击取消退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which)
                                  {
                                      PreventIndulgeActivity.mcallback.callback(true,"true");
                                  }
                              }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which)
                                  {
                                      PreventIndulgeActivity.mcallback.callback(true,"true");
                                  }
                              }).show();
                                 // Returning here starts no timer for this login.
                                 db.close();
                                 return;
                             }else{
                                 limittime = state1time;
                                 values.put("limittime", state1time);
                                 //把游戏时间变成1小时
                                 String datestring = new SimpleDateFormat(
                                         "yyyy-MM-dd").format(date);
                                 values.put("day", String.valueOf(datestring));
                                 db.update("zdpreventindulge", values, null,
                                         null);
                             }

                           }else{
                               // Time is left from an earlier session in this window, so resume
                               // from the stored seconds.
                               limittime = allday;
                           }
                           break;
                       case 1:
                           // Allowance used up today: block. On a later day grant a fresh 5400 s,
                           // whatever was left, and restamp the day.
                           if(allday <= 0 || getGapCount(date2,date) >= 1)
                           {
                               // A gap below 1 means the stored day is today, so the 90 minutes
                               // are spent.
                               if(   getGapCount(date2,date) < 1 ){
                                   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                   builder.setCancelable(false);
                                   builder.setTitle("提示").setMessage("未成年每日最多游戏90分钟，请明日继续游戏，点击确定返回登录界面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which)
                                       {
                                           PreventIndulgeActivity.mcallback.callback(true,"true");
                                       }
                                   }).show();
                                   db.close();
                                   return;
                               }else{
                                   limittime = state2time;
                                   values.put("limittime", state2time);
                                   String datestring = new SimpleDateFormat(
                                           "yyyy-MM-dd").format(date);
                                   values.put("day", String.valueOf(datestring));
                                   db.update("zdpreventindulge", values, null,
                                           null);
                               }
                           }else{
                               // Same day with seconds left: resume from the stored value.
                               limittime = allday;
                           }
                           break;
                   }

               }
           }
           db.close();
           final  long finalNewLimittime = limittime;
           // Seconds become milliseconds, and onTick fires every 5000 ms. Example: 3600 s left
           // gives a 3,600,000 ms timer. Each tick saves the remaining whole seconds, so a killed
           // process loses at most about 5 s of charged time.
           PreventIndulgeActivity.CountDownTimer = new CountDownTimer(finalNewLimittime * 1000, 5000) {
                public void onTick(long millisUntilFinished) {
                   SQLiteDatabase db = helper.getWritableDatabase();
                   ContentValues values = new ContentValues();
                   values.put("limittime", (int) (millisUntilFinished / 1000));
                   // Saves progress so the next login resumes from here, not from the full
                   // allowance.
                   db.update("zdpreventindulge", values, null, null);
                   Log.e("zdjoys",String.valueOf(nowtime));
                    // When the curfew check reports true, the timer stops before its allowance
                    // runs out and the curfew dialog blocks play.
                    if(nowtime != 0 && PreventlndulgeUtil.isCurrentInTimeScope(state,nowtime)){
                        PreventIndulgeActivity.CountDownTimer.cancel();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setTitle("提示").setMessage("未成年用户无法在每日22：00-次日8：00进行游戏，点击确定返回登录界面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                  PreventIndulgeActivity.mcallback.callback(true,"true");
                            }
                        }).show();
                    }
                }
                public void onFinish() {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // Storing 0 makes the next login take the allowance-used-up branch for as long
                    // as the row's day stays inside its window.
                    values.put("limittime", 0);
                    db.update("zdpreventindulge", values, null, null);
                   switch (state){
                       case 0:
                           AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                           builder.setCancelable(false);
                           builder.setTitle("提示").setMessage("游客模式下的账号15天仅能体验一个小时，体验时间已结束，请点击确定进行实名认证，点击取消返回登录界面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                                  // The confirm and cancel buttons both call the callback with the
                                  // same arguments.
                                  PreventIndulgeActivity.mcallback.callback(true,"true");
                               }
                           }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                                   PreventIndulgeActivity.mcallback.callback(true,"true");
                               }
                           }).show();
                           break;
                       case 1:
                           AlertDialog.Builder  builder1 = new AlertDialog.Builder(activity);
                           builder1.setCancelable(false);
                           builder1.setTitle("提示").setMessage("未成年每日最多游戏90分钟，请明日继续游戏，点击回到登录界面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                                   PreventIndulgeActivity.mcallback.callback(true,"true");
                               }
                           }).show();
                           break;
                   }
                }
            }.start();

       }
    }
    /**
     * Flags the account change and stops any running timer. The null check covers logins that
     * never started one, such as adult logins or blocked early returns.
     */
    public static void closeDownTimer(){
            PreventIndulgeActivity.changeAccountState = 1;
            if(PreventIndulgeActivity.CountDownTimer != null){
                PreventIndulgeActivity.CountDownTimer.cancel();
            }
    }
    /***
     *
     * @param early 较小的时间
     * @param late 较大的时间
     * @return 返回两个时间相差天数
     */
    public static int getGapCount(Date early,Date late) {

        // Both instants are cut to local midnight, and the millisecond difference is divided by
        // one day and rounded. A 23- or 25-hour day around a clock change still counts as 1.
        // Example: 23:59 one day and 00:01 the next give 1. If early is after late, the result is
        // negative.
        Calendar earlyDay = Calendar.getInstance();
        earlyDay.setTime( early );
        earlyDay.set( Calendar.HOUR_OF_DAY, 0 );
        earlyDay.set( Calendar.MINUTE, 0 );
        earlyDay.set( Calendar.SECOND, 0 );
        earlyDay.set( Calendar.MILLISECOND, 0 );
        Calendar lateDay = Calendar.getInstance();
        lateDay.setTime( late );
        lateDay.set( Calendar.HOUR_OF_DAY, 0 );
        lateDay.set( Calendar.MINUTE, 0 );
        lateDay.set( Calendar.SECOND, 0 );
        lateDay.set( Calendar.MILLISECOND, 0 );
        int gap =(int) Math.round( ( lateDay.getTime().getTime() - earlyDay.getTime().getTime() ) / ( 1000.0*60*60*24 ));  //表示天数差
       return gap;

    }

}
