/*
 * Mutable holder for one application entry: its display name, icon, memory use, package name,
 * check flag, row id, operation time, traffic counters, version name and size. SQLiteWhiteApps
 * fills only appId, packageName and operTime from the database, so the other fields must be set
 * elsewhere.
 */
package com.nornenix.MobileManager.model;

import android.graphics.drawable.Drawable;

import java.util.Date;

public class ModelApplication {

	private String name;
	private Drawable ivIcon;
	/**
	 * This is a boxed Double, so it is null until set, unlike the primitive fields, which default
	 * to 0 or false.
	 */
	private Double useMerrory;
	private String packageName;
	private String appinfo;
	/**
	 * The getter is named isCheck() and the setter setCheck().
	 */
	private boolean isCheck;
	/**
	 * This holds the database row id. After a failed WhiteApps insert it is -1.
	 */
	private int mAppId;
	private Date operTime;
	/**
	 * The traffic counters are longs and start at 0 until set.
	 */
	private long net_3g;
	private long net_wifi;
	private String verName;
	private int pId;
	/**
	 * This is a boxed Double, so it is null until setAppsize is called.
	 */
	private Double appsize;
	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public String getAppinfo() {
		return appinfo;
	}
	public void setAppinfo(String appinfo) {
		this.appinfo = appinfo;
	}
	public long getNet_3g() {
		return net_3g;
	}
	public void setNet_3g(long net_3g) {
		this.net_3g = net_3g;
	}
	public long getNet_wifi() {
		return net_wifi;
	}
	public void setNet_wifi(long net_wifi) {
		this.net_wifi = net_wifi;
	}
	public int getAppId() {
		return mAppId;
	}
	public void setAppId(int mAppId) {
		this.mAppId = mAppId;
	}
	public Date getOperTime() {
		return operTime;
	}
	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}
	public Drawable getIvIcon() {
		return ivIcon;
	}
	public void setIvIcon(Drawable ivIcon) {
		this.ivIcon = ivIcon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getUseMerrory() {
		return useMerrory;
	}
	public void setUseMerrory(Double useMerrory) {
		this.useMerrory = useMerrory;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getVerName() {
		return verName;
	}
	public void setVerName(String verName) {
		this.verName = verName;
	}
	public Double getAppsize() {
		return appsize;
	}
	public void setAppsize(Double appsize) {
		this.appsize = appsize;
	}
	
}
