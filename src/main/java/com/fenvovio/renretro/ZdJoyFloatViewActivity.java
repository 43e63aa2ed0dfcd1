/*
 * Shows a fixed web page in the layout's WebView, with a progress dialog that stays up until a
 * page finishes loading. The back icon and the close icon both end the activity through
 * removeWebView.
 */
package com.fenvovio.renretro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenvovio.util.ResourseUtil;

public class ZdJoyFloatViewActivity extends Activity implements View.OnClickListener {
	private static Context mContext;
	private static WebView webView;
	private static Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(layout("zd_floatview_h5"));
		// The dialog has to exist before showRoundProcessDialog is called on the next line.
		mDialog = new AlertDialog.Builder(this).create();
		showRoundProcessDialog(this,layout("zd_common_progress_small"));
		// onCreate runs on the UI thread, and runOnUiThread runs the action at once when called
		// from the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				initView();
			}
		});
		
	}
	private void initView() {
		webView = (WebView) findViewById(id("float_web_view"));
		// If the layout has no WebView, nothing loads and the progress dialog stays open.
		if(webView!=null){
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.loadUrl("http://www.baidu.com");
			// The client is set right after loadUrl and takes effect for that load's callbacks.
			webView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link is loaded inside this WebView instead of an outside app.
					view.loadUrl(url);
					return true;
				}

				//这个方法在webview加载结束的时候会被调用，我们可以在这个方法里面添加关闭圈等待效果。
				@Override
				public void onPageFinished(WebView view, String url) {
					// This runs after every finished page, and dismissing an already dismissed
					// dialog is harmless.
					if(mDialog!=null){
						mDialog.dismiss();
					}
				}
				
			});
			webView.setVisibility(View.VISIBLE);
		}
		ImageView iv_payment_back=(ImageView) findViewById(id("dk_iv_payment_back"));
		iv_payment_back.setOnClickListener(this);
		
		ImageView dk_payment_iv_close=(ImageView) findViewById(id("dk_payment_iv_close"));
		
		dk_payment_iv_close.setOnClickListener(this);
				
				
	}
	public void showRoundProcessDialog(Context mContext, int layout) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {

					return true;
				}
				return false;
			}
		};

		mDialog.setOnKeyListener(keyListener);
		mDialog.show();

		// The content is set after show() so that the dialog window already exists when the layout
		// is applied.
		mDialog.setContentView(layout("zd_common_progress_small"));
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();	
		if (id == id("dk_iv_payment_back")) {
			removeWebView();
		}else if(id==id("dk_payment_iv_close")){
			removeWebView();
		}
	}
	/**
	 * Finishes whichever activity last assigned the static mContext.
	 */
	public static void removeWebView(){
		Activity activity=(Activity)mContext;
		activity.finish();
	}


	private static int layout(String name) {
		return ResourseUtil.getResource(mContext, "layout", name);
	}
	private static int id(String name) {
		return ResourseUtil.getResource(mContext, "id", name);
	}



	
}
