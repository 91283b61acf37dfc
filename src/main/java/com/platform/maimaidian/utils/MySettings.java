/*
 * Holds the app's global settings as static fields. These include build flags and service endpoint
 * bases, plus mutable login, user and shop state. Any class can read or overwrite these fields
 * directly, with no synchronization.
 */
package com.platform.maimaidian.utils;

public class MySettings {
	public static final boolean debug = false;
	public static final boolean VM=false;
	public static final String downLoadURL = "http://app-server.example/MaiMaiDian.apk";
	public static String HeadquartersID = "053100001";
	public static String PAY_RSA_SIGN_URI = "http://app-server.example/AlipayServer/PayService.asmx/InforSign";               //支付宝验签
	public static final String NOTIFY_URL="http://app-server.example/AlipayServer/notify_url.aspx"; 
	public static String REQUESTURI="http://app-server.example/Interactive.asmx/";//交互服务
	public static String  HeadquartersURL="http://hq-service.example/toc/tocservice.asmx/";
	/**
	 * The app starts logged out with every user field null, and nothing in this class resets them.
	 */
	public static boolean isLogin=false;
	public static String user_id=null;
	public static String customer_zfb=null;
	/**
	 * "0" is the default and means not a group owner.
	 */
	public static String is_chief="0";//默认非群主
	public static String userName=null;
	public static String userMobile=null;
	public static String IdentifyCode=null;
	public static String session_id=null;
	public static int shoppingnum=-1;
	public static String shopName="示例店";  //初始化为总店
	public static String shopGuid="";
	public static String shopPhoneNo="";

	/**
	 * Both versions start at 1, so they compare equal until one of them is changed.
	 */
	public static int APP_NEW_VERSION=1; //新版本号
	public static int APP_OLD_VERSION=1;  //旧版本号
	public static String REQUESTURI_USER="http://user-service.example/userapi.svc/userapi";

}
