/*
 * Shared constants for the app, all static final: numbered codes for the states of an update
 * download, the update server host, port and saved package file name, user-facing messages and
 * notification titles, broadcast action strings, and service URLs. Some action strings are defined
 * by the app, and others repeat Android's own system actions word for word. Every value is fixed
 * at compile time, so any class can read it without setup. A sender and a receiver of a broadcast
 * only match if both use the same constant.
 */
package com.nornenix.MobileManager.constans;

public class SysConstans {
	
	//下载更新时出现错误(网络出现问题)
	public final static int DOWN_SOCKET_ERROR = 3;
	
	//软件更新成功
	public final static int DOWN_OVER = 2;
	
	//开始更新
	public final static int DOWN_UPDATE = 1;
	
	//保存下载服务器IP 地址
	public static final String SERVERIP = "server.example";
	
	//保存端口号
	public static final int SERVERPORT = 8500;
	
	//软件升级 手机新版本自动下载完毕后存放地点文件名
	public static final String SAVEAPK_NAME="NornenixFastLifePhone.apk";
	
	//软件升级 下载完毕后存放地点文件名
	public static final String SAVE_FILENAME = "NornenixFastLifePhone.apk";
	
	/**
	 * Integer selectors with values 2 and 1. They need to stay different from each other for any
	 * code that compares them to tell the two views apart.
	 */
	public static final int APPMAN_LISTVIEW=2;
	public static final int UPSPEED_LISTVIEW=1;
	
	
	//下载完成,将进行安装!
	public static final String COMPLETE_MSG="下载完成,将进行安装!";
	
	//升级失败,请检查网络是否正常或存储空间最否足够!
	public static final String DONLOADE_RROR_MSG="升级失败,请检查网络是否正常或存储空间最否足够!";
	
	//请下载最新版本！
	public final static String UPDATE_MSG="请下载最新版本！";
	/**
	 * App-defined broadcast action. Senders and receivers must use this exact string, or the
	 * broadcast is never delivered to them.
	 */
	public static final String NITIFY_UP_VERISON = "com.nornenix.upversion.action";
	
	//消息通知栏标题
	public static final String NOTIFACTION_CONTENT = "手机系统管理专家";
	/**
	 * Continues the DOWN_ code series (1 update started, 2 finished, 3 network error), so any new
	 * download state needs a number not already taken.
	 */
	public static final int DOWN_SAVEFILE_ERROR = 4;
	
	//全局应用更新提示框标题
	public static final String SYS_BOOT_TITLE = "160手机助手服务已启动";
	//全局应用登录提示框标题
	public static final String SYS_LOGIN_TITLE = "160手机助手";
	
	
	//更新速度界面
	public static final String UPDATE_UPSPEED_UI_RECEIVER_ACTION = "com.nornenix.MobileManager.updateUpSpeedUI";
	//更新应用管理界面
	public static final String UPDATE_UI_RECEIVER_ACTION = "com.nornenix.MobileManager.updateUI";
	//更新应用管理服务界面
	public static final String UPDATE_UI_RECEIVER_ACTION_APPMAN = "com.nornenix.MobileManager.updateUI.appman";
	
	//开机启动广播action
	public static final String MY_BOOT_COMPLETED="android.intent.action.BOOT_COMPLETED";
	//安装更新完成广播action
	public static final String MY_PACKAGE_ADDED="android.intent.action.PACKAGE_ADDED";
	//应用卸载完成广播action
	public static final String MY_PACKAGE_REMOVED="android.intent.action.PACKAGE_REMOVED";
	//wify 改变广播
	public static final String WIFI_3G_CLEAN_0 = "com.nornenix.MobileManager.WIFI_3G_CLEAN_0";
	//手机自动升级路径
	public static final String UPDATE_URL = "http://www.vendor.example/service/SJUpdate.aspx?u=";
	//提交建议
	public static final String ADVICE_HOST_URL = "http://www.vendor.example/service/feedback.aspx?aid=6&code=FLPhone";
	//网络监听广播 action
	public static final String LISTENER_NET_CONNECTION_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	//关机action
	public static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
	//升级失败更新浮层金额号码
	public static final String UPDATE_JIN_NUMBER = "com.nornenix.MobileManager.UPDATE_JIN_NUMBER";
	/**
	 * Another app-defined action string. Changing it breaks the match with any component that
	 * filters on the old value.
	 */
	public static final String FIRST_COMMING_ACTION = "com.nornenix.firstcomming.action";
	
}
