package com.rensavex.open;

import android.app.Activity;
import android.content.Context;

import com.rensavex.host.callback.SdkCore;

public class RensaVexSDK {
	
	/**
	 * SDK初始化
	 * @param context
	 * @param appId
	 * @param sign
	 * @param packetId
	 * @param debugMode
	 * @param initListener
	 */
	public static void init(Context context, String appId, String sign, String packetId, int debugMode, MyInitListener initListener) {
		SdkCore.getInstance().init(context, appId, sign, packetId, debugMode, initListener);
	}
	
	/**
	 * 登录
	 * @param context
	 * @param loginListener
	 */
	public static void login(Context context, MyLoginListener loginListener) {
		SdkCore.getInstance().login(context, loginListener);
	}
	
	/**
	 * 切换账户
	 * @param context
	 */
	public static void switchAccount(Context context) {
		SdkCore.getInstance().switchAccount(context);
	}

	/**
	 * 用户信息上报
	 * @param context
	 * @param dataType	上报类型
	 * @param serverID
	 * @param roleName
	 * @param roleLevel
	 * @param extra
	 */
	public static void collectData(Context context, int dataType, String serverID, String roleName, String roleLevel, String extra) {
		SdkCore.getInstance().collectData(context, dataType, serverID, roleName, roleLevel, extra);
	}
	
	/**
	 * 进入用户中心
	 * @param context
	 */
	public static void go2UserCenter(Context context) {
		SdkCore.getInstance().go2UserCenter(context);
	}
	
	/**
	 * 支付
	 * @param context
	 * @param price
	 * @param serverId
	 * @param order
	 * @param desc
	 * @param payListener
	 */
	public static void pay(Context context, int price, String serverId, 
			String order, String desc, MyPayListener payListener) {
		SdkCore.getInstance().pay(context, price, serverId, order, desc, payListener);
	}
	
	/**
	 * 退出
	 * @param context
	 * @param exitListener
	 */
	public static void exit(Context context, MyExitListener exitListener) {
		SdkCore.getInstance().exit(context, exitListener);
	}
	
	/**
	 * 释放SDK
	 * @param context
	 */
	public static void destroy(Context context) {
		SdkCore.getInstance().release(context);
	}
	
	/**
	 * onResume
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		SdkCore.getInstance().onResume(activity);
	}
	
	/**
	 * onPause
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		SdkCore.getInstance().onPause(activity);
	}
}
