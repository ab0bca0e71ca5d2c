package com.nornenix.MobileManager.vo;

/**
 * 设备信息（心跳包用）。
 */
public class DeviceMsg {
	/**
	 * Only imei has a getter. The other fields can be set but not read back through this class.
	 */
	private String imei;
	private String telephone;
	private String androidId;
	private String model;
	private String version;

	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
