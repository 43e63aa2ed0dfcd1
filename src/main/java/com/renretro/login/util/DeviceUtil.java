/*
 * Static helpers for device and app facts: app version code and name, a hashed
 * hardware-plus-ANDROID_ID identifier, a random time-based identifier, the external storage root,
 * and appending records to a log file there. They also open links, launch the package installer
 * and end the process. Every method that touches sContext needs init to have run first. getSDPath,
 * getDeviceId_czy, exit and writeFileToSD work without it.
 */
package com.renretro.login.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DeviceUtil {
    /**
     * Shared by the version, APK path, device id, URL and install helpers. It stays null until
     * init runs, so calling those helpers earlier fails with a NullPointerException.
     */
    private static Context sContext;
    public static void init(final Context context) {
        sContext = context;
    }
    /** 获得当前的版本号
     */
    public static int getVersionCode() {
        // Starts at 1 so that a failed package lookup still returns a usable version code; the
        // exception is only printed.
        int versionCode = 1;
        ApplicationInfo info = sContext.getApplicationInfo();
        try {
            versionCode = sContext.getPackageManager().getPackageInfo(info.packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获得硬件的设备号
     *
     * @return
     */
    public static String getDeviceId() {
        String deviceId = null;
        String android_id = null;
        String sDeviceInfo = null;
        try {
            // One digit per Build field: each string's length mod 10, after the fixed prefix "35",
            // making 15 characters in all. For example, a BRAND of "google" (6 characters) adds
            // "6", and a 12-character MODEL adds "2".
            sDeviceInfo  = "35"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10
                    + Build.HOST.length() % 10
                    + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10
                    + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
        }catch (Throwable que){
        }
        try {
            // Any failure here, including a missing context, leaves android_id null instead of
            // aborting the whole id.
            android_id = Settings.Secure.getString(sContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Throwable que){
        }
        try {
            // deviceId is still null at this point. String concatenation turns null operands into
            // the text "null", so the hashed input always starts with "null" and is never null
            // itself.
            deviceId = deviceId + sDeviceInfo + android_id;
        }catch (Throwable que){
        }


        MessageDigest mdg = null;
        try {
            mdg = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // length() is passed as the byte count, which matches the byte array only while every
        // character encodes to a single byte.
        mdg.update(deviceId.getBytes(), 0, deviceId.length());
        byte[] md5sum = mdg.digest();

        StringBuffer strBuf = new StringBuffer();
        // Turns the 16 digest bytes into 32 hex digits. Masking with 0xFF maps a byte of -1 to 255
        // ("ff"), and values under 16 get a leading zero, so 10 becomes "0a" and then "0A" after
        // upper-casing.
        for (int i = 0; i < md5sum.length; i++) {
            // 整数转成十六进制表示
            int newvalue = md5sum[i] & 0xFF;
            if (newvalue < 16)
                strBuf.append("0");
            strBuf.append(Integer.toHexString(newvalue));
        }
        return strBuf.toString().toUpperCase();
    }

    /**
     * Builds a 15-character id from a 9-digit random number and the first six digits of the
     * current millisecond clock. It differs on every call, unlike getDeviceId.
     */
    public static String getDeviceId_czy() {
        Random r = new Random(System.currentTimeMillis());
        String devid = "";
        String time = System.currentTimeMillis()+"";
        // Keeps drawing until the absolute value has exactly nine digits. For example, 123456789
        // is accepted, while 2147483647 (ten digits) and 4096 are drawn again.
        for(;;){
            devid = Math.abs(r.nextInt())+"";
            if(devid.length()==9){
                break;
            }
        }
        devid += time.substring(0,6);
        return devid;
    }

    /**
     * 获得SD卡路径
     */
    public static String getSDPath() {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);                             //判断sd卡是否存在
        // When storage is not mounted, sdDir stays null and the method returns null instead of a
        // path.
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();//获取根目录
        }
        if (sdDir == null) {
            return null;
        }
        // Drops one trailing slash, so "/storage/emulated/0/" becomes "/storage/emulated/0".
        // Callers can then append "/name" safely.
        if(sdDir.substring(sdDir.length() - 1).equals("/")) {
            return sdDir.substring(0, sdDir.length() - 1);
        }
        return sdDir;
    }
    /** 获得APK地址
     */
    public static String getAPKPath() {
        return sContext.getApplicationInfo().sourceDir;
    }

    private static void installApk(final String apk_file_name) {
        if(!new File(apk_file_name).exists()) {
            return;
        }

        //自动安装
        Intent i = new Intent(Intent.ACTION_VIEW); 
        // sContext may be an application context rather than an Activity, and starting an activity
        // from such a context needs FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // After handing the archive to the installer, the method kills its own process, so nothing
        // in the caller runs after this returns.
        i.setDataAndType(Uri.parse("file://" + apk_file_name),
                "application/vnd.android.package-archive"); 
        sContext.startActivity(i);
        
        
        //杀掉进程重新安装
        Process.killProcess(Process.myPid());
    }
    
    /**
     * 获得当前应用版本标识
     * @return
     */
    public static String getVersionName() {
    	// Returns the empty string, not null, when the package lookup fails.
    	String name = "";
    	try {
        	name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return name;
    }

    /**
     * 调用浏览器打开链接
     * @param url
     */
    public static void openURL(String url)
    {
        Log.i("url",url);
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // The link opens in whatever app handles ACTION_VIEW for the parsed URI.
        sContext.startActivity(it);
    }

    /**
     * 退出软件
     */
    public static void exit() {
        // Ends the whole VM with status 0 without finishing activities or running further app
        // code.
        System.exit(0);
    }

    /**
     * Appends one line to userlog.log at the external storage root: a timestamp, five spaces, str,
     * twelve '=' signs, data, then a newline. For example, ("login", "ok") adds "<time>
     * login============ok".
     */
    public static void writeFileToSD(String str,String data)  {
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        String pathName = Environment.getExternalStorageDirectory().getPath() + "/";
        String fileName = "userlog.log";
        try {
            File path = new File(pathName);
            File file = new File(pathName + fileName);
            if( !path.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                // Only the root directory is created here; mkdir does not create missing parents.
                path.mkdir();
            }
            if( !file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            try (RandomAccessFile raf = new RandomAccessFile(file,"rw")) {
                // Moving to the current end makes each call append instead of overwriting earlier
                // records.
                raf.seek(file.length());
                SimpleDateFormat sdf  = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                // writeBytes keeps only the low byte of each char, which is enough for the ASCII
                // timestamp. str and data go through getBytes, so non-ASCII text is written in the
                // platform charset.
                raf.writeBytes(sdf.format(new Date()) + "     ");
                raf.write((str + "============").getBytes());
                raf.write(data.getBytes());
                raf.writeBytes("\n");
            }
        } catch(Exception e) {
            // Any I/O failure is only logged, so callers never learn that the record was lost.
            Log.e("TestFile", "Error on writeFilToSD.");
        }
    }

}
