/*
 * Shows a modal privacy dialog whose layout and button wiring are both picked by the layout name
 * passed in. The policy layout reports agree or disagree through a ZdJoyCallbackListener, and its
 * details button opens a second instance of this class with the details layout, whose one button
 * only closes it. onCreate loads the layout first and then looks up and wires the buttons inside
 * it. Outside touches and the back key are both kept from closing the dialog.
 */
package com.fenvovio.renretro;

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

//改成XML 控制  init是传进来xml的名字
public class ZdjoyPrivacyDialog  extends AlertDialog{
   /**
    * Parent for the details dialog that the policy layout's details button opens.
    */
   private Activity activity;
   private String layName;
   /**
    * Stays null under the two-argument constructors. The policy layout's agree and disagree
    * buttons call it, so that layout needs the three-argument constructor.
    */
   private ZdJoyCallbackListener mcallback;
    /**
     * Sets none of the fields, so activity, layName and mcallback stay null.
     */
    protected ZdjoyPrivacyDialog(Context context) {
        super(context);
    }

    public ZdjoyPrivacyDialog(Activity context,String layoutname){
        super(context);
        activity=context;
        layName=layoutname;

    }
    public ZdjoyPrivacyDialog(Activity context,String layoutname,ZdJoyCallbackListener<String> callbackListener){
        super(context);
        activity=context;
        layName=layoutname;
        mcallback=callbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setOnClickListener, because the buttons are looked up in the content
        // view set here.
        setContentViewByXml(layName);
        setCanceledOnTouchOutside(false);
        //监听设置 activity 和布局名称
        setOnClickListener(activity,layName);

    }



    /**
     * Any name other than the two cases sets no content view, and setOnClickListener then matches
     * no case either.
     */
    protected void setContentViewByXml(String layoutName) {

        switch (layoutName) {
            case "zd_joy_privacy_policy":
                this.setContentView(R.layout.zd_joy_privacy_policy);
                break;
            case "zd_joy_privacy_detaills":
                this.setContentView(R.layout.zd_joy_privacy_detaills);
                break;
        }

    }

    /**
     * 设置点击事件
     *
     */
    public void setOnClickListener(Activity activity,String layoutName) {
        switch (layoutName){

            case "zd_joy_privacy_policy":
                // The ids are resolved in the window content loaded by setContentViewByXml, so
                // each layout must contain the buttons its case looks up.
                Button show_policy_details=getWindow().findViewById(R.id.show_policy_details);
                show_policy_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stacks a new dialog on top while this one stays open. No callback is
                        // passed because the details case never calls one.
                        new ZdjoyPrivacyDialog(ZdjoyPrivacyDialog.this.activity,"zd_joy_privacy_detaills").show();
                    }
                });
                Button nagree=getWindow().findViewById(R.id.b_disagree);
                nagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports refusal as false plus the string "false", then closes. Agree
                        // below mirrors this with true and "true".
                        mcallback.callback(false,"false");
                        ZdjoyPrivacyDialog.this.dismiss();
                    }
                });
                Button agree=getWindow().findViewById(R.id.b_agree);
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mcallback.callback(true,"true");
                        ZdjoyPrivacyDialog.this.dismiss();
                    }
                });
                break;
            case "zd_joy_privacy_detaills":
                Button sure=getWindow().findViewById(R.id.b_sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZdjoyPrivacyDialog.this.dismiss();
                    }
                });
                break;
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key, together with setCanceledOnTouchOutside(false), leaves the
        // buttons as the only way the dialog closes. Every other key returns false without
        // reaching the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Log.e("zdjoys","sdk exit");
            return true;
        }
        return false;
    }
}
