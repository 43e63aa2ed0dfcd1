/*
 * Runs the login screen: it prefills the saved account and offers login, registration and one-key
 * registration. Login and one-key registration call HttpUtil on a worker thread that has its own
 * Looper, save the credentials in the zdjoy preferences and dismiss the shared progress dialog.
 * After a successful login, a stored real-name status, or membership in one of the
 * ZdJoyInstance.userid lists, decides the next step. Either login finishes through
 * ZdJoyInstance.logincallback, or ZdJoyFullinfoActivity opens to collect the real name. Views and
 * the context are static fields, so the static helpers and the workers always use the latest
 * instance.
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

import java.security.SecureRandom;

import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyLoginActivity extends Activity implements View.OnClickListener {

    /**
     * Static so that the static helpers, alert and the worker threads can reach the current
     * instance; it is set first in onCreate.
     */
    private static Context mContext;

    private static AutoCompleteTextView zd_user_name_text;
    private static EditText zd_password_text;
    private static Button clearAccountName, showPW, b_login, b_register, b_register_one_key;

    /**
     * Copied from ZdJoyInstance.logincallback in onCreate; the flows below call
     * ZdJoyInstance.logincallback directly.
     */
    private static ZdJoyCallbackListener<String> mCallback;

    /**
     * Holds the last trimmed input read by the login worker; it is empty until a login attempt.
     */
    private static String zd_user_name = "";
    private static String zd_password = "";

    private static String gamename;

    /**
     * The zdjoy preferences hold user_name and pass_word. Successful login and one-key
     * registration write them, and initView reads them back.
     */
    private static SharedPreferences sharedPreferences;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(layout("zd_joy_activity_login"));// 加载布局
        mCallback = ZdJoyInstance.logincallback;

        initView();
    }

    private void initView() {
        sharedPreferences = mContext.getSharedPreferences("zdjoy", Context.MODE_PRIVATE);

        zd_user_name_text = (AutoCompleteTextView) this.findViewById(id("at_account"));
        zd_password_text = (EditText) this.findViewById(id("et_password"));
        clearAccountName = (Button) this.findViewById(id("b_clearAccountName"));
        showPW = (Button) this.findViewById(id("b_showPW"));
        b_login = (Button) this.findViewById(id("b_login"));
        b_register = (Button) this.findViewById(id("b_register"));
        b_register_one_key = (Button) this.findViewById(id("b_register_one_key"));

        gamename = ZdJoyInstance.gamename;

        // Missing keys give empty strings, so a first run shows empty fields and a hidden clear
        // button.
        String user_name = sharedPreferences.getString("user_name", "");
        String pass_word = sharedPreferences.getString("pass_word", "");

        if (user_name == null || user_name.equals("")) {
            clearAccountName.setVisibility(View.INVISIBLE);
        }

        zd_user_name_text.setText(user_name);// 设置账号
        zd_password_text.setText(pass_word);// 设置默认为密码

        // The watcher keeps the clear button visible only while the trimmed account text is
        // non-empty.
        zd_user_name_text.addTextChangedListener(clear_user_name);
        clearAccountName.setOnClickListener(this);
        showPW.setOnClickListener(this);
        b_login.setOnClickListener(this);
        b_register.setOnClickListener(this);
        b_register_one_key.setOnClickListener(this);

        mDialog = new AlertDialog.Builder(mContext).create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == id("b_clearAccountName")) {// 清除账号

            zd_user_name_text.setText("");

        } else if (id == id("b_showPW")) {// 显示密码

            // The exact visible-password type switches back to hidden. Any other input type,
            // including the one set by the layout, switches to visible.
            if (zd_password_text.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                zd_password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                zd_password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }

        } else if (id == id("b_login")) {// 登录

            showRoundProcessDialog(mContext, layout("zd_common_progress_small"));

            new Thread(new Runnable() {
                public void run() {
                    // Lets this worker call Toast.makeText in the failure branch below.
                    Looper.prepare();
                    zd_user_name = zd_user_name_text.getText().toString().trim();
                    zd_password = zd_password_text.getText().toString().trim();

                    if (zd_user_name.equals("")) {
                        Log.e("zdjoys", "zd_user_name为空");
                        ZdJoyInstance.showToast("账号为空");
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // Returns before Looper.loop, so the thread ends right after the dialog is
                        // dismissed.
                        return;
                    }

                    if (zd_password.equals("")) {
                        Log.e("zdjoys", "zd_password为空");
                        ZdJoyInstance.showToast("密码为空");
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        return;
                    }

                    String value = HttpUtil.CheckLogin(mContext, zd_user_name, zd_password, gamename);

                    // HttpUtil.CheckLogin returns a status string. Only this exact value counts as
                    // success, and the same string is then stored as the token.
                    if (value.equals("登录成功")) {// 登陆成功

                        ZdJoyInstance.username = zd_user_name;
                        // Restores the visitor time stored for this account, or 0 if none is
                        // stored.
                        ZdJoyInstance.visitor_nowTime = ZdJoyInstance.time_sp.getInt("visitor_time" + zd_user_name, 0);

                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("user_name", zd_user_name);
                        editor.putString("pass_word", zd_password);
                        // Credentials saved here are prefilled by initView on the next visit.
                        editor.commit();

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        ZdjoyUtil.setLogin(true);
                        ZdjoyUtil.setUser_name(zd_user_name);
                        ZdjoyUtil.setToken(value);

                        // Non-zero when the account already has real-name info or is in a known id list
                        int flag = ZdJoyInstance.namesp.getInt(ZdjoyUtil.getUser_name(), 0);

                        // A match in any of the four id lists sets flag to 1. Lists 1 to 3 mark
                        // the user as non-adult and list 4 marks the user as adult. Each loop
                        // breaks only itself, so a name found in lists 1 and 4 ends with isadult
                        // true.
                        for (int i = 0; i < ZdJoyInstance.userid1.length; i++) {

                            if (zd_user_name.equals(ZdJoyInstance.userid1[i])) {

                                ZdJoyInstance.isvisitor = false;
                                ZdJoyInstance.isadult = false;

                                flag = 1;

                                break;
                            }
                        }
                        for (int i = 0; i < ZdJoyInstance.userid2.length; i++) {
                            if (zd_user_name.equals(ZdJoyInstance.userid2[i])) {

                                ZdJoyInstance.isvisitor = false;
                                ZdJoyInstance.isadult = false;

                                flag = 1;

                                break;
                            }
                        }
                        for (int i = 0; i < ZdJoyInstance.userid3.length; i++) {
                            if (zd_user_name.equals(ZdJoyInstance.userid3[i])) {
                                ZdJoyInstance.isvisitor = false;
                                ZdJoyInstance.isadult = false;

                                flag = 1;

                                break;
                            }
                        }
                        for (int i = 0; i < ZdJoyInstance.userid4.length; i++) {
                            if (zd_user_name.equals(ZdJoyInstance.userid4[i])) {

                                ZdJoyInstance.isvisitor = false;
                                ZdJoyInstance.isadult = true;

                                flag = 1;

                                break;
                            }
                        }

                        // These values are saved by ZdJoyFullinfoActivity. They are "0" when the
                        // account has none, for example a list match with no stored info.
                        String realName = ZdJoyInstance.namesp.getString(ZdjoyUtil.getUser_name() + "_name", "0");
                        String IDNum = ZdJoyInstance.namesp.getString(ZdjoyUtil.getUser_name() + "_id", "0");

                        Log.e("zdjoys", "realname kept: " + !realName.equals("0"));
                        Log.e("zdjoys", "id kept: " + !IDNum.equals("0"));

                        // flag 0 means no stored status and no list match, so the real-name info
                        // is collected. Setting where to false means ZdJoyFullinfoActivity shows
                        // no re-login toast.
                        if (flag == 0) {

                            ZdJoyInstance.where = false;

                            Intent intent = new Intent(mContext, ZdJoyFullinfoActivity.class);

                            startActivity(intent);

                            finish();
                        } else {

                            // Restores the saved name and ID into ZdjoyUtil. It reports success
                            // with "value;user_name", whereas ZdJoyFullinfoActivity reports only
                            // the token.
                            ZdjoyUtil.setP_card(IDNum);
                            ZdjoyUtil.setP_name(realName);
                            ZdjoyUtil.setIs_adult(1);
                            ZdJoyInstance.checkAdult(zd_user_name, IDNum);

                            ZdJoyInstance.logincallback.callback(true, value + ";" + zd_user_name);
                            ZdJoyInstance.showFloatView((Activity) mContext);
                            ZdJoyInstance.ChargeImageNormal((Activity) mContext);
                            ((Activity) ZdJoyLoginActivity.mContext).finish();
                        }
                    } else {// 登陆失败

                        // On failure, the status string from CheckLogin goes to the callback, and
                        // the login state and token are cleared.
                        ZdJoyInstance.logincallback.callback(false, value);

                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();

                        ZdjoyUtil.setLogin(false);
                        ZdjoyUtil.setToken("");

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                    // Runs this thread's message queue so that the toast above can be shown.
                    Looper.loop();
                }
            }).start();

        } else if (id == id("b_register")) {// 注册

            // No network work happens here: the worker opens ZdJoyRegisterActivity, dismisses the
            // dialog and finishes this screen.
            showRoundProcessDialog(mContext, layout("zd_common_progress_small"));

            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    Intent intent = new Intent(mContext, ZdJoyRegisterActivity.class);

                    startActivity(intent);

                    if (mDialog != null) {

                        mDialog.dismiss();

                    }
                    finish();

                    // Quitting before loop makes loop return at once, so the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();

        } else if (id == id("b_register_one_key")) {// 一键注册

            showRoundProcessDialog(mContext, layout("zd_common_progress_small"));

            new Thread(new Runnable() {
                public void run() {

                    Looper.prepare();
                    // Six-digit random password
                    String password = String.valueOf((new SecureRandom().nextDouble() * 9 + 1) * 100000).substring(0, 6);

                    // The password comes from a value in [1, 10) multiplied by 100000, which gives
                    // [100000, 1000000). The decimal text of that number starts with six digits,
                    // so 0.5 gives 5.5 × 100000 = 550000.0 and the password "550000".
                    // OnekeyRegister returns the new account name, or the failure string.
                    String randomname = HttpUtil.OnekeyRegister(mContext, ZdjoyUtil.getGameid(), password, gamename);

                    // On success the generated account and password are saved, then shown in the
                    // fields on the UI thread, ready for login.
                    if (!randomname.equals("注册失败")) {

                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("user_name", randomname);
                        editor.putString("pass_word", password);
                        editor.commit();

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zd_user_name_text.setText(randomname);
                                zd_password_text.setText(password);
                            }
                        });

                    } else {
                        // This toast depends on the Looper prepared at the start of this worker.
                        Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    // the failure toast is shown through this thread's looper on older systems: quit once it is gone
                    new Handler().postDelayed(Looper.myLooper()::quit, 4000);
                    // Runs until the delayed quit; the thread then exits.
                    Looper.loop();
                }
            }).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's default key handling, such as
        // back closing the screen, does not run.
        return false;
    }

    /**
     * Both parameters are unused. The shared mDialog always shows zd_common_progress_small, and
     * each call replaces its key listener.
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
     * Passes the account name and the static context to HttpUtil.CheckAdult and returns its result
     * unchanged.
     */
    public int Check_Adult(String UserName) {

        return HttpUtil.CheckAdult(mContext, UserName);
    }

    /**
     * Uses the static mContext, so the dialog appears on the most recently created instance. The
     * OK button only closes it.
     */
    public static void alert(String info) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(info);

        builder.setNeutralButton("OK", null);

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Looks up a view id by name at runtime through ResourseUtil; mContext must already be set.
     */
    protected static int id(String name) {
        return ResourseUtil.getResource(mContext, "id", name);
    }

    protected static int layout(String name) {
        return ResourseUtil.getResource(mContext, "layout", name);
    }

    /**
     * Only onTextChanged acts: it reads the field itself rather than s, and trims the text before
     * checking it.
     */
    TextWatcher clear_user_name = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String zd_user_name = zd_user_name_text.getText().toString().trim();

            if (zd_user_name.equals("")) {
                clearAccountName.setVisibility(View.INVISIBLE);
            } else {
                clearAccountName.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
