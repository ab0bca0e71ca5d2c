/*
 * Plain holder for a collected item: an int id, a string id, a name and two paths. Each
 * constructor fills a different subset, and any field a constructor does not set stays null, or 0
 * for collectId.
 */
package com.nornenix.MobileManager.model;

public class Collect {

	private int collectId;
	private String strId;
	private String name;
	private String lpath;
	private String ipath;

	public Collect() {

	}

	public Collect(String name, String ipath) {
		this.name = name;
		this.ipath = ipath;
	}

	public Collect(String name, String lpath, String ipath) {
		this.name = name;
		this.lpath = lpath;
		this.ipath = ipath;
	}
	
	/**
	 * This sets the numeric id and leaves strId null.
	 */
	public Collect(int collectId, String name, String lpath, String ipath) {
		this.collectId = collectId;
		this.name = name;
		this.lpath = lpath;
		this.ipath = ipath;
	}
	
	/**
	 * This sets the string id and leaves collectId at 0. No constructor sets both ids.
	 */
	public Collect(String strId,String name,String lpath,String ipath){
		this.strId = strId;
		this.name = name;
		this.lpath = lpath;
		this.ipath = ipath;
	}

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public int getCollectId() {
		return collectId;
	}
	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLpath() {
		return lpath;
	}

	public void setLpath(String lpath) {
		this.lpath = lpath;
	}

	public String getIpath() {
		return ipath;
	}

	public void setIpath(String ipath) {
		this.ipath = ipath;
	}
	
}
