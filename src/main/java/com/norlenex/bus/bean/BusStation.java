/*
 * Holds one stop of a bus line as fields with getters and setters only. A stop is told apart by
 * zhan together with azhan, and pm orders it along its line.
 */
package com.norlenex.bus.bean;

public class BusStation {
	
	// 数据库中的 xid
	private int xid;
	// 数据库中的 pm
	private int pm;
	// 本站名称
	private String zhan;
	// 类型
	private int kind;
	private int j;
	private String azhan;
	// GPS坐标
	private double xzhanbd;
	private double yzhanbd;
	private String ezhan;
	
	public int getXid() {
		return xid;
	}
	public void setXid(int xid) {
		this.xid = xid;
	}
	/**
	 * The adapter counts the stops of a ride as the absolute difference of two pm values, and
	 * queryStationsByLine sorts by pm.
	 */
	public int getPm() {
		return pm;
	}
	public void setPm(int pm) {
		this.pm = pm;
	}
	public String getZhan() {
		return zhan;
	}
	public void setZhan(String zhan) {
		this.zhan = zhan;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getJ() {
		return j;
	}
	public void setJ(int j) {
		this.j = j;
	}
	/**
	 * BusDAO handles a null azhan with "azhan is null" instead of an equality match.
	 */
	public String getAzhan() {
		return azhan;
	}
	public void setAzhan(String azhan) {
		this.azhan = azhan;
	}
	public double getXzhanbd() {
		return xzhanbd;
	}
	public void setXzhanbd(double xzhanbd) {
		this.xzhanbd = xzhanbd;
	}
	public double getYzhanbd() {
		return yzhanbd;
	}
	public void setYzhanbd(double yzhanbd) {
		this.yzhanbd = yzhanbd;
	}
	public String getEzhan() {
		return ezhan;
	}
	public void setEzhan(String ezhan) {
		this.ezhan = ezhan;
	}
	
	
}
