/*
 * Covers how MainActivity starts in four states. With no SD card it shows a dialog and finishes.
 * With no city list it copies one and opens the city screen. When the copy cannot be written it
 * still reaches the main screen if a city is set. With city data it fills the station suggestions
 * and switches tabs from the grid.
 */
package com.norlenex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.norlenex.AppCase;
import com.norlenex.bus.activity.BusActivity;
import com.norlenex.bus.activity.CityActivity;
import com.norlenex.bus.activity.ExchangeActivity;
import com.norlenex.comm.Comm;
import com.norlenex.more.activity.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import host.AppHost;

public class MainActivityTest extends AppCase {

	@Test
	public void withoutSdCardSaysSoAndExits() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = (MainActivity) host.launch();
		AlertDialog dialog = (AlertDialog) AppHost.dialog();
		assertEquals("您还没有安装SD卡！", shadowOf(dialog).getMessage().toString());
		steps("退出");
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutCityDataCopiesTheCityListAndOpensTheCityScreen() {
		// Deleting the copied city list forces the copy path; the file must then exist again with
		// content.
		File system = new File("data/data/com.norlenex.main.activity/databases/cnbuscity");
		system.delete();
		host.launch();
		assertTrue(host.top() instanceof CityActivity);
		// Only one screen is open, so MainActivity is not left beneath the city screen.
		assertEquals(1, host.screens.size());
		assertTrue(system.length() > 0);
		assertTrue(shown().contains("浙江"));
	}

	@Test
	public void aCityListThatCannotBeCopiedStillStartsWithCityData() throws Exception {
		File databases = new File("data/data/com.norlenex.main.activity/databases");
		File kept = new File(databases.getPath() + ".kept");
		// Putting an empty plain file where the databases folder was makes any copy into it fail.
		databases.renameTo(kept);
		databases.createNewFile();
		try {
			launchWith("beijing", "北京");
			assertTrue(host.top() instanceof MainActivity);
		} finally {
			databases.delete();
			kept.renameTo(databases);
		}
	}

	@Test
	public void withCityDataLoadsStationsAndSwitchesTabsFromTheGrid() throws Exception {
		// The station array is static and shared, so clearing it makes this launch load
		// Guangzhou's stations and not reuse an earlier test's list.
		Comm.allZhan = null;
		install("guangzhou");
		MainActivity main = (MainActivity) host.launch();
		assertEquals("guangzhou", Comm.getCurCity(main));
		assertEquals("广州", Comm.getZCurcity(main));
		ExchangeActivity exchange = (ExchangeActivity) host.inner();
		AutoCompleteTextView start = (AutoCompleteTextView) exchange.findViewById(R.id.exc_edit_start);
		// The adapter is set some time after the launch returns, so the test polls for it before
		// reading counts.
		await(() -> start.getAdapter() != null);
		assertTrue(Arrays.asList(Comm.allZhan).contains("天河客运站(北)"));
		assertEquals(11, start.getAdapter().getCount());

		GridView grid = (GridView) main.findViewById(R.id.main_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(host.tab(main) instanceof BusActivity);
		// Tapping the grid's second entry moves to tab 1, and the window then shows
		// <main_nav_more_s>.
		host.tap("<main_nav_more_n>");
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(host.tab(main) instanceof MoreActivity);
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("<main_nav_more_s>"));
	}
}
