/*
 * Holds one payment order and the payment channel's app ids, all in static fields. Every caller
 * shares the same single record, and each setter overwrites it for everyone. The fields must be
 * set before the values are read for a payment; unset strings read as null and unset ints as 0.
 */
package com.renretro.login.util;

public class ZdJoyPayInfo {
    private static String pay_channel;
    //阿里支付宝和微信跳转支付方式的Appid
    private static String aliappid;
    private static String wxappid;

    /**
     * serverId (int) and server_id (String) are separate fields; the server id accessors use
     * server_id.
     */
    private static int serverId;
    private static int wxagent_id;
    private static String order_id;//订单号
    private static String plat_id;//平台id
    private static String server_id;//服务器id
    private static String login_id;//用户id
    private static String gameId;//游戏id
    private static String price;//支付金额
    private static String subject;
    private static String body;//支付说明
    /**
     * Read and written through getPay_platname and setPay_platname rather than accessors named
     * after the field.
     */
    private static String   plat_name;
    private static String pay_type;
    private static String App_Name;

    /**
     * pay_channel is one of the order fields that callers send with the other order data.
     */
    public static String getPay_channel() {
        return pay_channel;
    }
    public static void setPay_channel(String pay_channel) {
        ZdJoyPayInfo.pay_channel = pay_channel;
    }

    public static String getPay_platname() {
        return plat_name;
    }
    public static void setPay_platname(String Pay_platname) { ZdJoyPayInfo.plat_name = Pay_platname; }
    public static String getPay_type() {
        return pay_type;
    }
    public static void setPay_type(String pay_type) {
        ZdJoyPayInfo.pay_type = pay_type;
    }

    public static final String getSubject() {
        return subject;
    }

    public static final void setSubject(String subject) {
        ZdJoyPayInfo.subject = subject;
    }

    public static String getBody() {
        return body;
    }

    public static void setBody(String body) {
        ZdJoyPayInfo.body = body;
    }

    public static String getOrder_id() {
        return order_id;
    }

    public static void setOrder_id(String order_id) {
        ZdJoyPayInfo.order_id = order_id;
    }

    public static String getPlatId() {
        return plat_id;
    }
    public static void setPlatId(String platid) {
        plat_id = platid;
    }

    public static String getServerId() {
        return server_id;
    }
    public static void setServerId(String serverid) {
        server_id = serverid;
    }

    public static String getLoginId() {
        return login_id;
    }
    public static void setLoginId(String loginid) {
        login_id = loginid;
    }

    public static String getPrice() {
        return price;
    }
    public static void setPrice(String money) {
        price = money;
    }

    /**
     * wxagent_id is kept as an int, unlike the string ids above.
     */
    public static void setwxagent_id(int agent_id){
        wxagent_id = agent_id;
    }
    public static int getwxagent_id(){
        return wxagent_id;
    }

    public static String getAppname() {
        return App_Name;
    }
    public static void setAppname(String appname) {
        App_Name = appname;
    }

    public static String getWxappid() {
        return wxappid;
    }

    public static void setwxappid(String appid) {
        wxappid = appid;
    }

    public static String getAliappid() {
        return aliappid;
    }

    public static void setAliappid(String appid) {
        aliappid = appid;
    }

    public static String getGameid() {
        return gameId;
    }

    public static void setGameid(String gameid){
        gameId = gameid;
    }



}
