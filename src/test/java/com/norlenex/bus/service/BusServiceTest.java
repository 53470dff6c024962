/*
 * Calls BusService and BusDBHelper directly on installed city files, with no screen. The first
 * test pins how a name with a bracketed exit is matched, both for one station and for a pair of
 * stations, and which ride a pair yields. The second test checks that one helper can move between
 * cities.
 */
package com.norlenex.bus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlenex.AppCase;
import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.db.BusDBHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BusServiceTest extends AppCase {

	private static String names(List<BusLine> lines) {
		List<String> names = new ArrayList<String>();
		for (BusLine line : lines) {
			names.add(line.getBusw());
		}
		return names.toString();
	}

	@Test
	public void aNameWithAzhanMatchesThatStopAndAPlainNameOnlyStopsWithout() throws Exception {
		install("beijing");
		BusService service = BusService.getInstance();
		assertEquals("[快1路]", names(service.getLinesByZhan("beijing", "北京站(东口)")));
		// The bare name matches nothing and gives null, while a pair of stations with no shared
		// line gives an empty list below, so callers meet both.
		assertNull(service.getLinesByZhan("beijing", "北京站"));
		assertEquals("[1路, 2路, 快2路]", names(service.getLinesByZhan("beijing", "西单")));

		assertEquals("[快1路]", names(service.getLineByDoubleStation("beijing", "北京站(东口)", "国贸")));
		assertEquals("[快1路]", names(service.getLineByDoubleStation("beijing", "大望路", "北京站(东口)")));
		assertEquals("[]", names(service.getLineByDoubleStation("beijing", "北京站(东口)", "北京站(西口)")));
		// A plain pair matches every line serving both stops, here two of them.
		assertEquals("[1路, 快1路]", names(service.getLineByDoubleStation("beijing", "大望路", "建国门")));

		List<BusLine> lines = service.getLineByDoubleStation("beijing", "北京站(西口)", "西单");
		// The ride keeps the exit part 西口 apart from the station name, alongside the start and end
		// pm values.
		LineStation ride = service.getLineStation("beijing", "北京站(西口)", "西单", lines).get(0);
		assertEquals("西口", ride.getStart().getAzhan());
		assertEquals(1, ride.getStart().getPm());
		assertEquals(4, ride.getEnd().getPm());
	}

	@Test
	public void aHelperOpensTheCityAskedForAfterAnotherOpenOrAClose() throws Exception {
		install("beijing");
		install("guangzhou");
		BusDBHelper helper = new BusDBHelper();
		// This open is never closed, so the next openDB must itself move the helper to the other
		// city's file.
		helper.openDB("beijing");
		assertTrue(helper.openDB("guangzhou"));
		assertTrue(helper.getDB().getPath().endsWith("guangzhou"));
		helper.closeDB();
		assertTrue(helper.openDB("beijing"));
		assertTrue(helper.getDB().isOpen());
		helper.closeDB();
	}
}
