/*
 * Tests choosing a city against the local data server. A city already installed becomes current at
 * once and reopens the main screen. Any other city is asked about first, then downloaded into the
 * data folder and marked 已下载. Failures are checked for a file the server lacks and for a server
 * stopped after one good download.
 */
package com.norlenex.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.norlenex.AppCase;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.MainActivity;
import com.norlenex.main.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.AppHost;

public class CityActivityTest extends AppCase {

	@Test
	public void aDownloadedCityBecomesCurrentAndTheMainScreenReopens() throws Exception {
		install("guangzhou");
		launchWith("beijing", "北京");
		steps("北京");
		assertTrue(host.top() instanceof CityActivity);
		steps("北京");
		// The first 北京 tap opened this screen. The second tap expands the 北京 group, so its city
		// row and 已下载 label come before the 广东 group.
		assertTrue(shown().startsWith("[北京, 北京, 已下载, 广东"));
		steps("广东", "广州");
		assertEquals("guangzhou", Comm.getCurCity(RuntimeEnvironment.getApplication()));
		assertEquals("广州", Comm.getZCurcity(RuntimeEnvironment.getApplication()));
		assertTrue(host.top() instanceof MainActivity);
		BusActivity bus = (BusActivity) host.tab(host.top());
		assertEquals("广州", ((TextView) bus.findViewById(R.id.bus_title_city)).getText().toString());
	}

	@Test
	public void anotherCityIsDownloadedFromTheServerAfterAsking() {
		host.launch();
		steps("广东", "广州");
		AlertDialog ask = (AlertDialog) AppHost.dialog();
		assertEquals("下载数据将消耗网络流量，是否继续？", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
		steps("确定");
		awaitToast("下载完成！");
		File file = new File(Comm.getDBPath() + "guangzhou");
		assertEquals(new File("../stubs/busdata/guangzhou").length(), file.length());
		// After a finished download, no copy is left in the cache folder, and the data folder copy
		// has the server file's length.
		assertFalse(new File(Comm.getCachePath() + "guangzhou").exists());
		// Items 2 to 4 are the 广州 row, its new label and the next city 深圳 in the expanded 广东
		// group.
		assertEquals("[广州, 已下载, 深圳]", AppHost.texts(host.top().getWindow().getDecorView()).subList(2, 5).toString());
	}

	@Test
	public void aCityTheServerLacksFailsToDownload() {
		host.launch();
		steps("广东", "深圳", "确定");
		awaitToast("下载失败！");
		assertFalse(new File(Comm.getDBPath() + "shenzhen").exists());
		assertFalse(shown().contains("已下载"));
	}

	@Test
	public void aDownloadThatBreaksAfterAGoodOneFails() {
		host.launch();
		steps("广东", "广州", "确定");
		awaitToast("下载完成！");
		// With the server stopped, the next download cannot connect, and that must lead to the
		// failure toast.
		server.stop(0);
		steps("深圳", "确定");
		awaitToast("下载失败！");
	}
}
