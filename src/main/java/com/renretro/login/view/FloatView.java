/*
 * Shows a draggable icon in an overlay window above the app while a user is logged in. creatView
 * must run first: it saves the context and activity, builds the single static FloatView and the
 * shared layout params, and starts a one-second Timer whose task posts to a Handler that takes the
 * icon down once login is lost. showView and removeView attach and detach the icon through the
 * WindowManager, with is_show recording whether it is attached. Touch handling drags the icon,
 * snaps it to the nearer side on release, and treats a small movement as a tap that opens the
 * real-name dialog.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvovio.util.ResourseUtil;
import com.renretro.login.util.ZdjoyUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {
    /**
     * 自定义悬浮窗口
     */
    private static FloatView floatView   = null;
    private static Handler   mHandler;
    private static Timer     mTimer;
    private static TimerTask mTimerTask;
    private static Context   mContext;
    private static WindowManager         windowManager;
    public static  WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    private static View                  frameLayout;


    /**
     * Read once when the class loads, so the snap edge uses the screen size from that moment.
     */
    static int width  = ZdjoyUtil.getWidth();
    static int height = ZdjoyUtil.getHeight();
    /**
     * Guards every addView and removeView, since attaching a view that is already attached, or
     * removing one that is not, throws.
     */
    private static boolean is_show = false;

    public enum Status {
        //开启与关闭
        OPEN, CLOSE
    }

    private static Activity activity;

    public static Status mCurrentStatus = Status.CLOSE;

    //点击悬浮球弹出实名制填写页面
    static OnClickListener mCallback = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depends on the static activity that creatView saves; the dialog is built fresh on
            // each tap.
            new ZdjoyRealNameDialog(activity, "zd_joy_write_fullinfo").show();
        }
    };

    //创建悬浮窗口，并每秒检查登录状态，未登录时隐藏
    public static void creatView(Context context) {
        // The context must be an Activity, because it is cast below and the real-name dialog needs
        // it as its owner.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mContext = context;
        activity = (Activity) context;
        floatView = new FloatView(context);
        floatView.setImageResource(drawable("com_zdjoy_user_icon"));
        // From Android O, overlays over other windows must use TYPE_APPLICATION_OVERLAY; both
        // types need the user to grant overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowManagerParams.format = PixelFormat.RGBA_8888;
        // Touches outside the icon pass to the windows behind it, and the icon never takes key
        // focus from the app.
        windowManagerParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the top-left corner, which is
        // what the drag code writes into them.
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;

        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mTimer = new Timer();

        // The no-argument Handler binds to the calling thread's Looper, so creatView must run on a
        // thread that has one, normally the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Only hides the icon; once login returns, showView must be called again
                        // to re-attach it.
                        if (!ZdjoyUtil.isLogin()) {
                            if (is_show) {
                                windowManager.removeView(floatView);
                                is_show = false;
                            }
                            return;
                        }
                        break;
                    case 1:
                        floatView.setAlpha(40);
                        break;
                }
            }

            ;
        };

        mTimerTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };

        // The Timer thread cannot touch views, so each tick, the first at once and then every 1000
        // ms, only posts message 0 for the Handler's thread to handle.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public FloatView(Context context) {
        super(context);
    }

    //启动显示
    public static void showView(Activity context) {

        // Does nothing when logged out. An is_adult value of 0 picks the alternate icon before
        // attaching.
        if (ZdjoyUtil.isLogin() == true) {
            if (is_show == false) {
                if (ZdjoyUtil.getIs_adult() == 0) {
                    floatView.setImageResource(drawable("com_zdjoy_user_icon_3"));
                } else {
                    floatView.setImageResource(drawable("com_zdjoy_user_icon"));
                }

                windowManager.addView(floatView, windowManagerParams);
                is_show = true;
            }

        }
    }

    public static void SetAplha(final Activity context) {

        floatView.setAlpha(40);
    }

    //隐藏
    public static void removeView(Activity context) {
        // When logged out this skips removal; in that case the timer handler detaches the icon
        // instead.
        if (ZdjoyUtil.isLogin() == true) {
            if (is_show == true) {

                windowManager.removeView(floatView);
                is_show = false;
            }

        }
    }

    public static void Chargeimage(Activity context) {


        floatView.setImageResource(drawable("com_zdjoy_user_icon_3"));
    }

    public static void ChargeimageNormal(Activity context) {
        floatView.setImageResource(drawable("com_zdjoy_user_icon"));
    }

    //切换开关状态
    public static void changeStatus() {
        if (mCurrentStatus == Status.CLOSE) {
            mCurrentStatus = Status.OPEN;
        } else {
            mCurrentStatus = Status.CLOSE;
        }
        Log.e("", "" + mCurrentStatus.name());
    }

    private boolean is_x = false;

    public float mTouchX;
    public float mTouchY;
    public static float x;
    public static float y;

    public static float mStartX;
    public static float mStartY;


    // 控制上下左右滑动的逻辑
    public boolean onTouchEvent(MotionEvent event) {

        // The top of the visible frame is taken as the status-bar height and subtracted from y, so
        // y matches the window's coordinates.
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the icon, kept so the grabbed point stays under the
                // finger while dragging.
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = x;
                mStartY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPositionEnd();
                mTouchX = mTouchY = 0;
                // A tap needs both axes within 5 px: down at (100,200) and up at (103,198) opens
                // the dialog, while (110,200) counts only as a drag.
                if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {

                    if (mCallback != null) {
                        //开启
                        mCallback.onClick(this);
                    }
                }
                break;
        }
        // Always consumes the event, so later MOVE and UP events keep coming to this view.
        return true;
    }

    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        if (ZdjoyUtil.getIs_adult()==0){
            if (is_x==true){
                floatView.setImageResource(drawable("com_zdjoy_user_icon_3"));
            }else {
                floatView.setImageResource(drawable("com_zdjoy_user_icon_3"));
            }
        }else {
            floatView.setImageResource(drawable("com_zdjoy_user_icon"));
        }
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
    }

    private void updateViewPositionEnd() {
        // 松手后贴靠到最近的左右边缘
        if (x * 2 > width) {
            windowManagerParams.x = width;
            is_x = false;
        } else {
            windowManagerParams.x = 0;
            is_x = true;
        }
        // Only the horizontal position snaps; the vertical position keeps its drag value.
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
    }

    /**
     * Looks up resource ids by name through mContext, so these helpers work only after creatView
     * has set it.
     */
    static protected int drawable(String para) {
        return ResourseUtil.getResource(mContext, "drawable", para);
    }

    static protected int layout(String para) {
        return ResourseUtil.getResource(mContext, "layout", para);

    }

    static protected int id(String para) {
        return ResourseUtil.getResource(mContext, "id", para);
    }
}
