/*
 * Tests the lines tab. A typed name or number is matched against line names: several matches are
 * offered in a list dialog, while a single match opens ResultByLineActivity. Choosing a kind and
 * then a name leads to the same screen, and empty or unknown input or picking out of order gives a
 * toast.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.norlenex.AppCase;

import org.junit.Test;

import host.AppHost;

public class LinesActivityTest extends AppCase {

	private void open() throws Exception {
		launchWith("beijing", "北京");
		steps("线路");
	}

	/**
	 * Reads the item labels of the showing AlertDialog, so a list dialog must be open when this is
	 * called.
	 */
	private static String items() {
		return java.util.Arrays.toString(org.robolectric.Shadows.shadowOf((AlertDialog) AppHost.dialog()).getItems());
	}

	@Test
	public void aTypedNameWithSeveralMatchesIsPickedFromADialog() throws Exception {
		open();
		steps("[线路名称或编号]=1路", "查询");
		assertEquals("[1路, 快1路]", items());
		steps("快1路");
		assertTrue(host.top() instanceof ResultByLineActivity);
		assertEquals("[快1路, 6:00-22:00, 北京站(东口), 建国门, 国贸, 大望路, 查公交]", shown());
	}

	@Test
	public void aNumberOrASingleMatchOpensTheLineAtOnce() throws Exception {
		open();
		steps("[线路名称或编号]=5", "查询");
		assertEquals("[5路, 5:30-22:00, 东单, 灯市口, 张自忠路, 鼓楼, 积水潭, 查公交]", shown());
		host.top().finish();
		// The field now shows 5 instead of its hint, so the step finds it by that text.
		steps("5=快2", "查询");
		assertTrue(shown().startsWith("[快2路, 6:00-21:00, 北京站(西口), 前门"));
	}

	@Test
	public void aKindThenANameOpensTheLine() throws Exception {
		open();
		steps("线路种类");
		assertEquals("[市区线路, 快速公交]", items());
		steps("市区线路");
		assertTrue(AppHost.texts(host.inner().getWindow().getDecorView()).toString().contains("线路种类, 市区线路, 线路名称, 1路"));
		steps("线路名称");
		assertEquals("[1路, 2路, 5路]", items());
		steps("2路");
		assertEquals("[2路, 5:30-22:30, 西单, 西四, 平安里, 新街口, 积水潭, 查公交]", shown());
	}

	@Test
	public void badInputIsToldApart() throws Exception {
		open();
		steps("查询");
		awaitToast("线路名称不能为空！");
		steps("[线路名称或编号]=地铁", "查询");
		awaitToast("无相关结果！");
		steps("线路名称");
		awaitToast("请先选择线路种类！");
		steps("查看线路");
		awaitToast("请先选择线路！");
	}
}
