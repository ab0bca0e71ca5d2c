/*
 * Mutable holder for one application's traffic figures, alongside its name, package, icon and ids.
 * All fields are set independently; no method derives one value from another.
 */
package com.nornenix.MobileManager.model;

import android.graphics.drawable.Drawable;

public class tfcInfo {
	private int pId;
	private String name;
	private String packageName;
	private Drawable ivIcon;
	private int mAppId;
	/**
	 * appSum is stored on its own, so setting app3G or appWifi does not update it.
	 */
	private long appSum;
	private long app3G;
	private long appWifi;
	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public Drawable getIvIcon() {
		return ivIcon;
	}
	public void setIvIcon(Drawable ivIcon) {
		this.ivIcon = ivIcon;
	}
	/**
	 * The accessor names keep the "m" prefix of the field, unlike getAppId in ModelApplication.
	 */
	public int getmAppId() {
		return mAppId;
	}
	public void setmAppId(int mAppId) {
		this.mAppId = mAppId;
	}
	public long getAppSum() {
		return appSum;
	}
	public void setAppSum(long appSum) {
		this.appSum = appSum;
	}
	public long getApp3G() {
		return app3G;
	}
	public void setApp3G(long app3g) {
		app3G = app3g;
	}
	public long getAppWifi() {
		return appWifi;
	}
	public void setAppWifi(long appWifi) {
		this.appWifi = appWifi;
	}
	
}
