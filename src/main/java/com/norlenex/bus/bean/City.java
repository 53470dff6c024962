package com.norlenex.bus.bean;

/**
 * One row of cnbuscity in the system database. kind is the province and ecity the pinyin name of the
 * city's data file.
 */
public class City {
	private int id;
	// 城市名称
	private String city;
	// 所属省份
	private String kind;
	// 城市拼音，即数据文件名
	private String ecity;
	private String ky;
	private boolean zx;
	private boolean sh;

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getEcity() {
		return ecity;
	}

	public void setEcity(String ecity) {
		this.ecity = ecity;
	}

	public void setKy(String ky) {
		this.ky = ky;
	}

	public void setZx(boolean zx) {
		this.zx = zx;
	}

	public void setSh(boolean sh) {
		this.sh = sh;
	}
}
