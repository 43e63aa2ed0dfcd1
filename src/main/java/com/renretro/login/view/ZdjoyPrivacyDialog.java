/*
 * Shows one of two privacy layouts in an AlertDialog, picked by the layout name given to the
 * constructor. The policy layout wires three buttons. One opens a second dialog of this class with
 * the details layout. Agree and disagree store the choice through ZdjoyUtil.setAgree, report it to
 * the callback and close the dialog. The details layout has only a close button. Tapping outside
 * and pressing back both leave the dialog open.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fenvovio.renretro1.R;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.renretro.login.util.ZdjoyUtil;

public class ZdjoyPrivacyDialog extends AlertDialog{

    private Activity activity;
    private String layName;
    private ZdJoyCallbackListener mcallback;
    protected ZdjoyPrivacyDialog(Context context) {
        super(context);
    }

    /**
     * With no callback, mcallback stays null, so this form suits only the details layout; the
     * policy layout's agree and disagree buttons call mcallback.
     */
    public ZdjoyPrivacyDialog(Activity context, String layname) {
        super(context);
        activity = context;
        layName = layname;
    }

    public ZdjoyPrivacyDialog(Activity context, String layname,ZdJoyCallbackListener<String> callback) {
        super(context);
        activity = context;
        layName = layname;
        mcallback = callback;
    }

    /**
     * The layout must be set before the buttons are wired, because they are looked up in the
     * window's content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentViewByXml(layName);
            setCanceledOnTouchOutside(false);
            setOnClickListener(activity,layName);
    }

    protected void setContentViewByXml(String layoutName) {
        // Any other name sets no layout, and the button wiring skips it as well.
        switch (layoutName) {
            case "zd_joy_privacy_detaills":
                setContentView(R.layout.zd_joy_privacy_detaills);
                break;
            case "zd_joy_privacy_policy":
                setContentView(R.layout.zd_joy_privacy_policy);
                break;
        }
    }

    public void setOnClickListener(final Activity context, final String layoutName){
        switch(layoutName) {
            case "zd_joy_privacy_detaills":
                Button confirmBtn = (Button) getWindow().findViewById(R.id.b_sure);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case "zd_joy_privacy_policy":
                Button showDetails = (Button) getWindow().findViewById(R.id.show_policy_details);
                showDetails.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new ZdjoyPrivacyDialog(activity,"zd_joy_privacy_detaills").show();
                    }
                });
                Button disagree = (Button) getWindow().findViewById(R.id.b_disagree);
                disagree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The choice is stored before the callback runs, so a callback that reads
                        // the stored flag sees the new value.
                        ZdjoyUtil.setAgree(false);
                        mcallback.callback(false,"false");
                        dismiss();
                    }
                });
                Button agree = (Button) getWindow().findViewById(R.id.b_agree);
                agree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ZdjoyUtil.setAgree(true);
                        mcallback.callback(true,"true");
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Consuming back keeps the dialog open, so only the buttons can close it. Other keys return
     * false without calling the superclass handler.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("zdjoys","sdk exit");
            return true;
        }
        return false;
    }
}
