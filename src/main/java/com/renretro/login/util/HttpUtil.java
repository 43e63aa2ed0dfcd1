/*
 * Blocking HTTP calls to the account, real-name and payment servers; each returns a message, flag
 * or raw body instead of throwing. Account login and registration share one accmng.php endpoint
 * and differ only in the query they send. The identity-check methods pad or trim the id to 32
 * characters before sending it. savePayInfo posts a form through submitPostData, which builds the
 * body with getRequestData and reads the reply with dealResponseResult. Every call waits for the
 * network, so callers have to run these methods off the UI thread.
 */
package com.renretro.login.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.ta.TASyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
    static private TASyncHttpClient syncHttpClient = null;
    private static String onekeyregister_url = "http://passport.sdk-one.example/account/onekeyRegisterSdk";
    private static String register_url = "http://passport.sdk-one.example/account/register";
    private static String login_url = "http://passport.sdk-one.example/account/loginSdk";
    private static String create_order = "http://passport.sdk-two.example/account/createOrder";
    private static String get_ip_url = "http://passport.sdk-one.example/pay/getIp";
    private static String get_alipay_sign = "http://passport.sdk-two.example/pay/alipay_sign";
    private static String get_weixin_sign = "http://passport.sdk-two.example/pay/huifubao_sign";

    private static String check_adult_url = "http://passport.sdk-two.example/account/checkAdult";
    private static String check_card_info_url = "http://passport.sdk-two.example/account/checkCardInfo";
    private static String check_idcard = "http://manage.sdk-one.example/api/id_card_check";
    private static String get_card_name_url = "http://passport.sdk-two.example/account/getCardName";
    private static String check_realname = "http://manage.sdk-one.example/api/id_card_query";
    private static String anti_addiction_loginout = "http://manage.sdk-one.example/api/anti_addiction_loginout";
    private static String get_intfacecontrol_url = "https://ssl.sdk-one.example/ZGame/interface/getintfacecontrol.php?";
    private static Dialog mDialog;

    /**
     * String.valueOf turns a null argument into "null" before encoding, so a missing value is sent
     * as that text. The catch only runs if the charset name is rejected, in which case the value
     * goes out unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns a display message, not a code: "登录成功" means success. Empty input and any network or
     * JSON failure both return "登录失败".
     */
    public static String CheckLogin(Context context,String user_name,String password,String gamename){
        if(user_name.equals("") || user_name == null
                || password.equals("") || password == null) {
            return "登录失败";
        }
        String parameter = "acc=" + encodeParam(user_name) + "&pswd=" + encodeParam(password) + "&plat=" + encodeParam(gamename);
        // game is fixed at 5100 here, while the registration methods take it from mer_id.
        // iscreate=0 asks the same endpoint for a login instead of an account creation.
        parameter += "&game=" + 5100 + "&mark=2&iscreate=0";
        HttpGet httpGet = new HttpGet("https://ssl.sdk-one.example/ZGame/accmng.php?"+parameter);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);
            Log.e("sdk_one",strResult);
            JSONObject jsonObject = new JSONObject(strResult);
            // optInt reads a missing or non-numeric result as 0, which maps to the success text.
            // Codes 1, 2 and 5 get fixed messages, code 6 shows the server's msg field, and any
            // other code gives "未知错误".
            int result = jsonObject.optInt("result");
            String data = result==0 ? "登录成功" : "未知错误";
            data = result==1 ? "账号已存在" : data;
            data = result==2 ? "密码错误" : data;
            data = result==5 ? "账号不存在" : data;
            if(result == 6)
                data = jsonObject.optString("msg")!=null ?jsonObject.optString("msg") :"未知错误";
            return data;
        } catch (Exception e) {
            return "登录失败";
        }
    }

    /**
     * Passwords shorter than six characters are rejected locally without a request. On success the
     * method returns the string "0"; on anything else it returns "注册失败".
     */
    public static String Register(Context context,final String user_name,final String password,final int mer_id,final String gamename) {
        if(user_name.equals("") || user_name == null
                || password.equals("") || password == null || password.length() < 6) {
            return "注册失败";
        }
        String parameter = "acc=" + encodeParam(user_name) + "&pswd=" + encodeParam(password) + "&plat=" + encodeParam(gamename);
        parameter += "&game=" + mer_id + "&mark=2";
        parameter += "&iscreate=1";

        HttpGet httpGet = new HttpGet("https://ssl.sdk-one.example/ZGame/accmng.php?"+parameter);
        Log.e("sdk_one","https://ssl.sdk-one.example/ZGame/accmng.php?+parameter");
        HttpClient httpClient = new DefaultHttpClient();
        String error = "注册失败";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(strResult);
            int res = jsonObject.optInt("result");
            // Only result 0 counts as success; the server's other codes are not distinguished.
            if(res == 0) {
                return res +"";
            }else
                return error;
        } catch (Exception e) {
            return error;
        }
    }

    /**
     * The new account name is the current local time to the second, so "20240101120000" style
     * names come out, and two calls within the same second request the same name. On success the
     * name itself is returned, so callers can tell it apart from the failure text.
     */
    public static String OnekeyRegister(Context context,final int mer_id,final String password,final String gamename) {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss");
        String user_name = format.format(new Date());

        String parameter = "acc=" + encodeParam(user_name) + "&pswd=" + encodeParam(password) + "&plat=" + encodeParam(gamename);
        parameter += "&game=" + mer_id + "&mark=2";
        parameter += "&iscreate=1";

        HttpGet httpGet = new HttpGet("https://ssl.sdk-one.example/ZGame/accmng.php?"+parameter);
        // 日志中不输出密码
        Log.e("sdk_one","https://ssl.sdk-one.example/ZGame/accmng.php?acc=" + user_name + "&plat=" + gamename
                + "&game=" + mer_id + "&mark=2&iscreate=1");
        HttpClient httpClient = new DefaultHttpClient();
        String error = "注册失败";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);

            JSONObject jsonObject = new JSONObject(strResult);
            Log.e("sdk_one",jsonObject.toString());

            int res = jsonObject.optInt("result");
            if(res == 0) {
                return ""+user_name;
            }else {
                Log.e("sdk_one", "注册失败");
                return error;
            }
        } catch (Exception e) {
            return error;
        }
    }

    /**
     * Parses the whole response body as an integer. A network failure, an empty body or a body
     * such as "yes" all return 0, so 0 cannot be told apart from a failed call.
     */
    public static int CheckAdult(Context mContext,String user_name){
        String url = check_adult_url + "?user_name=" + encodeParam(user_name);
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        String strResult = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            strResult = EntityUtils.toString(httpEntity);
        } catch (Exception e) {
        }
        int status = 0;
        try {
            status = Integer.valueOf(strResult);
        } catch (NumberFormatException e) {
        }
        return status;
    }

    /**
     * Returns the raw response body, or "" when the request fails. The card name travels in the
     * parameter named name_crad.
     */
    public static String CheckCardInfo(Context mContext,String user_name,String pname,String pname_card){
        String url = check_card_info_url + "?user_name=" + encodeParam(user_name) + "&pname=" + encodeParam(pname) + "&name_crad=" + encodeParam(pname_card);
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        String strResult = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            strResult = EntityUtils.toString(httpEntity);
        } catch (Exception e) {
        }
        return strResult;
    }

    /**
     * The id is first forced to 32 characters by padding or trimming, and only ai_si_di is sent
     * unencoded. Success requires errcode "0" and a result whose status is "0" with a pi that is
     * neither empty nor "null".
     */
    public static Boolean uploadIdCard(int plat_name, String ai_si_di, String name,String idNum) {
        int length = ai_si_di.length();
        Boolean isSuccess = false;
        // Short ids are padded with 'z', so "abc" becomes "abc" followed by 29 'z' characters. Ids
        // longer than 32 are cut to their first 31 characters.
        if (length < 32) {
            for (int i = 1; i <= 32-length; i++) {
                ai_si_di = ai_si_di+"z";
            }
        } else if(length > 32) {
            ai_si_di = ai_si_di.substring(0,31);
        }
        String url = check_idcard + "?plat_name="+plat_name+"&ai_si_di="+ai_si_di+"&name="+encodeParam(name)+"&idNum="+encodeParam(idNum);
        Log.e("CheckIdCard",check_idcard + "?plat_name="+plat_name+"&ai_si_di="+ai_si_di);
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);
            Log.e("uploadIdCard",strResult);
            JSONObject jsonObject = new JSONObject(strResult);
            String errcode = jsonObject.optString("errcode");
            Log.e("uploadIdCard",errcode);
            if (errcode.equals("0")) {
                // If the reply lacks data or result, optJSONObject yields null and the next call
                // throws. The catch below then turns that into false.
                JSONObject json = jsonObject.optJSONObject("data").optJSONObject("result");
                String status = json.optString("status");
                String pi = json.optString("pi");
                if (status.equals("0") && !pi.equals("null") && !pi.equals("")) {
                    isSuccess = true;
                }
            }
            return isSuccess;
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * Same id shaping and success rule as uploadIdCard, but it only queries the existing record;
     * no name or id number is sent.
     */
    public static Boolean checkRealName(int plat_name, String ai_si_di) {
        int length = ai_si_di.length();
        if (length < 32) {
            for (int i = 1; i <= 32-length; i++) {
                ai_si_di = ai_si_di+"z";
            }
        } else if(length > 32) {
            ai_si_di = ai_si_di.substring(0,31);
        }
        String url = check_realname + "?plat_name="+plat_name+"&ai_si_di="+ai_si_di;
        Log.e("CheckIdCard", url);
        Boolean isSuccess = false;
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(strResult);
            if (jsonObject.optString("errcode").equals("0")) {
                JSONObject json = jsonObject.optJSONObject("data").optJSONObject("result");
                isSuccess = json.optString("status").equals("0") && !json.optString("pi").equals("null") && !json.optString("pi").equals("");
            }
            return isSuccess;
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * Reports the anti-addiction login or logout state given by bt. Only errcode "0" counts as
     * success; the rest of the reply is ignored.
     */
    public static Boolean realNameLogin(int plat_name, String ai_si_di, int bt) {
        int length = ai_si_di.length();
        Boolean isSuccess = false;
        if (length < 32) {
            for (int i = 1; i <= 32-length; i++) {
                ai_si_di = ai_si_di+"z";
            }
        } else if(length > 32) {
            ai_si_di = ai_si_di.substring(0,31);
        }
        String url = anti_addiction_loginout+"?plat_name="+plat_name+"&ai_si_di="+ai_si_di+"&bt="+bt;
        Log.e("CheckIdCard",url);
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(strResult);
            String errcode = jsonObject.optString("errcode");
            isSuccess = errcode.equals("0");
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * LinkedHashMap keeps the fields in insertion order in the posted form. String.valueOf sends
     * any null getter result as the text "null".
     */
    public static boolean savePayInfo(com.ralvilin.Listener.ZdJoyPayInfo info, int state) {
        Map<String, String> params = new java.util.LinkedHashMap<String, String>();
        params.put("order_id", String.valueOf(info.getOrder_id()));
        params.put("subject", String.valueOf(info.getSubject()));
        params.put("body", String.valueOf(info.getBody()));
        params.put("price", String.valueOf(info.getPrice()));
        params.put("plat_id", String.valueOf(info.getPlatId()));
        params.put("server_id", String.valueOf(info.getServerId()));
        params.put("login_id", String.valueOf(info.getLoginId()));
        params.put("pay_channel", String.valueOf(info.getPay_channel()));
        params.put("state", String.valueOf(state));
        try {
            // submitPostData returns "-1" or "err: ..." on failure. Neither text parses as a JSON
            // object, so both end in the catch and return false; a reply without result defaults
            // to -1, which is also false.
            return new JSONObject(submitPostData(create_order, params, "utf-8")).optInt("result", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the raw response body, or "" when the request fails.
     */
    public static String GetCradName(Context mContext,String user_name){
        String url = get_card_name_url + "?user_name=" + encodeParam(user_name);
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        String strResult = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            strResult = EntityUtils.toString(httpEntity);
        } catch (Exception e) {
        }
        return strResult;
    }

    /**
     * Returns the server's raw reply body unparsed, or "" on any failure.
     */
    public static String GetIP(Context mContext){
        HttpGet httpGet = new HttpGet(get_ip_url);
        HttpClient httpClient = new DefaultHttpClient();
        String strResult = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            strResult = EntityUtils.toString(httpEntity);
        } catch (Exception e) {
        }
        return strResult;
    }

    /**
     * 以POST方式提交数据
     *
     * @param strUrlPath
     * @param params
     * @param encode
     * @return
     */
    public static String submitPostData(String strUrlPath,
                                        Map<String, String> params, String encode) {
        // Returns the body of a 200 response, "-1" for any other status, and "err: " plus the
        // message on an I/O failure. Callers must treat those two texts as errors.
        byte[] data = getRequestData(params, encode).toString().getBytes();

        try {

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(
                    strUrlPath).openConnection();
            // Only the connect phase is limited to 3000 ms; no read timeout is set.
            httpURLConnection.setConnectTimeout(3000);// 连接超时 单位毫秒
            httpURLConnection.setDoInput(true);// 打开输入流 以便从服务器获取数据
            httpURLConnection.setDoOutput(true);// 打开输出流 以便向服务器提交数据
            httpURLConnection.setRequestMethod("POST");// 设置以Post方式提交数据
            httpURLConnection.setUseCaches(false);// 使用Post方式不能使用缓存
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // The length is the byte count of the encoded body, which is pure ASCII after URL
            // encoding.
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));

            // 获得输出流 写入提交的参数
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // 将参数输出到服务器
            outputStream.write(data);
            // Asking for the response code sends the request and waits for the server's status
            // line.
            int response = httpURLConnection.getResponseCode();// 获得服务器的响应码
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                return dealResponseResult(inputStream);// 处理服务器的响应结果
            } else
                return "-1";
        } catch (IOException e) {
            return "err: " + e.getMessage();
        }

    }

    /**
     * 封装请求体信息
     *
     * @param params
     * @param encode
     * @return
     */
    public static StringBuffer getRequestData(Map<String, String> params,
                                              String encode) {
        // Joins the entries as key=value pairs separated by '&', encoding only the values. For
        // example, {a:"1", b:"x y"} gives "a=1&b=x+y". Keys are sent as they are.
        StringBuffer stringBuffer = new StringBuffer();// 存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            // Removes the final '&'. For an empty map this index is -1 and throws; the catch then
            // leaves an empty body.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer;
    }

    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     *
     * @param inputStream
     *            服务器的响应输入流
     * @return
     */
    public static String dealResponseResult(InputStream inputStream) {
        // Copies the stream to memory in 1024-byte chunks until end of stream. If a read fails,
        // whatever arrived before the error is returned.
        String resultData = null; // 存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes with the platform default charset, whatever encoding the server used.
        resultData = new String(byteArrayOutputStream.toByteArray());
        return resultData;
    }
}
