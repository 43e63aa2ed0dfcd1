/*
 * Holds the current session in static fields: login flag, token, user name, password, channel,
 * screen size, game id, real-name and anti-addiction settings, and pre-login account data. Any
 * code can read or overwrite these values through the static accessors, and there is no locking,
 * so the last writer wins across threads. Unset strings and objects read as null, ints as 0 and
 * booleans as false.
 */
package com.renretro.login.util;

import org.json.JSONObject;

public class ZdjoyUtil {
    /**
     * Set through setLogin. It is also reset by the constructor, which affects every reader
     * because the field is static.
     */
    private static boolean islogin;//当前是否登陆状态
    private static String mtoken;//登陆返回的token
    private static String user_name;//登陆后返回的user_name
    private static String channelID;//当前渠道
    private static int phonewidth;
    private static int phoneheight;
    private static int gameid;
    private static boolean island;
    private static int paystage;
    private static boolean isAgree;
    private static boolean isHoliday;
    private static String birthday;//生日
    private static String p_name;//姓名
    private static String p_card;//身份证号
    private static int is_adult;//是否成年人
    private static int privacy;//隐私设置
    private static String preaccount;//预登陆账号
    /**
     * Stores the caller's JSONObject reference as it is, so later changes to that object are
     * visible through getPreUserInfo.
     */
    private static JSONObject preuserinfo;//预登陆用户信息
    private static int indulge;
    /**
     * Kept as plain text in memory for as long as the process runs.
     */
    private static String password;
    private static String phoneId;
    /**
     * preventionSwitch, verify and realnameStatic are stored as ints exactly as given; nothing
     * here checks their range.
     */
    private static int preventionSwitch;//防沉迷开关
    private static int verify;//验证类型
    private static int realnameStatic;//实名认证状态


    public static int getRealnameStatic() {
        return realnameStatic;
    }
    public static void setRealnameStatic(int realnameStatic) { ZdjoyUtil.realnameStatic = realnameStatic; }


    public static int getVerify() {
        return verify;
    }

    public static void setVerify(int verify) { ZdjoyUtil.verify = verify; }

    public static int getPreventionSwitch() {
        return preventionSwitch;
    }
    public static void setPreventionSwitch(int preventionSwitch) { ZdjoyUtil.preventionSwitch = preventionSwitch; }

    public static void setPhoneId(String phoneId){
        ZdjoyUtil.phoneId = phoneId;
    }

    public static String getPhoneId() {return phoneId;}

    /**
     * indulge is an int flag set through setIndulge and returned unchanged here.
     */
    public static int getIndulge() {
        return indulge;
    }

    public static void setPreUserInfo(JSONObject preuserinfo) {ZdjoyUtil.preuserinfo = preuserinfo; }

    public static JSONObject getPreUserInfo() {return preuserinfo;}

    public static void setPreAccount(String preaccount) {ZdjoyUtil.preaccount = preaccount; }

    public static String getPreAccount() {return preaccount;}


    public static void setIndulge(int indulge) {
        ZdjoyUtil.indulge = indulge;
    }

    public static int getPrivacy() {
        return privacy;
    }

    public static void setPrivacy(int privacy) {ZdjoyUtil.privacy = privacy; }

    public static String getP_name() {
        return p_name;
    }

    public static void setP_name(String p_name) {
        ZdjoyUtil.p_name = p_name;
    }

    public static String getP_card() {
        return p_card;
    }

    public static void setP_card(String p_card) {
        ZdjoyUtil.p_card = p_card;
    }

    public static int getIs_adult() {
        return is_adult;
    }

    public static void setIs_adult(int is_adult) {
        ZdjoyUtil.is_adult = is_adult;
    }

    public static String getUser_name() {
        return user_name;
    }

    public static void setUser_name(String user_name) {
        ZdjoyUtil.user_name = user_name;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        ZdjoyUtil.password = password;
    }
    public static String getChannelID() {
        return channelID;
    }

    public static void setChannelID(String channelID) {
        ZdjoyUtil.channelID = channelID;
    }

    /**
     * Creating any instance clears the shared login flag, even for a session that is already
     * logged in.
     */
    public ZdjoyUtil() {
        islogin = false;
    }
    public static boolean isLogin() {
        return islogin;
    }
    public static void setLogin(boolean login) {
        islogin = login;
    }

    public static String getToken() {
        return mtoken;
    }
    public static void setToken(String token) {
        mtoken = token;
    }
    public static int getWidth() {
        return phonewidth;
    }
    public static void setWidth(int width) {
        phonewidth = width;
    }

    public static int getHeight() {
        return phoneheight;
    }
    public static void setHeight(int height) {
        phoneheight = height;
    }

    public static int getGameid() {
        return gameid;
    }
    public static void setGameid(int gameid) {
        ZdjoyUtil.gameid = gameid;
    }

    /**
     * island is set through setIsland and is false until that setter runs.
     */
    public static boolean isIsland() {
        return island;
    }

    public static void setIsland(boolean isLand) {ZdjoyUtil.island = isLand;}

    /**
     * paystage keeps whatever int is given; no stage order is checked here.
     */
    public static void setPayStage(int payStage) { ZdjoyUtil.paystage = payStage; }
    public static int getPayStage() {
        return paystage;
    }

    public static String getBirthday() {
        return birthday;
    }
    public static void setBirthday(String birth) {
        birthday = birth;
    }

    /**
     * Reads false until setAgree is called, because static booleans start as false.
     */
    public static boolean getAgree() {
        return isAgree;
    }

    public static void setAgree(boolean isagee) {ZdjoyUtil.isAgree = isagee;}

    public static boolean getHoliday() {
        return isHoliday;
    }

    /**
     * isHoliday is only stored here; nothing in this class reads it to change other values.
     */
    public static void setHoliday(boolean isholiday) {ZdjoyUtil.isHoliday = isholiday;}
}
