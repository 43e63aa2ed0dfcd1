/*
 * Keeps login state, account identity, real-name and anti-addiction switches, privacy choice,
 * screen size, orientation and payment stage in static fields shared by the whole process. Each
 * setter overwrites one field and each getter returns its last value, defaulting to false, 0 or
 * null until set. No method checks ranges or links one field to another. The only exception to
 * plain storage is the constructor, which resets the shared login flag.
 */
package com.ralvilin.Listener;

import org.json.JSONObject;

/**
 * 保存全局需要的字段
 */
public class ZdjoyUtil {
    /**
     * Starts false. Changed by setLogin and also reset by the constructor.
     */
    private static boolean islogin;
    private static String mtoken;
    private static int channelID;
    private static  String user_name;
    private static  String password;
    /**
     * Kept as an int whose values are set by callers. No code here checks or maps them.
     */
    private static int is_adult;//是否实名 和 国家渠道服
    private static String p_card; //身份证号
    private static String p_name; //名字
    private static int privacy; // 协议
    private static int indulge;
    /**
     * setPreUserInfo stores the reference it is given, so later changes the caller makes to that
     * JSONObject show through getPreUserInfo.
     */
    private static JSONObject preuserinfo;
    private static String preaccount;
    private static String phoneId;
    private static int preventionSwitch;//防沉迷
    private static int verify;//实名
    private static  int realnameStatic; //国家渠道服
    private static int paystage;//支付阶段
    private static int phonewidth;
    private static int phoneheight;
    /**
     * An int, separate from the String gameId in ZdJoyPayInfo.
     */
    private static int gameid ;
    private static boolean island; //横屏
    public static int getRealnameStatic() {
        return realnameStatic;
    }

    public static void setRealnameStatic(int realnameStatic) {
        ZdjoyUtil.realnameStatic = realnameStatic;
    }
    public static int getVerify() {
        return verify;
    }

    public static void setVerify(int verify) {
        ZdjoyUtil.verify = verify;
    }



    public static int getPreventionSwitch() {
        return preventionSwitch;
    }

    public static void setPreventionSwitch(int preventionSwitch) {
        ZdjoyUtil.preventionSwitch = preventionSwitch;
    }


    public static void setPhoneId(String pPhoneId){
        phoneId=pPhoneId;
    }
    public static String getPhoneId(){
        return phoneId;
    }
    /**
     * Paired with setIndulge further down, which writes the same field.
     */
    public static int getIndulge() {
        return indulge;
    }

    public static void setPreUserInfo(JSONObject juserinfo) {
        ZdjoyUtil.preuserinfo = juserinfo;
    }

    public static JSONObject getPreUserInfo( ){
        return preuserinfo;
    }

    public static void setPreAccount(String preAccount) {
        ZdjoyUtil.preaccount = preAccount;
    }

    public static String getPreAccount(){
        return preaccount;
    }

    public static void setIndulge(int indulge) {
        ZdjoyUtil.indulge = indulge;
    }

    public static  int getPrivacy() {
        return privacy;
    }

    public static  void setPrivacy( int privacy) {
        ZdjoyUtil.privacy = privacy;
    }
    public static  String getP_name() {
        return p_name;
    }

    public static  void setP_name( String name) {
        ZdjoyUtil.p_name = name;
    }
    public static  String getP_card() {
        return p_card;
    }

    public static  void setP_card(String p_card) {
        ZdjoyUtil.p_card = p_card;
    }





    public static int  getIs_adult() {
        return is_adult;
    }
    public static void setIs_adult(int is_a) {
        ZdjoyUtil.is_adult = is_a;
    }
    public static  String getUser_name() {
        return user_name;
    }

    public static  void setUser_name(String user_name) {
        ZdjoyUtil.user_name = user_name;
    }

    public static  String getPassword() {
        return password;
    }

    public static  void setPassword(String password) {
        ZdjoyUtil.password = password;
    }


    public static int getChannelID() {
        return channelID;
    }

    public static void setChannelID(int channelid ) {
        ZdjoyUtil.channelID = channelid;
    }
    /**
     * Because islogin is static, constructing any instance sets the process-wide login flag back
     * to false. For example, after setLogin(true), new ZdjoyUtil() makes isLogin() return false.
     */
    public ZdjoyUtil(){
        islogin=false;
    }
    public static boolean isLogin(){
        return islogin;
    }

    public static void setLogin(boolean b){
        islogin=b;
    }
    public static String getToken(){
        return mtoken;
    }

    public static void setToken(String token){
        mtoken=token;
    }
    /**
     * Returns 0 until setWidth is called, and getHeight behaves the same way. Callers must store
     * the screen size before reading it.
     */
    public static int getWidth(){
        return phonewidth;
    }
    public static void setWidth(int pwidth){
        phonewidth=pwidth;
    }
    public static int getHeight(){
        return phoneheight;
    }
    public static void setHeight(int pheight){
        phoneheight=pheight;
    }
    public static int getGameid(){
        return gameid;
    }
    public static void setGameid(int pGameid){
        gameid=pGameid;
    }

    /**
     * Returns the orientation flag set by setIsland, false by default.
     */
    public static  boolean isIsland(){
        return island;
    }
    public static void setIsland(boolean pisIsland){
         island= pisIsland;
    }
    /**
     * Stores the stage as given. Nothing here limits the value or the order in which stages are
     * set.
     */
    public static void setPayStage( int pstage){
        paystage=pstage;
    }
    public static int getPayStage(){
        return paystage;
    }
}
