/*
 * Pairs one BusLine with a boarding and an alighting BusStation on it; the adapter reads the line
 * name and both pm values to print one leg and its stop count.
 */
package com.norlenex.bus.bean;

public class LineStation {
	
	// 一个 LineStation 对象相当于一次搭乘的包括路线和上下车站(点)的信息
	private BusLine line;
	// 上车站
	private BusStation start;
	// 下车站
	private BusStation end;

	public BusLine getLine() {
		return line;
	}
	public void setLine(BusLine line) {
		this.line = line;
	}
	public BusStation getStart() {
		return start;
	}
	public void setStart(BusStation start) {
		this.start = start;
	}
	public BusStation getEnd() {
		return end;
	}
	public void setEnd(BusStation end) {
		this.end = end;
	}
}
