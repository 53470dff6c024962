/*
 * Tests the transfer tab. Typing into the [起点] and [终点] fields and tapping 查询 either opens
 * ResultByExchangeActivity with direct or one-transfer plans, or shows a toast for empty, unknown
 * or unconnected stations. Other tests call getBestPath and ResultByExchangeAdapter directly on
 * plans built by ride and transfer, so their stop counts can be checked with small numbers.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlenex.AppCase;
import com.norlenex.bus.adapter.ResultByExchangeAdapter;
import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.BusStation;
import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.bean.TransferInfo;
import com.norlenex.main.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import host.AppHost;

public class ExchangeActivityTest extends AppCase {

	/**
	 * Each query starts a fresh app with beijing as the current city before typing into the two
	 * fields by their hints.
	 */
	private void query(String start, String end) throws Exception {
		launchWith("beijing", "北京");
		steps("[起点]=" + start, "[终点]=" + end, "查询");
	}

	@Test
	public void directLinesMakeOnePlan() throws Exception {
		query("国贸", "建国门");
		await(() -> host.top() instanceof ResultByExchangeActivity);
		assertEquals("[国贸-->建国门, 方案 1, 从 国贸 出发，乘坐 1路(2站), 快1路(1站),  到 建国门, 查公交]", shown());
	}

	@Test
	public void withoutADirectLineOneTransferPlansAreFound() throws Exception {
		query("北京站(西口)", "积水潭");
		await(() -> host.top() instanceof ResultByExchangeActivity);
		// ExchangeActivity.all is static and holds the plans of the last search; here it has a
		// single plan that changes at 西单.
		TransferInfo info = ExchangeActivity.all.get(0);
		assertEquals(1, ExchangeActivity.all.size());
		assertEquals("西单", info.getMid());
		assertEquals("[北京站(西口)-->积水潭, 方案 1, 从 北京站(西口) 出发，乘坐 快2路(3站),  到 西单, 再乘坐 2路(4站),  到 积水潭, 查公交]",
				shown());
	}

	@Test
	public void badInputIsToldApart() throws Exception {
		query("", "西单");
		awaitToast("起点或终点输入不正确！");
		steps("[起点]=西单", "查询");
		awaitToast("起点或终点输入不正确！");
		steps("西单=东直门", "查询");
		awaitToast("输入的站点不存在！");
		steps("东直门=北京站", "查询");
		awaitToast("输入的站点不存在！");
		assertTrue(host.inner() instanceof ExchangeActivity);
	}

	@Test
	public void withoutADirectLineOrATransferStationItSaysSo() throws Exception {
		query("北京站(东口)", "鼓楼");
		awaitToast("没有找到换乘方案！");
		// A search that ends without a plan must hide the progress view again.
		assertEquals(View.INVISIBLE, host.inner().findViewById(R.id.exc_progress).getVisibility());
	}

	@Test
	public void aDestroyedScreenStopsListeningForStationNames() {
		// Creating and then destroying the screen must leave no receiver registered for the
		// receiver action.
		Robolectric.buildActivity(ExchangeActivity.class).setup().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("receiver")));
	}

	/**
	 * Builds one ride on busw from station pm "from" to pm "to"; only these fields are filled.
	 */
	private static LineStation ride(String busw, int from, int to) {
		LineStation ls = new LineStation();
		ls.setLine(new BusLine());
		ls.getLine().setBusw(busw);
		ls.setStart(new BusStation());
		ls.getStart().setPm(from);
		ls.setEnd(new BusStation());
		ls.getEnd().setPm(to);
		return ls;
	}

	/**
	 * Builds a plan from A to C that changes at B: 1路 runs from pm 0 to first, then 2路 runs from
	 * second back to 0.
	 */
	private static TransferInfo transfer(int first, int second) {
		return new TransferInfo("A", "C", "B", Arrays.asList(ride("1路", 0, first)), Arrays.asList(ride("2路", second, 0)));
	}

	@Test
	public void bestPathKeepsEachPlanNoLongerThanTheBestBeforeIt() {
		// Each name gives the plan's total stops: t50 is 20 + 30, t60 is 30 + 30, t40 is 10 + 30
		// and t90 is 45 + 45.
		TransferInfo t50 = transfer(20, 30), t60 = transfer(30, 30), t40 = transfer(10, 30), t90 = transfer(45, 45);
		// t60 is dropped because 60 is more than the best of 50 before it, while t40 is kept
		// because 40 is not more than 50.
		assertEquals(Arrays.asList(t50, t40), new ResultByExchangeActivity().getBestPath(Arrays.asList(t50, t60, t40)));
		// A plan of 90 stops is dropped even when it is the only one.
		assertEquals(Arrays.asList(), new ResultByExchangeActivity().getBestPath(Arrays.asList(t90)));
	}

	@Test
	public void plansAreWrittenLastFirst() {
		TransferInfo direct = new TransferInfo("A", "C", Arrays.asList(ride("1路", 3, 8), ride("快1路", 9, 7)));
		ResultByExchangeAdapter adapter = new ResultByExchangeAdapter(Arrays.asList(direct, transfer(2, 5)),
				RuntimeEnvironment.getApplication());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		// The transfer plan is at list index 1 yet appears first as 方案 1. Stop counts are
		// differences of pm: 0 to 2 gives 2 stops and 5 to 0 gives 5.
		assertEquals("[方案 1, 从 A 出发，乘坐 1路(2站),  到 B, 再乘坐 2路(5站),  到 C]", AppHost.texts(first).toString());
		// The direct plan appears second: 3 to 8 gives 5 stops and 9 to 7 gives 2.
		assertEquals("[方案 2, 从 A 出发，乘坐 1路(5站), 快1路(2站),  到 C]", AppHost.texts(second).toString());
	}
}
