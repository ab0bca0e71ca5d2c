package com.nornenix.MobileManager.vo;

import java.util.List;

/**
 * 有联网权限的应用及其流量记录。
 */
public class IsNetApps {
	private int appId;
	private String packageName;
	/**
	 * Null until set. The setter keeps the caller's list itself, so the caller's later changes
	 * show through here.
	 */
	private List<AppNetRecordes> appNetRecordes;

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public List<AppNetRecordes> getAppNetRecordes() {
		return appNetRecordes;
	}
	public void setAppNetRecordes(List<AppNetRecordes> appNetRecordes) {
		this.appNetRecordes = appNetRecordes;
	}
}
