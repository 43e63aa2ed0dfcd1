/*
 * Dialog form of the account login. It prefills the last saved account and password from the
 * "zdjoy" preferences and lets the player log in, register or one-key register. Each server call
 * runs on a new thread, and work on views comes back to the UI thread through
 * activity.runOnUiThread. A successful login saves the pair and fills ZdjoyUtil's session state.
 * It then reports to the callback, closes the dialog, and either opens ZdjoyRealNameDialog or
 * applies the stored ID to ZdJoySDK's age rules. Because the dialog can't be cancelled, a
 * successful login is the only path in this class that dismisses it.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvovio.renretro1.R;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.renretro.login.ZdJoySDK;
import com.renretro.login.util.HttpUtil;
import com.renretro.login.util.ZdjoyUtil;

import java.security.SecureRandom;
import java.util.Arrays;

/** ZdJoyLoginActivity in dialog form, for ZdJoySDK.showLogin. */
public class ZdjoyLoginDialog extends AlertDialog {

    private Activity activity;
    private String layName;
    /**
     * Told the outcome only after the server has answered a login. Empty-field checks, register
     * and one-key register never call it.
     */
    private ZdJoyCallbackListener<String> mcallback;
    private EditText account, password;
    private Button clearAccountName;
    /**
     * Assigned in onCreate, so keepAccount works only after the dialog has been created.
     */
    private SharedPreferences sharedPreferences;

