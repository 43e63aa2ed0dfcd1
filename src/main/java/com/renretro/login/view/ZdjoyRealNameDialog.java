/*
 * Dialog form of the real-name form. Submit sends the typed name and ID number with the logged-in
 * account to HttpUtil.uploadIdCard on a worker thread. On acceptance it marks the player verified
 * and runs the age rules through whichever facade has been initialised. It then stores the
 * resulting status in the "realnamesp" preferences, so ZdjoyLoginDialog skips the form next time.
 * Skip marks the player as not adult with pay stage 4 and stores nothing, so the form comes back
 * at the next login.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvovio.renretro1.R;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.renretro.login.ZdJoySDK;
import com.renretro.login.util.HttpUtil;
import com.renretro.login.util.ZdjoyUtil;

/** ZdJoyFullinfoActivity in dialog form; opened by ZdjoyLoginDialog and by FloatView's tap, from either facade. */
public class ZdjoyRealNameDialog extends AlertDialog {

    private Activity activity;
    private String layName;

    public ZdjoyRealNameDialog(Activity context, String layname) {
        super(context);
        activity = context;
        layName = layname;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourseUtil.getResource(activity, "layout", layName));
        // AlertDialog blocks the soft keyboard when it has no text field of its own
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCancelable(false);
        final EditText at_name = (EditText) getWindow().findViewById(R.id.at_name);
        final EditText at_name_card = (EditText) getWindow().findViewById(R.id.at_name_card);
        final View tv_commonError = getWindow().findViewById(R.id.tv_commonError);
        getWindow().findViewById(R.id.b_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String name = at_name.getText().toString().trim();
                final String idNum = at_name_card.getText().toString().trim();
                new Thread(new Runnable() {
                    public void run() {
                        // The network call must stay off the UI thread. Its boolean result is
                        // carried back with runOnUiThread before any view changes.
                        final boolean ok = HttpUtil.uploadIdCard(ZdjoyUtil.getGameid(), ZdjoyUtil.getUser_name(), name, idNum);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (ok) {
                                    accepted(name, idNum);
                                } else {
                                    // The form stays open on failure, so the player can correct
                                    // the fields and submit again.
                                    tv_commonError.setVisibility(View.VISIBLE);
                                    Toast.makeText(activity, "实名认证失败请检查名字及身份证", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        // Skipping writes nothing to "realnamesp", so the login flag for this account stays 0.
        getWindow().findViewById(R.id.b_jump).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ZdjoyUtil.setIs_adult(0);
                ZdjoyUtil.setPayStage(4);
                dismiss();
            }
        });
    }

    private void accepted(String name, String idNum) {
        // The account is read from ZdjoyUtil, not from the form, so a user name must already be
        // set by login or register.
        String user = ZdjoyUtil.getUser_name();
        ZdjoyUtil.setIs_adult(1);
        ZdjoyUtil.setP_name(name);
        ZdjoyUtil.setP_card(idNum);
        // Clears the visitor flag and restores the normal charge image on the float button before
        // the age rules run.
        ZdJoyInstance.isvisitor = false;
        FloatView.ChargeimageNormal(activity);
        dismiss();
        // Age rules through whichever facade was set up: each one's checkAdult needs the dates and
        // preferences that only its own init makes (ZdJoySDK's also its activity for the tips)
        if (ZdJoySDK.sdf != null) {
            ZdJoySDK.getInstance().checkAdult(user, idNum);
        } else if (ZdJoyInstance.sdf != null) {
            ZdJoyInstance.checkAdult(user, idNum);
        }
        // the status the age rules just set (1 minor, 2 adult)
        int status = ZdjoyUtil.getRealnameStatic() == 1 ? 1 : 2;
        // Storing a non-zero status together with the name and ID makes ZdjoyLoginDialog send this
        // account straight to checkAdult with the stored ID on its next login.
        activity.getSharedPreferences("realnamesp", Context.MODE_PRIVATE).edit().putInt(user, status)
                .putString(user + "_name", name).putString(user + "_id", idNum).commit();
    }
}
