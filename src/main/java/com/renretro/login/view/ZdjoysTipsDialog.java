/*
 * Non-cancelable tip dialog whose behaviour is chosen by its layout name. The first tips layout
 * shows the minor's content text plus the holiday-time text. Its close button opens the second
 * tips layout, except during hour 20, and then dismisses itself. The second layout's close button
 * ends the process. Any other layout name is shown with no button handlers.
 */
package com.renretro.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.renretro1.R;
import com.fenvovio.util.ResourseUtil;

import java.util.Calendar;

/** The minor's tips of ZdJoyunadultActivity / ZdJoyunadult1Activity in dialog form, for ZdJoySDK.checkAdult. */
public class ZdjoysTipsDialog extends AlertDialog {

    private Activity activity;
    private String layName;

    public ZdjoysTipsDialog(Activity context, String layname) {
        super(context);
        activity = context;
        layName = layname;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourseUtil.getResource(activity, "layout", layName));
        setCancelable(false);
        // A switch on a String compares with equals, so only these two exact layout names get
        // handlers.
        switch (layName) {
            case "zd_joy_anti_addiction_unadult_tips":
                ((TextView) getWindow().findViewById(R.id.unadult_tipscontent)).setText(
                        activity.getString(R.string.anti_addiction_unadult_content) + activity.getString(R.string.anti_addiction_unadult_holidaytime));
                getWindow().findViewById(R.id.unadult_btn_close).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 20 o'clock: play on; otherwise the closing tip
                        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 20) {
                            // The follow-up tip is shown before this dialog is dismissed, so the
                            // player never sees a gap with no tip on screen.
                            new ZdjoysTipsDialog(activity, "zd_joy_anti_addiction_unadult_tips1").show();
                        }
                        dismiss();
                    }
                });
                break;
            case "zd_joy_anti_addiction_unadult_tips1":
                getWindow().findViewById(R.id.unadult_btn_close1).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Ends the whole process with status 0; nothing after this runs.
                        System.exit(0);
                    }
                });
                break;
        }
    }
}
