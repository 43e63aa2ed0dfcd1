/*
 * Holds the fields of the current payment order and the payment channel settings in static fields,
 * so every part of the process reads and writes one shared copy. Each setter overwrites the last
 * value and each getter returns it. Until set, a getter returns null, or 0 for wxagent_id.
 * Creating an instance adds no state of its own.
 */
package com.ralvilin.Listener;

/**
 *pay 信息
 */
public class ZdJoyPayInfo {
    /**
     * Every field is static, so values from one order stay in place for the next until a setter
     * overwrites them.
     */
    private static String order_id;  //订单号 ok
    private static String body;   //内容 ok
    private static String subject; //标题  ok
    private static String plat_id; //平台id  ok
    /**
     * Read and written through getPay_platname and setPay_platname, not through accessors named
     * after the field.
     */
    private static String plat_name; //区服名称 ok
    /**
     * Exposed through getServerId and setServerId. The int serverId below is a separate field that
     * no accessor here touches.
     */
    private static String server_id;  //服务器id  登陆 ok
    private static String login_id; //登陆id ok
    private static String price; //原价 ok


    private static String pay_channel;//支付渠道 支付宝 和微信
    private static String pay_type; //购买方式
    /**
     * Stays 0 until setwxagent_id is called.
     */
    private static int wxagent_id;//微信代理
    private static String wxappid; //微信appid
    private static String aliappid; //folatform key
    private static int serverId;
    private static String gameId;
    private static String App_Name;

    public static  String getPay_channel(){
        return pay_channel;
    }
    public static void setPay_channel(String channel){
        pay_channel=channel;
    }
    public static  String getPay_platname(){
        return plat_name;
    }
    public static void setPay_platname(String payplatname){
        plat_name=payplatname;
    }
    public static  String getPay_type(){
        return pay_type;
    }
    public static void setPay_type(String paytype){
        pay_type=paytype;
    }

    /**
     * final on a static method stops a subclass from hiding it.
     */
    public static final String getSubject() {
        return subject;
    }

    public static final void setSubject(String setSubject) {
        subject = setSubject;
    }

    public  static String getBody() {
        return body;
    }

    public static void setBody(String setBody) {
        body = setBody;
    }

    public  static String getOrder_id() {
        return order_id;
    }

    public  static void setOrder_id(String orderid) {
        order_id = orderid;
    }

    public  static String getPlatId() {
        return plat_id;
    }

    public  static void setPlatId(String id) {
        plat_id = id;
    }

    /**
     * Returns the String server_id, not the int serverId.
     */
    public  static String getServerId() {
        return server_id;
    }
    public  static void setServerId(String id) {
        server_id = id;
    }

    public  static String getLoginId() {
        return login_id;
    }

    public static void setLoginId(String id) {
        login_id = id;

    }

    public static String getPrice() {
        return price;
    }

    public static void setPrice(String orderprice) {
        price = orderprice;
    }

    /**
     * Sets nothing, because every field is static and shared by all instances.
     */
    public ZdJoyPayInfo(){
    }

    public static void setwxagent_id(int pwxagent_id){
        wxagent_id=pwxagent_id;
    }
    public static  int getwxagent_id(){
        return wxagent_id;
    }
    public static String getAppname(){
        return App_Name;
    }
    public static void setAppname(String pApp_Name){
        App_Name=pApp_Name;
    }
    public static String getWxappid(){
        return wxappid;
    }
    public static void setwxappid(String pwxappid){
        wxappid=pwxappid;
    }
    public static  String getAliappid(){
        return aliappid;
    }
    public static void setAliappid(String paliappid){
        aliappid=paliappid;
    }
    /**
     * A String, separate from the int gameid kept in ZdjoyUtil. Setting one does not update the
     * other.
     */
    public static  String getGameid(){
        return gameId;
    }
    public static void  setGameid(String pgameId){
        gameId=pgameId;
    }
}
