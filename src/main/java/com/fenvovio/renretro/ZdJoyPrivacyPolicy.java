/*
 * Asks the user to accept the privacy policy before play continues. The summary is rendered from
 * an HTML string resource, and the details button opens ZdJoyPolicyDetails on top. Agreeing closes
 * the screen and reports true through ZdJoyInstance.privacypolicycallback, while disagreeing ends
 * the whole process.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.fenvovio.renretro1.R;
import com.renretro.login.util.ZdjoyUtil;

public class ZdJoyPrivacyPolicy extends Activity implements View.OnClickListener {

	private static Context sContext;
	private static Activity instance;
	private static TextView zd_privacypolicy_name_text;
	private static TextView caifutong_text;
	private static TextView zhifubao_text;
	private static Button b_show_content;
	private static Button b_disagree;
	private static Button b_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		instance = this;
		if (ZdjoyUtil.isIsland())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		setContentView(R.layout.zd_joy_privacy_policy);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == id("show_policy_details")) {
			// ZdJoyPolicyDetails picks which document to show from ZdJoyInstance.agreementid, so
			// that value must be set before this button is pressed.
			Intent intent = new Intent(instance, ZdJoyPolicyDetails.class);
			instance.startActivity(intent);
		} else if (id == id("b_agree")) {
			ZdJoyPrivacyPolicy.this.finish();
			// finish() is called first and the callback runs afterwards in the same click; the
			// callback must already be set in ZdJoyInstance.
			ZdJoyInstance.privacypolicycallback.callback(true, "true");
		} else if (id == id("b_disagree")) {
			ZdJoyPrivacyPolicy.this.finish();
			// Terminates the process, so a refusal never delivers a callback.
			System.exit(0);
		}
	}

	private void initView() {
		zd_privacypolicy_name_text = (TextView) findViewById(id("content_text"));
		// Html.fromHtml turns the markup in the string resource into styled text for the TextView.
		zd_privacypolicy_name_text.setText(Html.fromHtml(getString(R.string.com_zdjoy_pivacy_policy_content)));
		b_show_content = (Button) findViewById(id("show_policy_details"));
		b_disagree = (Button) findViewById(id("b_disagree"));
		b_agree = (Button) findViewById(id("b_agree"));
		b_show_content.setOnClickListener(this);
		b_disagree.setOnClickListener(this);
		b_agree.setOnClickListener(this);
	}

	protected static int id(String id) {
		return ResourseUtil.getResource(sContext, "id", id);
	}

	protected static int layout(String layout) {
		return ResourseUtil.getResource(sContext, "layout", layout);
	}
}
