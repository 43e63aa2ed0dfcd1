/*
 * Runs the payment screen for one order, whose details come from static ZdJoyPayInfo getters and
 * from ZdJoyInstance fields copied in onCreate. If a pay channel is preset, the chooser is
 * skipped; otherwise the user taps a method. The alipay path posts the order, decodes the reply
 * into HTML and shows it in a WebView that hands app-scheme URLs to an external app. The weixin
 * path decodes its reply into a payload for TFPayManager. Every outcome reaches mcallback through
 * mHandler, and checkPayResult asks the server for the order status.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etransfar.pay.sdk.core.IPayCallback;
import com.etransfar.pay.sdk.core.PayType;
import com.etransfar.pay.sdk.core.TFPayManager;
import com.etransfar.pay.sdk.wechat.TFWechatMiniPay;
import com.etransfar.pay.sdk.wechat.TFWechatPay;
import com.shengpay.express.smc.enums.TransStatus;
import com.shengpay.express.smc.utils.LogUtil;
import com.renretro.login.util.HttpUtil;
import com.fenvovio.util.ResourseUtil;
import com.fenvovio.util.ZdJoyInstance;
import com.ralvilin.Listener.ZdJoyCallbackListener;
import com.ralvilin.Listener.ZdJoyPayInfo;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZdJoyCHPayActivity extends Activity implements View.OnClickListener {
	/**
	 * These fields are static, so they are shared by every instance and outlive the activity;
	 * onCreate overwrites most of them on each launch.
	 */
	private static Context mContext;
	private static ImageView goback_icon;
	private static Activity instacne;
	private static TextView username_text;
	private static TextView price_text;
	private static TextView unicon_text;
	private static TextView zhifubao_text;
	private static TextView wechat_text;
	private static TextView chargecard_text;
	private static TextView gamecard_text;
	private static TextView caifutong_text;
	private static ZdJoyPayInfo mpayinfo;
	public static ZdJoyCallbackListener<ZdJoyPayInfo> mcallback;
	public static Dialog mDialog;
	public static boolean pay_info;
	/**
	 * This is null, "AlipayPay" or "WeixinPay", and onResume and onDestroy read it to decide
	 * whether to poll the order status.
	 */
	public static String pay_type;
	public static TFPayManager payManager;
	public static WebView tbsContent2;
	private static FrameLayout payPanel;
	/**
	 * These values match the handler cases: 1 records the payment and then reports, and 2 reports
	 * failure directly.
	 */
	public static int PAY_SUCCESS = 1;
	public static int PAY_FAILED = 2;
	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads this class.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// HttpUtil.savePayInfo is run on a separate thread, and mcallback gets true only
				// if that call returns true.
				new Thread() {
					public void run() {
						// Preparing a Looper lets callback code that needs one on its own thread
						// run here.
						Looper.prepare();
						if (HttpUtil.savePayInfo(mpayinfo, 2)) {
							mcallback.callback(true, mpayinfo);
						} else {
							mcallback.callback(false, mpayinfo);
						}
						// Quitting before loop() makes loop() return at once, so the thread ends
						// right after the callback.
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
				break;
			case 2:
				mcallback.callback(false, mpayinfo);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * This is set when the alipay path starts and is never cleared in this class.
	 */
	public static boolean isalipaying=false;
	private String wxagentId = "";

	/**
	 * The statics are copied before checkPayChannel because GoAlipay and GoWxpay read mContext,
	 * instacne, mpayinfo and mcallback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instacne = this;
		mpayinfo = ZdJoyInstance.mpayinfo;
		mcallback = ZdJoyInstance.paycallback;
		payManager = ZdJoyInstance.payManager;
		// This clears a pay_type left by an earlier instance so that onResume and onDestroy don't
		// poll for this order by mistake.
		pay_type = null;
		// A preset channel returns before any layout is set; the alipay path then installs its own
		// WebView layout.
		if (checkPayChannel(ZdJoyPayInfo.getPay_channel())) {
			return;
		}
		setContentView(layout("zd_joy_ch_pay_layout"));
		initView();
		// A manager is built only when ZdJoyInstance supplied none, and only on the chooser path.
		if (payManager == null)
			initCHPay(instacne);
	}
	/**
	 * Exceptions from addPay are swallowed, so the manager may end up with no providers
	 * registered.
	 */
	private static void initCHPay(Activity activity) {
		Log.e("setPayWebview", "initCHPay");
		payManager = new TFPayManager(activity, false);
	    try {
			payManager.addPay(new TFWechatPay("YOUR_WECHAT_APP_ID"));
			payManager.addPay(new TFWechatMiniPay("YOUR_WECHAT_APP_ID"));
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	/**
	 * Back is consumed and replaced by a server status check, which finishes the activity on any
	 * decisive result; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			checkPayResult();
			return true;
		}
		return false;
	}
	private void initView() {
		goback_icon = (ImageView) findViewById(id("goback_icon"));
		username_text = (TextView) findViewById(id("username_text"));
		price_text = (TextView) findViewById(id("price_text"));
		unicon_text = (TextView) findViewById(id("unicon_text"));
		zhifubao_text = (TextView) findViewById(id("zhifubao_text"));
		wechat_text = (TextView) findViewById(id("wechat_text"));

		goback_icon.setOnClickListener(this);
		unicon_text.setOnClickListener(this);
		zhifubao_text.setOnClickListener(this);
		wechat_text.setOnClickListener(this);

		username_text.setText(ZdJoyPayInfo.getSubject());
		price_text.setText(ZdJoyPayInfo.getPrice() + " 元");
	}
	/**
	 * Any non-null channel returns true, even one matching neither name, so the chooser layout is
	 * skipped for it as well.
	 */
	public boolean checkPayChannel(String pay_channel) {
		if (pay_channel != null) {
			if (pay_channel.equals("alipay")) {
				Log.e("checkPayChannel1", "checkPayChannel1");
				isalipaying=true;
				pay_type="AlipayPay";
				GoAlipay(mContext, mpayinfo, mcallback, "AlipayPay");
			}else if (pay_channel.equals("weixin")){
				Log.e("checkPayChannel2", "checkPayChannel2");
				pay_type="WeixinPay";
				GoWxpay(mContext, mpayinfo, mcallback, "WeixinPay");
			}
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == id("goback_icon")) {
			Log.e("zdjoys", "goback_icon");
			ZdJoyPayInfo.setPay_type("");
			pay_info = false;
			// Leaving by the back icon always reports failure to mcallback before finishing.
			mHandler.sendEmptyMessage(PAY_FAILED);
			finish();
		} else if (id == id("zhifubao_text")) {
			isalipaying=true;
			Log.e("zdjoys", "zhifubao_text");
			pay_type="AlipayPay";
			GoAlipay(mContext, mpayinfo, mcallback, "AlipayPay");
			
		} else if (id == id("wechat_text")) {
			Log.e("zdjoys", "zhifubao_text");
			pay_type="WeixinPay";
			GoWxpay(mContext, mpayinfo, mcallback, "WeixinPay");
		}
	}
	/**
	 * Sends businessnumber, transactionamount and paytype to the server, then percent-decodes and
	 * Base64-decodes the reply into HTML that setPayWebview renders on the UI thread.
	 */
	public void GoAlipay(Context c, ZdJoyPayInfo payinfo,
			ZdJoyCallbackListener<ZdJoyPayInfo> paycallback, String type) {
		Map<String, String> params = new HashMap<String, String>();
		String username = ZdJoyPayInfo.getPlatId();
		String userid = ZdJoyPayInfo.getServerId();
		String loginId = ZdJoyPayInfo.getLoginId();
		String price = ZdJoyPayInfo.getPrice();
		String subject = ZdJoyPayInfo.getSubject();
		String body = ZdJoyPayInfo.getBody();
		String order_id = ZdJoyPayInfo.getOrder_id();
		mcallback = paycallback;
		params.put("businessnumber", order_id);
		params.put("transactionamount", price);
		params.put("paytype", type);
		String result_pay_data = HttpUtil.submitPostData(
				"http://passport.pay-portal.example/Account/tfPay?", params, "utf-8");
		// Percent-decoding comes first because the Base64 text is what arrived encoded.
		result_pay_data = URLDecoder.decode(result_pay_data);
		byte[] result_pay_assic = Base64.decodeBase64(result_pay_data.getBytes());
		// The bytes are turned into text with the platform default charset.
		final String payHtml = new String(result_pay_assic);
		instacne.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("setPayWebview", payHtml);
				setPayWebview(payHtml);
			}
		});
	}
	/**
	 * Sends the same three fields to a different endpoint; the decoded reply is passed to doPay as
	 * the payload instead of being shown as HTML.
	 */
	public void GoWxpay(Context c, ZdJoyPayInfo payinfo,
			ZdJoyCallbackListener<ZdJoyPayInfo> paycallback, String type) {
		Map<String, String> params = new HashMap<String, String>();
		String username = ZdJoyPayInfo.getPlatId();
		String userid = ZdJoyPayInfo.getServerId();
		String loginId = ZdJoyPayInfo.getLoginId();
		String price = ZdJoyPayInfo.getPrice();
		String subject = ZdJoyPayInfo.getSubject();
		String body = ZdJoyPayInfo.getBody();
		String order_id = ZdJoyPayInfo.getOrder_id();
		mcallback = paycallback;
		params.put("businessnumber", order_id);
		params.put("transactionamount", price);
		params.put("paytype", type);
		String result_pay_data = HttpUtil.submitPostData(
				"http://passport.pay-portal.example/Account/tfPay_weixin?", params,
				"utf-8");
		Log.e("setPayWebview", result_pay_data);
		 result_pay_data = URLDecoder.decode(result_pay_data);
		byte[] result_pay_assic = Base64.decodeBase64(result_pay_data.getBytes());
		 final String payInfo = new String(result_pay_assic);
		 instacne.runOnUiThread(new Runnable() {
				public void run() {
					Log.e("setPayWebview", payInfo);
					doPay(instacne, PayType.PAY_TYPE_WECHAT_MINI, payInfo);
				}
			});
	}
	/**
	 * TFPayManager's success and failure are turned into handler messages, so the listener is
	 * reached the same way as on every other path.
	 */
	public void doPay(final Activity activity, final PayType payType,
			final String payinfo) {
		instacne.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("doPay",payinfo);
				Log.e("doPay",String.valueOf(PayType.PAY_TYPE_WECHAT_MINI));
				payManager.doPay(instacne, PayType.PAY_TYPE_WECHAT_MINI, payinfo,
						new IPayCallback() {
							@Override
							public void onSuccess(PayType payType,
									String resultInfo) {
								Log.e("onSuccess","onSuccess");
								mHandler.sendEmptyMessage(PAY_SUCCESS);
							}

							@Override
							public void onFailure(PayType payType,
									String resultInfo) {
								Log.e("onFailure","onFailure");
								mHandler.sendEmptyMessage(PAY_FAILED);
							}
						});
			}
		});
	}
	/**
	 * Replaces the chooser layout with one holding pay_layout and adds a freshly built WebView
	 * into it.
	 */
	public void setPayWebview(String content) {
		setContentView(layout("zd_joy_ch_pay_layout_webview"));
		payPanel = (FrameLayout) findViewById(id("pay_layout"));
		
		
		payPanel.setVisibility(View.VISIBLE);
		
		
		tbsContent2 = new WebView(instacne);
		
		 tbsContent2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	        // Passing true also clears the on-disk cache, so nothing from an earlier payment page
	        // is reused.
	        tbsContent2.clearCache(true);
	        tbsContent2.clearHistory();
	        tbsContent2.requestFocus();
			payPanel.addView(tbsContent2);
			
				
				WebSettings settings = tbsContent2.getSettings();
		        settings.setDomStorageEnabled(true);  
		        settings.setDatabaseEnabled(true);
		        settings.setJavaScriptEnabled(true);
		        settings.setUseWideViewPort(true);
		        settings.setSupportZoom(false);
		        settings.setBuiltInZoomControls(false);
		        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		        settings.setSupportMultipleWindows(false);
		        // File access is turned off, including from file URLs on API 16 and above.
		        settings.setAllowFileAccess(false); 
		        settings.setNeedInitialFocus(true);
		        settings.setJavaScriptCanOpenWindowsAutomatically(true);
		        settings.setLoadsImagesAutomatically(true);
		        settings.setGeolocationEnabled(true);
		        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		            settings.setAllowFileAccessFromFileURLs(false);
		            settings.setAllowUniversalAccessFromFileURLs(false);
		        }
		        
		 
			tbsContent2.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.e("onReceivedError", failingUrl);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.e("TextUtils.isEmpty(url)", url);
					// These URLs are reloaded with an extra Referer header, and returning true
					// stops the WebView from also loading them without it.
					if (url.contains("wx.tenpay.com/cgi-bin")) {
						 Map<String, String> extraHeaders = new HashMap<String, String>();
						 extraHeaders.put("Referer", "http://uc.pay-portal.example");
						 view.loadUrl(url, extraHeaders);
						 return true;
					 }
					// App-scheme URLs are handed to whichever installed app claims them; the
					// BROWSABLE category and the null component limit the intent to browsable
					// handlers.
					if(url.contains("alipays://platformapi")||url.contains("weixin://wap/pay")||url.contains("platformapi/startapp")){
						tbsContent2.scrollTo(0, 300);
						Uri.parse(url);
						// 交给已安装的支付应用处理该 scheme
						try {
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							startActivity(intent);
						} catch (URISyntaxException | ActivityNotFoundException e) {
							e.printStackTrace();
						}
						startPay=true;
						tbsContent2.scrollTo(0, 300);
						return true;
					}
					else if(url.contains("http://passport.pay-portal.example/pay/tfnotify")){
						checkPayResult();
						return true;
					}  else {
						return false;
					}
				}
				@Override   
			    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {   
			        // The superclass behaviour cancels the load when there is an SSL error.
			        super.onReceivedSslError(view, handler, error);   
			    } 
			});
			// The HTML is loaded with about:blank as its base, so relative links in it resolve
			// against about:blank.
			tbsContent2.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
	}
	private boolean startPay;
	
	/**
	 * Maps the order status to an outcome: "1" means success, while "0" or a JSON null means
	 * failure. A JSON null is read as the text "null".
	 */
	public void checkPayResult() {
		String api_url = "http://uc.pay-portal.example/index.php/LookRecharge/checkOrder?order="
				+ ZdJoyPayInfo.getOrder_id();
		Log.e("checkPayResult", api_url);
		HttpGet request = new HttpGet(api_url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			String result = EntityUtils.toString(response.getEntity());
			JSONObject json_result = new JSONObject(result);
			String status = json_result.optString("status");
			Log.e("checkwxPayResult", result);
			// Any other status, including the empty string that optString returns for a missing
			// key, leaves the activity open with no report.
			if (status.equals("null")) {
				Toast.makeText(instacne, "支付失败", 0).show();
				mHandler.sendEmptyMessage(PAY_FAILED);
				finish();
			} else if (status.equals("1")) {
				String pay_fee = json_result.optString("pay_fee");
				Toast.makeText(instacne, "支付成功", 0).show();
				mHandler.sendEmptyMessage(PAY_SUCCESS);
				finish();
			} else if (status.equals("0")) {
				Toast.makeText(instacne, "支付失败", 0).show();
				mHandler.sendEmptyMessage(PAY_FAILED);
				finish();
			}
		} catch (Exception e) {
			Log.e("checkwxPayResulterror", e.toString());
			mHandler.sendEmptyMessage(PAY_FAILED);
			finish();
		}
	}
	/**
	 * When the activity is destroyed without finishing on a non-weixin path, one last status check
	 * is made; pay_type is cleared first.
	 */
	protected void onDestroy() {
		Log.e("zdjoys", "onDestroys");
		if(pay_type!="WeixinPay" && !isFinishing()){
			pay_type=null;
			checkPayResult();
		}
		
		super.onDestroy();
	}
	/**
	 * On the weixin path every resume polls, including the first one right after onCreate, because
	 * pay_type is already set by then.
	 */
	protected void onResume() {
		Log.e("zdjoys", "onResume");
		if(tbsContent2!=null){
			if(tbsContent2.getVisibility()==View.VISIBLE){
				tbsContent2.scrollTo(0, 300);
			}
		}
		if(pay_type=="WeixinPay"){
			checkPayResult();
		}
		super.onResume();
	}
	

