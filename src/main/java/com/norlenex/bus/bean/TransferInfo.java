/*
 * Describes one route plan from start to end, either direct or with a single change at mid.
 * list_start holds the rides before the change and list_end those after it.
 */
package com.norlenex.bus.bean;

import java.util.List;

public class TransferInfo {

	// 起始站名
	private String start = null;
	// 第一次搭乘信息的 List
	private List<LineStation> list_start = null;
	// 目的站名
	private String end = null;
	// 第二次搭乘的信息
	private List<LineStation> list_end = null;
	// 中转站名
	private String mid = null;
	
	/**
	 * The adapter chooses its wording by mid alone, so passing a null mid here gives direct-route
	 * text and list_end is never read.
	 */
	public TransferInfo(String start, String end, String mid,
			List<LineStation> list_start, List<LineStation> list_end) {
		
		this.start = start;
		this.end = end;
		this.mid = mid;
		this.list_start = list_start;
		this.list_end = list_end;
	}

	// 不需要换车时的构造函数
	public TransferInfo(String start, String end, List<LineStation> list_start) {
		
		// mid and list_end stay null, which the adapter takes as a route with no change.
		this.start = start;
		this.end = end;
		this.list_start = list_start;
	}
	
	public String getStart() {
		return start;
	}
	
	public void setStart(String start) {
		this.start = start;
	}
	
	public List<LineStation> getList_start() {
		return list_start;
	}
	
	public void setList_start(List<LineStation> list_start) {
		this.list_start = list_start;
	}
	
	public String getEnd() {
		return end;
	}
	
	public void setEnd(String end) {
		this.end = end;
	}
	
	public List<LineStation> getList_end() {
		return list_end;
	}
	
	public void setList_end(List<LineStation> list_end) {
		this.list_end = list_end;
	}
	
	public String getMid() {
		return mid;
	}
	
	public void setMid(String mid) {
		this.mid = mid;
	}
}
