/*
 * Follows the hops between result screens: a station row on a line's result opens the lines
 * through that station, and a line row there opens its stations, each listed with times and fares.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;

import com.norlenex.AppCase;

import org.junit.Test;

public class ResultHopsTest extends AppCase {

	@Test
	public void aStationOpensItsLinesAndALineItsStations() throws Exception {
		launchWith("beijing", "北京");
		steps("线路", "[线路名称或编号]=快1", "查询", "北京站(东口)");
		assertEquals("[北京站(东口), 共 1 条线路, 快1路, 6:00-22:00, 票价3元, 查公交]", shown());
		steps("快1路", "国贸");
		// 国贸 lies on both 1路 and 快1路, so two lines are counted where 北京站(东口) had one.
		assertEquals("[国贸, 共 2 条线路, 1路, 5:00-23:00, 票价2元, 快1路, 6:00-22:00, 票价3元, 查公交]", shown());
		steps("1路");
		assertEquals("[1路, 5:00-23:00, 四惠, 大望路, 国贸, 永安里, 建国门, 东单, 天安门东, 天安门西, 西单, 查公交]", shown());
	}
}