/**
 * Resource IDs are looked up by name through the static mContext, so onCreate must assign mContext
 * before any lookup.
 */
protected static int id(String name) {
	return ResourseUtil.getResource(mContext, "id", name);
}

protected static int layout(String name) {
	return ResourseUtil.getResource(mContext, "layout", name);
}

public static void alert(String message) {
	AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

	alert.setMessage(message);

	alert.setNeutralButton("OK", null);

	alert.create().show();
}
/**
 * For result code 4128, respCode "01" reports success and "00" or "-1" reports failure; any other
 * code does nothing. The extras are assumed to be present.
 */
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode == 4128) {
		String respCode = data.getExtras().getString("respCode");
		if (!TextUtils.isEmpty(respCode)) {
			if ("01".equals(respCode)) {
				ZdJoyPayInfo.setPay_type("02");
				pay_info = true;
				mHandler.sendEmptyMessage(PAY_SUCCESS);
				finish();
			}
			if ("00".equals(respCode)) {
				Log.e("zdjoys", "\"00\".equals(respCode)");
				ZdJoyPayInfo.setPay_type("02");
				pay_info = false;
				mHandler.sendEmptyMessage(PAY_FAILED);
				finish();
			}
			if ("-1".equals(respCode)) {
				Log.e("zdjoys", "\"-1\".equals(respCode)");
				ZdJoyPayInfo.setPay_type("02");
				pay_info = false;
				mHandler.sendEmptyMessage(PAY_FAILED);
				finish();
			}
		}
	}
	// This branch sets pay_type "03" and pay_info and then finishes, but it sends no handler
	// message, so mcallback is not called from here.
	if (requestCode == 1001) {
		if (resultCode == 1002) {
			String returnValue = data.getStringExtra("returnValue");
			LogUtil.d("ExpressSmcClientActivity", "returnValue="
					+ returnValue);
			if (TransStatus.isSuccess(returnValue)) {
				Log.e("zdjoys", "支付成功");
				ZdJoyPayInfo.setPay_type("03");
				pay_info = true;
				finish();
			} else if (TransStatus.isFailed(returnValue)) {
				Log.e("zdjoys", "支付失败");
				ZdJoyPayInfo.setPay_type("03");
				pay_info = false;
				finish();
			} else {
				Log.e("zdjoys", "未完成支付");
				ZdJoyPayInfo.setPay_type("03");
				pay_info = false;
				finish();
			}
		}
	}

}
}
