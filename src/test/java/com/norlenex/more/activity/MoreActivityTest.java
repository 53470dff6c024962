/*
 * Exercises the More tab against the local bus-data server and the share service: update, share,
 * introduction, city switching and exit. age sets the local lastdbid to 1, so the server's copy is
 * offered as newer. After the download, getVersion reads 2 from the replaced file. The failing
 * case reuses the successful run and then stops the server.
 */
package com.norlenex.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.norlenex.AppCase;
import com.norlenex.bus.activity.CityActivity;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import host.AppHost;

public class MoreActivityTest extends AppCase {

	private void open() throws Exception {
		launchWith("beijing", "北京");
		steps("<main_nav_more_n>");
	}

	@Test
	public void dataAlreadyAsNewAsTheServersIsKept() throws Exception {
		// Beijing's file is left as installed, so it counts as already up to date and only a toast
		// appears.
		open();
		steps("更新数据");
		awaitToast("已是最新公交数据！");
	}

	/** Makes the city's data older than the server's. */
	private static void age(String ecity) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Comm.getDBPath() + ecity, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update info set lastdbid = 1");
		db.close();
	}

	@Test
	public void newerDataIsDownloadedOverTheOldFile() throws Exception {
		install("guangzhou");
		// The current city is set before the launch, so the update check and the download target
		// Guangzhou's file.
		Comm.setCurCity(RuntimeEnvironment.getApplication(), "guangzhou", "广州");
		age("guangzhou");
		host.launch();
		steps("<main_nav_more_n>", "更新数据");
		await(() -> AppHost.dialog() != null);
		assertEquals("版本发行时间:2026-10-15", shadowOf((AlertDialog) AppHost.dialog()).getMessage().toString());
		steps("更新");
		awaitToast("下载完成！");
		assertEquals(2, BusService.getInstance().getVersion("guangzhou"));
	}

	@Test
	public void anUpdateThatBreaksAfterAGoodOneFails() throws Exception {
		// Runs the whole successful update first, leaving the More tab open with Guangzhou at
		// version 2; aging it again brings back the offer.
		newerDataIsDownloadedOverTheOldFile();
		age("guangzhou");
		steps("更新数据");
		await(() -> AppHost.dialog() != null);
		// The server stops after the offer but before the download, so only the file fetch fails.
		server.stop(0);
		steps("更新");
		awaitToast("下载失败！");
	}

	@Test
	public void shareIntroductionSwitchCityAndExit() throws Exception {
		open();
		host.tap("分享");
		// The share service wraps an ACTION_SEND in a chooser, so the test unwraps it to read the
		// shared text.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("查公交是为城市人群准备的贴身公交助手。"));

		steps("软件介绍");
		assertTrue(host.top() instanceof IntroductionActivity);
		assertTrue(shown().startsWith("[查公交, 查公交是为城市人群准备的贴身公交助手"));
		// Each opened screen is finished by hand, so the next step acts on the More tab again.
		host.top().finish();
		steps("切换城市");
		assertTrue(host.top() instanceof CityActivity);
		host.top().finish();
		steps("退出");
		// Exit ends the whole process, not just the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