    public ZdjoyLoginDialog(Activity context, String layname, ZdJoyCallbackListener<String> callback) {
        super(context);
        activity = context;
        layName = layname;
        mcallback = callback;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourseUtil.getResource(activity, "layout", layName));
        // AlertDialog blocks the soft keyboard when it has no text field of its own
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCancelable(false);
        sharedPreferences = activity.getSharedPreferences("zdjoy", Context.MODE_PRIVATE);
        account = (EditText) getWindow().findViewById(R.id.at_account);
        password = (EditText) getWindow().findViewById(R.id.et_password);
        clearAccountName = (Button) getWindow().findViewById(R.id.b_clearAccountName);
        String user_name = sharedPreferences.getString("user_name", "");
        // Without a saved account there is nothing to clear, so the clear button starts hidden.
        if (user_name.equals("")) {
            clearAccountName.setVisibility(View.INVISIBLE);
        }
        account.setText(user_name);
        password.setText(sharedPreferences.getString("pass_word", ""));
        account.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button stays visible only while the trimmed account text is non-empty;
                // a field of spaces hides it.
                clearAccountName.setVisibility(account.getText().toString().trim().equals("") ? View.INVISIBLE : View.VISIBLE);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });
        clearAccountName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                account.setText("");
            }
        });
        getWindow().findViewById(R.id.b_showPW).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switches between the visible and the hidden password type. Any other starting
                // type becomes visible on the first tap.
                password.setInputType(password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });
        getWindow().findViewById(R.id.b_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String name = account.getText().toString().trim();
                final String pw = password.getText().toString().trim();
                // Both fields are checked after trimming, so an account or password made only of
                // spaces is refused without a server call.
                if (name.equals("")) {
                    toast("账号为空");
                } else if (pw.equals("")) {
                    toast("密码为空");
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            // HttpUtil.CheckLogin runs on this worker thread, off the UI thread.
                            // Its answer string is both the result test and, on success, the
                            // token.
                            final String value = HttpUtil.CheckLogin(activity, name, pw, ZdJoySDK.gamename);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // loginResult touches views, dismisses the dialog and may open
                                    // another dialog, so it must run on the UI thread.
                                    loginResult(value, name, pw);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        getWindow().findViewById(R.id.b_register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike login, register sends the fields as typed, even when they are empty.
                final String name = account.getText().toString().trim();
                final String pw = password.getText().toString().trim();
                new Thread(new Runnable() {
                    public void run() {
                        String value = HttpUtil.Register(activity, name, pw, ZdjoyUtil.getGameid(), ZdJoySDK.gamename);
                        // Only the exact answer "注册失败" counts as a failure. Any other answer saves
                        // the pair as the last account but does not log in.
                        if (value.equals("注册失败")) {
                            toast("注册失败");
                        } else {
                            keepAccount(name, pw);
                            toast("注册成功");
                        }
                    }
                }).start();
            }
        });
        getWindow().findViewById(R.id.b_register_one_key).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        // Builds a six-digit password. nextDouble in [0,1) times 9 plus 1 gives
                        // [1,10); times 100000 gives [100000,1000000). Its decimal text therefore
                        // always starts with six digits, so substring(0,6) keeps just those.
                        // Example: 0.5 becomes 5.5, then 550000.0, then "550000".
                        final String pw = String.valueOf((new SecureRandom().nextDouble() * 9 + 1) * 100000).substring(0, 6);
                        // The service chooses the account name and returns it, or returns "注册失败".
                        final String name = HttpUtil.OnekeyRegister(activity, ZdjoyUtil.getGameid(), pw, ZdJoySDK.gamename);
                        if (name.equals("注册失败")) {
                            toast("注册失败");
                            return;
                        }
                        // Saved from the worker thread before the fields are filled, so the
                        // preferences hold the pair even if the dialog goes away first.
                        keepAccount(name, pw);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                account.setText(name);
                                password.setText(pw);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Any answer other than "登录成功" clears the login and token, and passes that answer text to the
     * callback as the failure message.
     */
    private void loginResult(String value, String name, String pw) {
        if (!value.equals("登录成功")) {
            ZdjoyUtil.setLogin(false);
            ZdjoyUtil.setToken("");
            mcallback.callback(false, value);
            toast("登录失败");
            return;
        }
        ZdJoySDK.username = name;
        keepAccount(name, pw);
        ZdjoyUtil.setLogin(true);
        ZdjoyUtil.setUser_name(name);
        ZdjoyUtil.setPassword(pw);
        ZdjoyUtil.setToken(value);
        // The "realnamesp" preferences hold, per account, a status int, the real name under
        // account+"_name" and the ID under account+"_id". ZdjoyRealNameDialog writes them.
        SharedPreferences namesp = activity.getSharedPreferences("realnamesp", Context.MODE_PRIVATE);
        // Non-zero when the account already has real-name info or is in a known id list
        int flag = namesp.getInt(name, 0);
        for (String[] ids : new String[][]{ZdJoyInstance.userid1, ZdJoyInstance.userid2, ZdJoyInstance.userid3, ZdJoyInstance.userid4}) {
            // An account found in any of the four ZdJoyInstance id arrays counts as already
            // verified, even with no stored status.
            if (Arrays.asList(ids).contains(name)) flag = 1;
        }
        // "0" is the fallback when nothing is stored, which is the case for a listed account that
        // never filled in the form.
        String realName = namesp.getString(name + "_name", "0");
        String IDNum = namesp.getString(name + "_id", "0");
        // The success data is the answer and the account name joined by ';'. The callback fires
        // before the dialog is dismissed and before any real-name step.
        mcallback.callback(true, value + ";" + name);
        dismiss();
        if (flag == 0) {
            // Status 0 means no real-name data yet, so the form opens on the same activity.
            new ZdjoyRealNameDialog(activity, "zd_joy_write_fullinfo").show();
        } else {
            ZdjoyUtil.setP_card(IDNum);
            ZdjoyUtil.setP_name(realName);
            ZdjoyUtil.setIs_adult(1);
            ZdJoySDK.getInstance().checkAdult(name, IDNum);
        }
    }

    /**
     * commit writes synchronously. It is called from both the UI thread and worker threads.
     */
    private void keepAccount(String name, String pw) {
        sharedPreferences.edit().putString("user_name", name).putString("pass_word", pw).commit();
    }

    /**
     * Safe to call from any thread, because the toast is always posted to the activity's UI
     * thread.
     */
    private void toast(final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
