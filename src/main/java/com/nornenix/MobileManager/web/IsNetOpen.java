package com.nornenix.MobileManager.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络是否可用
 */
public class IsNetOpen {

	private Context context;

	public IsNetOpen(Context context) {
		this.context = context;
	}

	/** 有已连接的活动网络时返回true */
	public boolean checkNet() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case is checked
		// first and counts as unavailable.
		return info != null && info.isConnected();
	}
}
