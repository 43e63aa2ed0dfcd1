/*
 * Holds process-wide ad and payment switches that background threads fill from server replies,
 * plus a device fingerprint used to tag requests. init must run first: it stores the Context and
 * reads channel and version from the package, then starts the worldpay and getBingFGNew threads,
 * which read those statics when they build their query strings. getBingFGNew times its request,
 * leaves the result flag and end time in shared statics, then calls sendRequestAd to post that
 * timing from one more thread. All state is unsynchronized static fields written by worker
 * threads, and every switch defaults to "0".
 */
package com.util.game.iconad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.util.game.OkHttpClientManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class iconad_isopen {
	static String POST_URL = "http://comm.gamesdk.example/index.php/sdk/CollectRequest";
	private static final String game_id = "tankio";
	private static final String AbortUrl = "http://community.gamesdk.example/index.php/sdk/AbortSMS";
	public static final String Worldpay = "http://community.gamesdk.example/index.php/sdk/abortSMS/WorldPay";
	public static final String IsadExitShowUrl = "http://community.gamesdk.example/index.php/sdk/abortSMS/checkexit";
	public static final String getAdInfo ="http://community.gamesdk.example/index.php/sdk/AbortSMS/getAdinfo";
	public static final String getCountryUrl = "http://community.gamesdk.example/index.php/sdk/WorldPay/getIpInfo";
	public static final String BingFGUrlNew = "http://comm.gamesdk.example/index.php/sdk/AbortSMS/getNewBingFG";
	public static final String ThirdPayType = "http://community.gamesdk.example/index.php/sdk/AbortSMS/getThirdPayType";
	public static final String CheckPayTypeUrl = "http://community.gamesdk.example/index.php/sdk/AbortSMS/checkPay";
	/**
	 * Context saved by init; before init the lookups in getDeviceId fail inside their catch
	 * blocks, so the IMEI and ANDROID_ID parts stay null.
	 */
	private static Context instance;
	/**
	 * Sent as the success parameter; 1 only when the reply was successful and its body parsed as
	 * JSON.
	 */
	private static int isSuccess;//请求结果标志
	private static long start_time;//请求开始时间
	private static long end_time;//请求返回结果时间
	public static String abort = "";
	public static String adInfo = "";
	/**
	 * Raw body of the Worldpay reply; keeps "0" if that request fails.
	 */
	public static String worldpaystr = "0";
	public static String bing_feng_gu = "0";
	public static String isad = "0";
	public static String dyd_ad = "0";
	/**
	 * Replaced by getBingFGNew with the "13" field of the JSON reply; optString gives an empty
	 * string when that key is absent.
	 */
	public static String icon_ad = "0";
	public static String he_ad = "0";
	public static String uu_ad = "0";
	public static String qy_ad = "0";
	public static String yi_jie = "0";
	public static String zhe_xin = "0";
	public static String jr_tt = "0";
	public static String jrtt_banner_1 = "0";
	public static String jrtt_banner_2 = "0";
	public static String jrtt_cp_1 = "0";
	public static String jrtt_cp_2 = "0";
	public static String gdt_ad = "0";
	public static String jrtt_video_1 = "0";
	public static String jrtt_video_2 = "0";
	public static String pay_keng = "0";
	public static  String PayTypeStr = "";
	private static String version_name = "";
	private static int version_code;
	private static String channel_id = "";
	/**
	 * Overwritten with the whole UTF-8 body of the getCountryUrl reply by getCountryThread; stays
	 * "1" on failure.
	 */
	public static String country = "1";
	public static String province = "";


	/**
	 * A Thread object can be started only once, so calling init a second time throws
	 * IllegalThreadStateException at worldpay.start(). If the package lookup fails, channel_id and
	 * version keep their defaults ("" and 0) and both threads still start.
	 */
	static public void init(Context context) {
		instance = context;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// channel_id comes from the TD_CHANNEL manifest meta-data and goes out with every
			// request.
			channel_id = info.metaData.getString("TD_CHANNEL");

			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			version_name  = packInfo.versionName;
			version_code = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The threads start only after the statics above are set, because they read them while
		// building their URLs.
		worldpay.start();
		getBingFGNew.start();

	}


	/**
	 * Posts one timing record. t_cost is t_end - t_start, e.g. start 1000 and end 1350 give 350.
	 * success is read from isSuccess when the params are built, not when the post runs.
	 */
	public static void sendRequestAd(long t_start, long t_end){


		final OkHttpClientManager.Param[] postParam = new OkHttpClientManager.Param[]{

				new OkHttpClientManager.Param("game_id", "56"),
				new OkHttpClientManager.Param("channel_id", channel_id),
				new OkHttpClientManager.Param("device_id", getDeviceId()),
				new OkHttpClientManager.Param("success", isSuccess+""),
				new OkHttpClientManager.Param("t_start", t_start+""),
				new OkHttpClientManager.Param("t_end", t_end+""),
				new OkHttpClientManager.Param("t_cost", (t_end-t_start)+""),
		};

		// postAsString blocks, so the post runs on its own thread rather than the caller's; any
		// exception is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String string = OkHttpClientManager.postAsString(POST_URL, postParam);
					Log.e("---str", string);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// quitSafely before loop makes Looper.loop return at once, so the thread ends
				// after the post instead of waiting on its queue.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}


	/**
	 * Resets abort to its empty default.
	 */
	public static void Exit(){
		abort = "";
	}

	/**
	 * 获取设备标识 (IMEI + 设备信息 + ANDROID_ID 的 MD5)
	 * Requires Permission:
	 *   READ_PHONE_STATE
	 */
	static public String getDeviceId() {
		String imei = null;
		String deviceInfo = null;
		String androidId = null;
		String ids = null;

		// 设备唯一识别码
		try {
			imei = ((TelephonyManager) instance
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (Throwable e) {

		}

		// Each Build field adds the last digit of its length, e.g. a MODEL 12 characters long adds
		// '2'; the result is then prefixed with "35".
		try {
			String dev_module = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
					+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
					+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
					+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;//13 digits
			deviceInfo =  "35" + dev_module;
		} catch (Throwable e) {

		}

		try {
			androidId = Settings.Secure.getString(instance.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch(Throwable e) {

		}

		try {
			// String concatenation writes a missing part as the text "null", so ids is never null
			// here and the hash still depends on whichever parts were read.
			ids = imei + deviceInfo + androidId;
		} catch(Throwable e) {

		}

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		messageDigest.update(ids.getBytes(), 0, ids.length());
		byte[] md5 = messageDigest.digest();
		String retStr = "";

		// Each byte becomes two hex digits, with a leading zero below 0x10, e.g. 0x0A gives "0a".
		// The 16-byte MD5 therefore yields 32 characters, upper-cased on return.
		for (int i = 0; i < md5.length; i++) {
			int bv = md5[i] & 0xFF;
			if (bv < 0x10) {
				retStr += "0";
			}
			retStr += Integer.toHexString(bv);
		}
		return retStr.toUpperCase();
	}

	/**
	 * Started by init. It sends game, channel and version, URI-encoding the channel and version
	 * name, and stores the raw reply body in worldpaystr.
	 */
	static Thread worldpay = new Thread(new Runnable() {
		@Override
		public void run() {
			HttpGet httpGet = new HttpGet(Worldpay+"?game_id="+game_id
					+ "&channel_id=" + Uri.encode(channel_id)
					+ "&version_name=" + Uri.encode(version_name)
					+ "&version_code=" + version_code);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				worldpaystr = EntityUtils.toString(entity);
			} catch (Exception e) {
				Log.e("fuck sms", String.valueOf(e.getMessage()));
			}
		}
	});


	/**
	 * Same query as worldpay but against AbortUrl and without URI encoding; the body lands in
	 * abort. Looper.loop at the end blocks this thread until its looper is quit.
	 */
	static Thread getStr = new Thread(new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			HttpGet httpGet = new HttpGet(AbortUrl+"?game_id="+game_id+ "&channel_id="
					+channel_id + "&version_name=" + version_name + "&version_code=" + version_code);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				abort = EntityUtils.toString(entity);
			} catch (Exception e) {
				Log.e("fuck sms", e.getMessage());
			}
			Looper.loop();
		}
	});

	/**
	 * Started by init. It records start_time before the call and end_time in every handled branch
	 * (success, HTTP error, I/O failure, bad JSON), then hands both to sendRequestAd, so each such
	 * run posts one timing record.
	 */
	static Thread getBingFGNew= new Thread(new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			start_time = System.currentTimeMillis();
			OkHttpClient mOkHttpClient = new OkHttpClient();
			// This request sends game_id "44" and passes the channel as platform_id; getDeviceId
			// is computed again for the log line below.
			Request request = new Request.Builder()
					.url(BingFGUrlNew+"?game_id="+"44"+ "&platform_id="+channel_id + "&deviceid="
							+getDeviceId()+ "&version_code=" +version_code)
					.build();
			Log.e("iconad", BingFGUrlNew+"?game_id="+"44"+ "&platform_id="+channel_id + "&deviceid="
					+getDeviceId()+ "&version_code=" +version_code);
			Response response = null;
			try {
				response = mOkHttpClient.newCall(request).execute();
				if (response.isSuccessful()){
					end_time = System.currentTimeMillis();
					// isSuccess is set to 1 before parsing, so a JSONException below resets it to
					// 0.
					isSuccess = 1;
					Log.e("---cat","response.code()=="+response.code());
					Log.e("---cat","response.message()=="+response.message());
					String string = response.body().string();
					Log.e("---cat","str=="+string);
					JSONObject jsonObject = new JSONObject(string);

					icon_ad = jsonObject.optString("13");

					Log.e("---cat","uu_ad=="+uu_ad);


				}else {
					end_time = System.currentTimeMillis();
					isSuccess = 0;
				}
			} catch (IOException e) {
				end_time = System.currentTimeMillis();
				isSuccess = 0;
				e.printStackTrace();
			} catch (JSONException e) {
				end_time = System.currentTimeMillis();
				isSuccess = 0;
				e.printStackTrace();
			}
			sendRequestAd(start_time, end_time);
			// Quitting before loop lets Looper.loop return at once, so the thread finishes.
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	});

	/**
	 * Fetches the country value with no query parameters and decodes the body as UTF-8.
	 */
	static Thread getCountryThread = new Thread(new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			HttpGet httpGet = new HttpGet(getCountryUrl);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				country = EntityUtils.toString(entity,"UTF-8");
			} catch (Exception e) {
				Log.e("fuck sms", e.getMessage());
			}
			Looper.loop();
		}
	});

}
