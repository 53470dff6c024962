/*
 * Checks the bus tab of the main screen. Tapping 站点, 线路 or 换乘 switches the inner tab activity, the
 * history icon opens HistoryActivity, and the city title opens CityActivity.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlenex.AppCase;

import org.junit.Test;

public class BusActivityTest extends AppCase {

	@Test
	public void titleHistoryAndRadioTabs() throws Exception {
		launchWith("beijing", "北京");
		BusActivity bus = (BusActivity) host.tab(host.top());
		steps("站点");
		assertEquals("station", bus.getTabHost().getCurrentTabTag());
		assertTrue(host.inner() instanceof StationActivity);
		steps("线路");
		assertTrue(host.inner() instanceof LinesActivity);
		steps("换乘");
		assertTrue(host.inner() instanceof ExchangeActivity);

		steps("<bus_title_history>");
		assertTrue(host.top() instanceof HistoryActivity);
		assertEquals("[历史记录, 查公交]", shown());
		// Finishing the history screen lets the next settle drop it, so the city title is then
		// tapped on the main screen beneath.
		host.top().finish();
		steps("北京");
		assertTrue(host.top() instanceof CityActivity);
	}
}
