/*
 * Keeps identity, play-time and account values needed for anti-addiction checks and restarts in
 * static String fields shared across the process. Each value is overwritten by its setter and
 * returned as-is by its getter, and stays null until set. Numeric-looking values such as age,
 * remaining time, fee and online time are held as Strings, so callers parse them themselves.
 */
package com.ralvilin.Listener;

//防沉迷 ，自重启等需要的信息

public class ZdJoyPreventIndugeInfo {
    private static String idcard;
    private static String name;
    private static String plat;
    /**
     * Stored as a String like the other numeric-looking fields, so no range or format check
     * happens here.
     */
    private static String age;
    private static String remain_time;
    private static String runid;
    private static String player_id;
    private static String password;
    private static String pay_fee;
    private static String online_time;

    public  static String getIdcard() {
        return idcard;
    }

    public  static void setIdcard(String idcard) {
        // Qualified with the class name because the parameter shadows the static field. The other
        // setters follow the same pattern.
        ZdJoyPreventIndugeInfo.idcard = idcard;
    }

    public  static String getName() {
        return name;
    }

    public  static void setName(String name) {
        ZdJoyPreventIndugeInfo.name = name;
    }

    public  static String getPlat() {
        return plat;
    }

    public  static void setPlat(String plat) {
        ZdJoyPreventIndugeInfo.plat = plat;
    }

    public  static String getAge() {
        return age;
    }

    public  static void setAge(String age) {
        ZdJoyPreventIndugeInfo.age = age;
    }
    public  static String getRemain_time() {
        return remain_time;
    }
    public  static void setRemain_time(String remain_time) {
        ZdJoyPreventIndugeInfo.remain_time = remain_time;
    }



    public  static String getRunid(){
        return runid;
    }
    public  static void setRunid(String pRunid){
        ZdJoyPreventIndugeInfo.runid=pRunid;
    }
    public  static String getPlayerid(){
        return player_id;
    }
    public  static void setPlayerid(String pPlayerId){
        ZdJoyPreventIndugeInfo.player_id=pPlayerId;
    }
    public  static String getPassword(){
        return password;
    }
    public  static void setPassword(String pPassword){
        ZdJoyPreventIndugeInfo.password=pPassword;
    }
    public  static String getPayfee(){
        return pay_fee;
    }
    /**
     * Writes pay_fee, the same field getPayfee reads, despite the different spelling.
     */
    public  static void setPayfree(String pPayfre){
        ZdJoyPreventIndugeInfo.pay_fee=pPayfre;
    }
    public  static String getOnlinetime(){
        return online_time;
    }
    /**
     * Stores the value unchecked. Null is accepted and returned later by getOnlinetime.
     */
    public static void setOnlinetime(String onlinetime){
        ZdJoyPreventIndugeInfo.online_time=onlinetime;
    }

}
