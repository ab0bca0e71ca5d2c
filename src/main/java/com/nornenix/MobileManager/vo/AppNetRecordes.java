package com.nornenix.MobileManager.vo;

import java.util.Date;

/**
 * 应用流量记录；stateValue 为 1 表示有效（未设置时即为 1）。
 */
public class AppNetRecordes {
	private int id;
	private int appId;
	/**
	 * The dates stay null until set. The numeric fields start at 0, except stateValue.
	 */
	private Date createDate;
	private Date updateDate;
	private long net3G;
	private long netWifi;
	private long startValue;
	/**
	 * Initialised at the field, so every instance starts valid even when it is filled only through
	 * setters.
	 */
	private int stateValue = 1;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public long getNet3G() {
		return net3G;
	}
	public void setNet3G(long net3G) {
		this.net3G = net3G;
	}
	public long getNetWifi() {
		return netWifi;
	}
	public void setNetWifi(long netWifi) {
		this.netWifi = netWifi;
	}
	public long getStartValue() {
		return startValue;
	}
	public void setStartValue(long startValue) {
		this.startValue = startValue;
	}
	public int getStateValue() {
		return stateValue;
	}
	public void setStateValue(int stateValue) {
		this.stateValue = stateValue;
	}
}
