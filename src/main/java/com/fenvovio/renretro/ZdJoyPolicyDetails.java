/*
 * Shows either the privacy policy or the user agreement in one shared layout, chosen by
 * ZdJoyInstance.agreementid, which onCreate reads. The screen closes when the confirm button is
 * pressed. Landscape is forced before the layout is set when ZdjoyUtil.isIsland() is true.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.fenvovio.renretro1.R;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyPolicyDetails extends Activity implements View.OnClickListener{
	
	private static Context sContext;
	private static Activity instance;
	private static TextView privacy_policy_content_content;
	private static TextView privacy_policy_agreement_content;
	private static TextView common_title_text;
	/**
	 * A value of 1 selects the privacy policy and 2 the agreement; any other value leaves the
	 * title and both texts as the layout defines them.
	 */
	private static int agreementid;
	private static Button b_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		instance = this;
		agreementid = ZdJoyInstance.agreementid;
		if (ZdjoyUtil.isIsland())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		setContentView(R.layout.zd_joy_privacy_detaills);
		initView();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == id("b_sure")){
			ZdJoyPolicyDetails.this.finish();
		}
	}
	private void initView(){
		privacy_policy_content_content = (TextView)findViewById(id("privacy_policy_content_content"));
		privacy_policy_agreement_content = (TextView)findViewById(id("privacy_policy_agreement_content"));
		common_title_text = (TextView)findViewById(id("common_title_text"));
		b_sure = (Button)findViewById(id("b_sure"));
		b_sure.setOnClickListener(this);
		Log.e("ZdJoyPolicyDetails", String.valueOf(agreementid));
		if(agreementid == 1){
			common_title_text.setText(R.string.com_zdjoy_pivacy_policy_string);
			// INVISIBLE rather than GONE keeps the hidden text's space in the layout, so switching
			// documents changes only which text can be seen.
			privacy_policy_agreement_content.setVisibility(View.INVISIBLE);
			privacy_policy_content_content.setVisibility(View.VISIBLE);
		}else if(agreementid == 2){
			common_title_text.setText(R.string.com_zdjoy_agreement_string);
			privacy_policy_agreement_content.setVisibility(View.VISIBLE);
			privacy_policy_content_content.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks ids up by name through ResourseUtil with sContext, so it is valid only after onCreate
	 * has assigned it.
	 */
	protected static int id(String id) {
		return ResourseUtil.getResource(sContext, "id", id);
	}

	protected static int layout(String layout) {
		return ResourseUtil.getResource(sContext, "layout", layout);
	}
}
