/*
 * Holds one bus line as fields with getters and setters, with no logic or validation. The transfer
 * adapter prints busw as the name of each ride leg.
 */
package com.norlenex.bus.bean;

public class BusLine {
	// 公交线路的id号
	private int id;
	// 公交线路的名称
	private String busw;
	// 时间
	private String shijian;
	private String zxdate;
	// 类型
	private String kind;
	// 公交线路所属公司
	private String gjgs;
	private int j;
	private String note;
	private String piao;
	// 数字&多少路
	private int shuzi;
	// 速度
	private int sudu;

	/**
	 * BusDAO matches cnbusw.id against cnbus.xid, and its station queries take a line id as xid.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * BusDAO finds lines by an exact or a substring match on busw.
	 */
	public String getBusw() {
		return busw;
	}

	public void setBusw(String busw) {
		this.busw = busw;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public String getZxdate() {
		return zxdate;
	}

	public void setZxdate(String zxdate) {
		this.zxdate = zxdate;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getGjgs() {
		return gjgs;
	}

	public void setGjgs(String gjgs) {
		this.gjgs = gjgs;
	}

	public int getJ() {
		return j;
	}

	public void setJ(int j) {
		this.j = j;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPiao() {
		return piao;
	}

	public void setPiao(String piao) {
		this.piao = piao;
	}

	/**
	 * queryLineByLineNo matches on shuzi, and queryLineByKind sorts its results by it.
	 */
	public int getShuzi() {
		return shuzi;
	}

	public void setShuzi(int shuzi) {
		this.shuzi = shuzi;
	}

	public int getSudu() {
		return sudu;
	}

	public void setSudu(int sudu) {
		this.sudu = sudu;
	}
}
