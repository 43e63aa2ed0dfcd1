/*
 * Presents a payment-method screen and turns the chosen channel's outcome into a single callback
 * to the game. onCreate copies the pay info and callback from ZdJoyInstance into statics and
 * records the order through HttpUtil.savePayInfo with status 1 on a worker thread. It then either
 * jumps straight to Alipay or WeChat when a channel is preset, or shows the chooser. Channel
 * results arrive in onActivityResult, which records the pay type, sets pay_info and finishes.
 * onDestroy then posts PAY_SUCCESS or PAY_FAILED to mHandler, unless isalipaying is set.
 */
package com.fenvovio.renretro;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.shengpay.express.smc.enums.TransStatus;
import com.shengpay.express.smc.utils.LogUtil;
import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;

public class ZdJoyPayActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes posted by onDestroy; they must stay equal to the case labels 1 and 2 in
	 * mHandler.
	 */
	public static int PAY_SUCCESS = 1;
	public static int PAY_FAILED = 2;
	/**
	 * Set to the current instance in onCreate; id, layout, alert and isPackageExists all read it,
	 * so they work only after onCreate has run.
	 */
	private static Context mContext;
	private static Activity instacne;
	private static ImageView goback_icon;
	private static TextView wechat_text;
	private static TextView zhifubao_text;
	private static TextView unicon_text;
	private static TextView caifutong_text;
	private String wxagentId = "";
	int Month_total_Money = 0;
	private static ZdJoyPayInfo mpayinfo;
	public static Dialog mDialog;
	private static ZdJoyCallbackListener<ZdJoyPayInfo> mcallback;

	/**
	 * Outcome flag written by the result and back-button handlers and read once by onDestroy; true
	 * means report success, false means report failure.
	 */
	public static boolean pay_info;
	private static TextView username_text;
	private static TextView price_text;
	
	/**
	 * Created when the class loads. Case 1 records the order again with status 2 off the main
	 * thread and then calls back with true; case 2 calls back with false directly on the handler's
	 * thread.
	 */
	public static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					new Thread(new Runnable(){

						@Override
						public void run() {
							Looper.prepare();
							HttpUtil.savePayInfo(mpayinfo, 2);
							mcallback.callback(true, mpayinfo);
							Looper.myLooper().quit();
							Looper.loop();
						}}).start();
				break;
			case 2:
				mcallback.callback(false, mpayinfo);
				break;

			}
			super.handleMessage(msg);
		}
		
	};
	private static TextView chargecard_text;
	private static TextView gamecard_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instacne = this;
		mpayinfo = ZdJoyInstance.mpayinfo;
		mcallback = ZdJoyInstance.paycallback;
		// Reset on every creation because the flag is static and may still be true from an earlier
		// Alipay attempt, which would stop onDestroy from reporting.
		isalipaying = false;
		new Thread(new Runnable(){

			@Override
			public void run() {
				Looper.prepare();
				HttpUtil.savePayInfo(mpayinfo, 1);
				Looper.myLooper().quit();
				Looper.loop();
			}}).start();
		
		// A preset channel launches payment immediately and skips the layout, so initView never
		// runs and the view statics stay unset.
		if(checkPayChannel(ZdJoyPayInfo.getPay_channel()))
			return;
		setContentView(layout("zd_activity_pay"));
		initView();
	}
	
	private void initView() {
		goback_icon = (ImageView)findViewById(id("goback_icon"));
		username_text = (TextView)findViewById(id("username_text"));
		price_text = (TextView)findViewById(id("price_text"));
		unicon_text = (TextView)findViewById(id("unicon_text"));
		zhifubao_text = (TextView)findViewById(id("zhifubao_text"));
		goback_icon.setOnClickListener(this);
		unicon_text.setOnClickListener(this);
		zhifubao_text.setOnClickListener(this);
		username_text.setText(ZdJoyPayInfo.getSubject());
		price_text.setText(ZdJoyPayInfo.getPrice()+" 元");
	}
	/**
	 * Returns true for any non-null channel, including values other than alipay and weixin, which
	 * launch nothing; only null returns false and lets the chooser be shown.
	 */
	public boolean checkPayChannel(String pay_channel){
		if(pay_channel!=null){
			if(pay_channel.equals("alipay")){
				// Set before starting Alipay so that onDestroy posts no message of its own for
				// this attempt.
				ZdJoyPayActivity.isalipaying = true;
				ZdAlipayPay.Gopay(mContext, mpayinfo, mcallback);
				pay_type = "AlipayPay";
			}else if(pay_channel.equals("weixin")){
				WeixinPay.Gopay(mContext, mpayinfo, mcallback,instacne);
				pay_type = "WeixinPay";
			}
			return true;
		}
		return false;
	}
	public static String pay_type;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == id("goback_icon")){
			Log.e("zdjoys", "goback_icon");
			// Backing out clears the pay type and sets pay_info false, so onDestroy reports
			// failure unless an Alipay attempt is in progress.
			ZdJoyPayInfo.setPay_type("");
			pay_info = false;
			ZdJoyPayActivity.this.finish();
		}
		else if(id == id("unicon_text")){
			UniconPay.Gopay(mContext, mpayinfo, mcallback);
			pay_type = "UniconPay";
		}
		else if(id == id("zhifubao_text")){
			ZdJoyPayActivity.isalipaying = true;
			ZdAlipayPay.Gopay(mContext, mpayinfo, mcallback);
			pay_type = "AlipayPay";
		}
		else if(id == id("wechat_text")){
			WeixinPay.Gopay(mContext, mpayinfo, mcallback,instacne);
			pay_type = "WeixinPay";
		}
		else if(id == id("chargecard_text")){
			Toast.makeText(mContext, "暂未开通该支付", Toast.LENGTH_SHORT).show();
		}
		else if(id == id("gamecard_text")){
			Toast.makeText(mContext, "暂未开通该支付", Toast.LENGTH_SHORT).show();
		}	
	}
	/**
	 * Scans every installed application and compares package names exactly; an empty list returns
	 * false.
	 */
	public static boolean isPackageExists(String pkg_name) {  
        List<ApplicationInfo> packages;  
        PackageManager pm;  
        pm = mContext.getPackageManager();  
        packages = pm.getInstalledApplications(0);  
        for (ApplicationInfo packageInfo : packages) {  
           if (packageInfo.packageName.equals(pkg_name))  {
        	   return true;
           }
        }  
        return false;  
	}
	
	public static boolean isalipaying =false;
	@Override
	protected void onDestroy() {
		Log.e("zdjoys", "onDestroys");
		// Both branches are skipped while isalipaying is true. Otherwise exactly one message is
		// posted, and pay_info is reset so that a later instance starts from failure.
		if(pay_info){
			if(!isalipaying){
				mHandler.sendEmptyMessage(PAY_SUCCESS);
				pay_info = false;
			}
		}else {
			if(!isalipaying){
				mHandler.sendEmptyMessage(PAY_FAILED);
				pay_info = false;
			}
		}
		super.onDestroy();
	}
	protected static int id(String id) {
		return ResourseUtil.getResource(mContext, "id", id);
	}

	protected static int layout(String layout) {
		return ResourseUtil.getResource(mContext, "layout",
				layout);
	}
	public static void alert(String message) {
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setMessage(message);
		ad.setNeutralButton("OK", null);
		ad.create().show();
	}
	public static void showRoundProcessDialog(Context mContext, int layout){
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes HOME and SEARCH so the progress dialog ignores them;
				// every other key goes through normal handling.
				return (keyCode == KeyEvent.KEYCODE_HOME ||
						keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		};
	
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(layout("zd_common_progress_small"));
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//UniconPay
		if(resultCode == 4128){
			String respCode=data.getExtras().getString("respCode");
			if (TextUtils.isEmpty(respCode)) {
				return ;
			}
			// Only 01 counts as paid; 00 and -1 both finish with pay_info false. The three checks
			// compare distinct strings, so at most one of them fires.
			if ("01".equals(respCode)) {
				Log.e("zdjoys", "\"01\".equals(respCode)");
				ZdJoyPayInfo.setPay_type("02");
				pay_info =true;
				ZdJoyPayActivity.this.finish();
			
			} if ("00".equals(respCode)) {
				Log.e("zdjoys", "\"00\".equals(respCode)");
				ZdJoyPayInfo.setPay_type("02");
				pay_info =false;
				ZdJoyPayActivity.this.finish();
			
			} if ("-1".equals(respCode)) {
				Log.e("zdjoys", "\"-1\".equals(respCode)");
				ZdJoyPayInfo.setPay_type("02");
				pay_info =false;
				ZdJoyPayActivity.this.finish();
			
			}
			
		}
		// TransStatus decides the outcome for this channel. A result that is neither successful
		// nor failed counts as unfinished but still finishes as a failure; every branch sets pay
		// type 03.
		if (requestCode == 1001 && resultCode == 1002) {
            String returnValue=data.getStringExtra("returnValue");
            LogUtil.d("ExpressSmcClientActivity","returnValue="+returnValue);
        		if(TransStatus.isSuccess(returnValue)) {//判断是否支付成功
        			Log.e("zdjoys", "支付成功");
    				ZdJoyPayInfo.setPay_type("03");
    				pay_info =true;
    				ZdJoyPayActivity.this.finish();
        			} 
        		else if(TransStatus.isFailed(returnValue)){
        			Log.e("zdjoys", "支付失败");
        			ZdJoyPayInfo.setPay_type("03");
        			pay_info =false;
        			ZdJoyPayActivity.this.finish();
        		}else{
        			Log.e("zdjoys", "未完成支付");
        			ZdJoyPayInfo.setPay_type("03");
        			pay_info =false;
            		ZdJoyPayActivity.this.finish();
        		}
        	
        
		}
		
	}
}
