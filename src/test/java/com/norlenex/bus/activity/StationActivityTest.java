/*
 * Drives the station search on Beijing's data. A keyword that matches several stations first
 * offers them in a dialog, and the chosen one opens the line screen. A keyword that matches one
 * station opens that screen at once. An empty keyword and an unmatched one each get a different
 * toast.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.norlenex.AppCase;

import org.junit.Test;

import host.AppHost;

public class StationActivityTest extends AppCase {

	private void query(String keyword) throws Exception {
		launchWith("beijing", "北京");
		steps("站点", "[站点名称]=" + keyword, "查询");
	}

	@Test
	public void aKeywordWithSeveralStationsIsPickedFromADialog() throws Exception {
		query("北京站");
		assertEquals("[北京站(东口), 北京站(西口)]",
				java.util.Arrays.toString(org.robolectric.Shadows.shadowOf((AlertDialog) AppHost.dialog()).getItems()));
		steps("北京站(西口)");
		assertTrue(host.top() instanceof ResultByStationActivity);
		assertEquals("[北京站(西口), 共 1 条线路, 快2路, 6:00-21:00, 票价3元, 查公交]", shown());
	}

	@Test
	public void aSingleStationOpensItsLinesAtOnce() throws Exception {
		// 积水 is only part of 积水潭, and it is the single match, so no dialog appears and both lines
		// are listed at once.
		query("积水");
		assertEquals("[积水潭, 共 2 条线路, 2路, 5:30-22:30, 票价2元, 5路, 5:30-22:00, 票价2元, 查公交]", shown());
	}

	@Test
	public void badInputIsToldApart() throws Exception {
		query("");
		awaitToast("站点内容不能为空！");
		// 东直门 is not empty, so it passes the empty check and fails only at the lookup, which gives
		// the second, different toast.
		steps("[站点名称]=东直门", "查询");
		awaitToast("查询无结果！");
	}
}
