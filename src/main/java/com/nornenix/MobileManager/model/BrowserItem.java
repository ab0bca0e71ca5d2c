package com.nornenix.MobileManager.model;

import android.graphics.Bitmap;

/**
 * 浏览器书签或文件夹；pId 为所属文件夹的 id。
 */
public class BrowserItem {
	private String id;
	private int sortId;
	private String appId;
	private String appName;
	private String appURL;
	private String pId;
	private String iconName;
	private Bitmap icon;

	/**
	 * Leaves every field null and sortId 0.
	 */
	public BrowserItem() {
	}

	/**
	 * All parameters except sortId are Strings, so swapped arguments still compile.
	 */
	public BrowserItem(String id, int sortId, String appId, String appName,
			String appURL, String pId, String iconName, Bitmap icon) {
		this.id = id;
		this.sortId = sortId;
		this.appId = appId;
		this.appName = appName;
		this.appURL = appURL;
		this.pId = pId;
		this.iconName = iconName;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSortId() {
		return sortId;
	}
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppURL() {
		return appURL;
	}
	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
