/*
 * Pairs an int icon value with a text label. The no-arg constructor leaves the icon at 0 and the
 * text null.
 */
package com.nornenix.MobileManager.model;

public class SysSpec {
	
	private int sysIcon;
	private String sysText;
	
	public SysSpec(){
		
	}
	
	public SysSpec(int sysIcon, String sysText) {
		this.sysIcon =sysIcon;
		this.sysText = sysText;
	}

	public int getSysIcon() {
		return sysIcon;
	}

	public void setSysIcon(int sysIcon) {
		this.sysIcon = sysIcon;
	}
	public String getSysText() {
		return sysText;
	}
	public void setSysText(String sysText) {
		this.sysText = sysText;
	}
}
