/*
 * A singleton that answers bus-line, station and city lookups by turning database rows into
 * BusLine, BusStation, LineStation and City beans, string arrays or sets. Each public method makes
 * a new BusDBHelper and opens a database. Line and station queries use the per-city database
 * through openDB(city); city and province queries use the system database through openSysDB. The
 * method then wraps that connection in a BusDAO, walks the returned Cursor from its first row,
 * copies columns by name, and closes the cursor and the database before returning. Calls do not
 * depend on each other. What a failed open yields differs by method: null, an empty list, an array
 * of null rows, or zero.
 */
package com.norlenex.bus.service;

import android.database.Cursor;

import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.BusStation;
import com.norlenex.bus.bean.City;
import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.db.BusDAO;
import com.norlenex.bus.db.BusDBHelper;
import com.norlenex.comm.Comm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BusService {

	/**
	 * Created on the first getInstance call and handed out on every later call.
	 */
	private static BusService service = null;
	/**
	 * These fields are replaced on every call, so they only ever hold the connection of the most
	 * recent query and carry nothing between calls. Threads share them (the station names load
	 * while a query runs), so the methods are synchronized.
	 */
	private BusDBHelper helper = null;
	private BusDAO dao = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private BusService() {

	}

	public static BusService getInstance() {
		if (service == null)
			service = new BusService();
		return service;
	}

	/**
	 * 根据车站获取线路
	 * 
	 * @param city
	 * @param realName
	 * @return
	 */
	public synchronized List<BusLine> getLinesByZhan(String city, String realName) {
		helper = new BusDBHelper();
		List<BusLine> line = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = null;
			// When Comm.checkAzhan accepts the name, its front and back parts from Comm.splitFront
			// and splitBack go to the two-part query. Otherwise the whole name is matched.
			if (Comm.checkAzhan(realName)) {
				cursor = dao.queryLinesByZhan(Comm.splitFront(realName),
						Comm.splitBack(realName));
			} else {
				cursor = dao.queryLinesByZhan(realName);
			}
			// The list is created only if there are rows, so an empty result stays null rather
			// than an empty list.
			if (cursor.getCount() > 0) {
				line = new ArrayList<BusLine>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BusLine bl = new BusLine();
					// Every BusLine built in this class is filled from the same eleven columns, so
					// a query that feeds one of these loops has to select all of them.
					bl.setId(cursor.getInt(cursor.getColumnIndex("id")));
					bl.setBusw(cursor.getString(cursor.getColumnIndex("busw")));
					bl.setShijian(cursor.getString(cursor
							.getColumnIndex("shijian")));
					bl.setZxdate(cursor.getString(cursor
							.getColumnIndex("zxdate")));
					bl.setKind(cursor.getString(cursor.getColumnIndex("kind")));
					bl.setGjgs(cursor.getString(cursor.getColumnIndex("gjgs")));
					bl.setJ(cursor.getInt(cursor.getColumnIndex("j")));
					bl.setNote(cursor.getString(cursor.getColumnIndex("note")));
					bl.setPiao(cursor.getString(cursor.getColumnIndex("piao")));
					bl.setShuzi(cursor.getInt(cursor.getColumnIndex("shuzi")));
					bl.setSudu(cursor.getInt(cursor.getColumnIndex("sudu")));
					line.add(bl);
					cursor.moveToNext();
				}
			}
			// The cursor is closed whether or not it had rows, before the database is closed.
			cursor.close();
			helper.closeDB();
		}
		return line;
	}

	public synchronized List<BusLine> getLineByLineName(String city, String lineNo, int flag) {
		helper = new BusDBHelper();
		Cursor cursor;
		// Created before the open, so the caller gets an empty list, never null, both on open
		// failure and on no match.
		List<BusLine> bls = new ArrayList<BusLine>();
		BusLine bl = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			// The pattern must match the whole string, so "12" takes the line-number query and
			// "K12" does not. The empty string also matches \d* and is treated as a number. A
			// non-numeric input uses the keyword query only when flag is 1 and the exact name
			// query for any other flag.
			if (lineNo.matches("\\d*")) {
				cursor = dao.queryLineByLineNo(lineNo);
			} else {
				if (flag == 1) {
					cursor = dao.queryLineByKeyword(lineNo);
				} else {
					cursor = dao.queryLineByLineName(lineNo);
				}
			}
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				bl = new BusLine();
				bl.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bl.setBusw(cursor.getString(cursor.getColumnIndex("busw")));
				bl.setShijian(cursor.getString(cursor.getColumnIndex("shijian")));
				bl.setZxdate(cursor.getString(cursor.getColumnIndex("zxdate")));
				bl.setKind(cursor.getString(cursor.getColumnIndex("kind")));
				bl.setGjgs(cursor.getString(cursor.getColumnIndex("gjgs")));
				bl.setJ(cursor.getInt(cursor.getColumnIndex("j")));
				bl.setNote(cursor.getString(cursor.getColumnIndex("note")));
				bl.setPiao(cursor.getString(cursor.getColumnIndex("piao")));
				bl.setShuzi(cursor.getInt(cursor.getColumnIndex("shuzi")));
				bl.setSudu(cursor.getInt(cursor.getColumnIndex("sudu")));
				bls.add(bl);
				cursor.moveToNext();
			}
			cursor.close();
			helper.closeDB();
		}
		return bls;
	}

	/**
	 * 根据id获取车站
	 * 
	 * @param id
	 * @return
	 */
	public synchronized List<BusStation> getStationsByLine(String city, int id) {
		helper = new BusDBHelper();
		List<BusStation> station = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryStationsByLine(id);
			// A null cursor leaves the result null. A cursor with no rows gives an empty list.
			if (cursor != null) {
				station = new ArrayList<BusStation>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BusStation bs = new BusStation();
					bs.setXid(cursor.getInt(cursor.getColumnIndex("xid")));
					bs.setZhan(cursor.getString(cursor.getColumnIndex("zhan")));
					bs.setPm(cursor.getInt(cursor.getColumnIndex("pm")));
					bs.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
					bs.setJ(cursor.getInt(cursor.getColumnIndex("j")));
					bs.setAzhan(cursor.getString(cursor.getColumnIndex("azhan")));
					bs.setXzhanbd(cursor.getDouble(cursor
							.getColumnIndex("xzhanbd")));
					bs.setYzhanbd(cursor.getDouble(cursor
							.getColumnIndex("yzhanbd")));
					bs.setEzhan(cursor.getString(cursor.getColumnIndex("ezhan")));
					station.add(bs);
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return station;
	}

	/**
	 * 获取线路上两个站点的信息
	 * 
	 * @param city
	 * @param startStation
	 * @param endStation
	 * @param bl
	 * @return
	 */
	public synchronized List<LineStation> getLineStation(String city,
			String startStation, String endStation, List<BusLine> bl) {
		// Stays null if the city database cannot open. Otherwise it has one entry per element of
		// bl, in the same order. bl must not be null.
		List<LineStation> lineStation = null;
		helper = new BusDBHelper();
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			lineStation = new ArrayList<LineStation>();
			// Each line costs two queries, one for the start station and one for the end, both on
			// the same open connection.
			for (BusLine line : bl) {
				LineStation ls = new LineStation();
				ls.setLine(line);

				Cursor cursor = null;
				// 起始站
				if (Comm.checkAzhan(startStation)) {
					cursor = dao
							.queryStationsByLine(line.getId(),
									Comm.splitFront(startStation),
									Comm.splitBack(startStation));
				} else {
					cursor = dao.queryStationsByLine(line.getId(), startStation);
				}

				// Only the first matching row is used. Both stations must exist on every line in
				// bl, because reading a column from a cursor with no rows throws.
				cursor.moveToFirst();
				BusStation startBs = new BusStation();
				// Only zhan, azhan and pm are copied, so the other BusStation fields keep their
				// defaults.
				startBs.setZhan(cursor.getString(cursor.getColumnIndex("zhan")));
				startBs.setAzhan(cursor.getString(cursor
						.getColumnIndex("azhan")));
				startBs.setPm(cursor.getInt(cursor.getColumnIndex("pm")));
				ls.setStart(startBs);
				cursor.close();

				// 终点站
				if (Comm.checkAzhan(endStation)) {
					cursor = dao
							.queryStationsByLine(line.getId(),
									Comm.splitFront(endStation),
									Comm.splitBack(endStation));
				} else {
					cursor = dao.queryStationsByLine(line.getId(), endStation);
				}
				cursor.moveToFirst();
				BusStation endBs = new BusStation();
				endBs.setZhan(cursor.getString(cursor.getColumnIndex("zhan")));
				endBs.setAzhan(cursor.getString(cursor.getColumnIndex("azhan")));
				endBs.setPm(cursor.getInt(cursor.getColumnIndex("pm")));
				ls.setEnd(endBs);
				cursor.close();

				lineStation.add(ls);
			}
			helper.closeDB();
		}
		return lineStation;
	}

	/**
	 * 获取所有线路分类
	 * 
	 * @return
	 */
	public synchronized String[] getLineKind(String city) {
		helper = new BusDBHelper();
		String[] kinds = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryLineKind();
			if (cursor != null) {
				// The array is sized from the row count, so each row fills exactly one slot and i
				// ends equal to the length.
				kinds = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Reads each row's kind column, in the order the query returns it.
					kinds[i] = cursor.getString(cursor.getColumnIndex("kind"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return kinds;
	}

	/**
	 * 根据线路分类获取该分类下的线路名称
	 * 
	 * @param city
	 * @param kind
	 * @return
	 */
	public synchronized String[] getLineNameByKind(String city, String kind) {
		helper = new BusDBHelper();
		String[] lineName = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryLineByKind(kind);
			if (cursor != null) {
				// Holds the busw value of each line in the given kind, one slot per row.
				lineName = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					lineName[i] = cursor.getString(cursor.getColumnIndex("busw"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return lineName;
	}

	/**
	 * 通过一组bus line获得所有的站点名称
	 * 
	 * @param busLine
	 * @return
	 */
	public synchronized HashSet<String> getZhanByLine(String city, List<BusLine> busLine) {
		helper = new BusDBHelper();
		HashSet<String> zhanName = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			// A set, so a station shared by several lines appears once. For example, two lines
			// that both stop at zhan "A" with azhan "B" add a single "A(B)". The set keeps no
			// order.
			zhanName = new HashSet<String>();
			for (BusLine l : busLine) {
				// The cursor is used without a null check, so every line id must yield a non-null
				// cursor. busLine itself must not be null.
				Cursor cursor = dao.queryStationsByLine(l.getId());
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String zhan = cursor.getString(cursor.getColumnIndex("zhan"));
					String azhan = cursor.getString(cursor.getColumnIndex("azhan"));
					// A station without an azhan keeps its bare name. One with an azhan gets it
					// appended in parentheses.
					if (azhan != null) {
						zhan = new StringBuffer(zhan).append("(").append(azhan).append(")").toString();
					}
					zhanName.add(zhan);
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return zhanName;
	}

	public synchronized City getCityByEcity(String ecity) {
		helper = new BusDBHelper();
		City city = null;
		if (helper.openSysDB()) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryCityByEcity(ecity);
			// If the query returns a cursor but no row, a City with default field values is still
			// returned rather than null.
			if (cursor != null) {
				city = new City();
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					city.setId(cursor.getInt(cursor.getColumnIndex("id")));
					city.setCity(cursor.getString(cursor.getColumnIndex("city")));
					city.setKind(cursor.getString(cursor.getColumnIndex("kind")));
					city.setEcity(cursor.getString(cursor
							.getColumnIndex("ecity")));
					city.setKy(cursor.getString(cursor.getColumnIndex("ky")));
					// Boolean.parseBoolean gives true only for the text "true" in any case. Any
					// other text, or a null column, gives false.
					city.setZx(Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex("zx"))));
					city.setSh(Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex("sh"))));
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return city;
	}

	/**
	 * 根据城市拼音获取真实的城市名称
	 * 
	 * @param en
	 * @return
	 */
	public synchronized List<String> getCityByEcity(List<String> en) {
		// Returns an empty list when the system database cannot open. Otherwise it returns one
		// name per input, in input order, with duplicates kept.
		helper = new BusDBHelper();
		List<String> city = new ArrayList<String>();
		if (helper.openSysDB()) {
			dao = new BusDAO(helper.getDB());
			for (String e : en) {
				Cursor cursor = dao.queryCityByEcity(e);
				// Each code is expected to match a row; only that first row's city is taken, and
				// with no row the column read throws.
				cursor.moveToFirst();
				city.add(cursor.getString(cursor.getColumnIndex("city")));
				cursor.close();
			}
			helper.closeDB();
		}
		return city;
	}

	/**
	 * 根据城市名称获取城市信息
	 * 
	 * @param cityName
	 * @return
	 */
	public synchronized City getCityByCityName(String cityName) {
		helper = new BusDBHelper();
		City city = null;
		if (helper.openSysDB()) {
			dao = new BusDAO(helper.getDB());
			// Uses the same copying as the ecity lookup, and likewise returns an empty City when
			// no row matches.
			Cursor cursor = dao.queryCityByCityName(cityName);
			if (cursor != null) {
				city = new City();
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					city.setId(cursor.getInt(cursor.getColumnIndex("id")));
					city.setCity(cursor.getString(cursor.getColumnIndex("city")));
					city.setKind(cursor.getString(cursor.getColumnIndex("kind")));
					city.setEcity(cursor.getString(cursor
							.getColumnIndex("ecity")));
					city.setKy(cursor.getString(cursor.getColumnIndex("ky")));
					city.setZx(Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex("zx"))));
					city.setSh(Boolean.parseBoolean(cursor.getString(cursor
							.getColumnIndex("sh"))));
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return city;
	}

	/**
	 * 获取省份名称
	 * 
	 * @return
	 */
	public synchronized String[] getProvince() {
		helper = new BusDBHelper();
		String[] province = null;
		if (helper.openSysDB()) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryProvince();
			if (cursor != null) {
				province = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Province names come from the kind column of the system database's province
					// query.
					province[i] = cursor.getString(cursor.getColumnIndex("kind"));
					i++;
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return province;
	}

	public synchronized String[][] getCity(String[] province) {
		helper = new BusDBHelper();
		// The outer array always has province.length rows. If the system database fails to open,
		// every row stays null. With three provinces, for example, city[0] to city[2] each get the
		// names for the matching province[i].
		String[][] city = new String[province.length][];
		if (helper.openSysDB()) {
			dao = new BusDAO(helper.getDB());
			for (int i = 0; i < province.length; i++) {
				Cursor cursor = dao.queryCityByProvince(province[i]);
				// Each inner array is sized from its own cursor, so provinces with different city
				// counts give a jagged array.
				String[] c = new String[cursor.getCount()];
				int j = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					c[j] = cursor.getString(cursor.getColumnIndex("city"));
					j++;
					cursor.moveToNext();
				}
				cursor.close();
				city[i] = c;
			}
			helper.closeDB();
		}
		return city;
	}

	/**
	 * 根据始发站和终点站获取经过这两站的线路
	 * 
	 * @param city
	 * @param start
	 * @param end
	 * @return
	 */
	public synchronized List<BusLine> getLineByDoubleStation(String city, String start,
			String end) {
		helper = new BusDBHelper();
		List<BusLine> line = null;
		if (helper.openDB(city)) {
			line = new ArrayList<BusLine>();
			dao = new BusDAO(helper.getDB());
			Cursor cursor = null;
			// The four branches cover whether each station name is split by Comm.checkAzhan. Plain
			// start with split end uses queryLineByDoubleStation1, because its three String
			// arguments would have the same signature as the split-start, plain-end overload.
			if (Comm.checkAzhan(start)) {
				if (Comm.checkAzhan(end)) {
					cursor = dao.queryLineByDoubleStation(
							Comm.splitFront(start), Comm.splitBack(start),
							Comm.splitFront(end), Comm.splitBack(end));
				} else {
					cursor = dao.queryLineByDoubleStation(
							Comm.splitFront(start), Comm.splitBack(start), end);
				}
			} else {
				if (Comm.checkAzhan(end)) {
					cursor = dao.queryLineByDoubleStation1(start,
							Comm.splitFront(end), Comm.splitBack(end));
				} else {
					cursor = dao.queryLineByDoubleStation(start, end);
				}
			}
			// An empty cursor gives an empty list. The result is null only when the city database
			// fails to open.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusLine bl = new BusLine();
				bl.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bl.setBusw(cursor.getString(cursor.getColumnIndex("busw")));
				bl.setShijian(cursor.getString(cursor.getColumnIndex("shijian")));
				bl.setZxdate(cursor.getString(cursor.getColumnIndex("zxdate")));
				bl.setKind(cursor.getString(cursor.getColumnIndex("kind")));
				bl.setGjgs(cursor.getString(cursor.getColumnIndex("gjgs")));
				bl.setJ(cursor.getInt(cursor.getColumnIndex("j")));
				bl.setNote(cursor.getString(cursor.getColumnIndex("note")));
				bl.setPiao(cursor.getString(cursor.getColumnIndex("piao")));
				bl.setShuzi(cursor.getInt(cursor.getColumnIndex("shuzi")));
				bl.setSudu(cursor.getInt(cursor.getColumnIndex("sudu")));
				line.add(bl);
				cursor.moveToNext();
			}
			cursor.close();
			helper.closeDB();
		}
		return line;
	}

	/**
	 * 根据关键字获取站点
	 * 
	 * @param city
	 * @param keyword
	 * @return
	 */
	public synchronized String[] getZhanByKeyword(String city, String keyword) {
		helper = new BusDBHelper();
		String[] name = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryZhanName(keyword);
			if (cursor != null) {
				// One slot per matching station row. Unlike getZhanByLine, duplicate names are not
				// merged.
				name = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String zhan = cursor.getString(cursor.getColumnIndex("zhan"));
					String azhan = cursor.getString(cursor.getColumnIndex("azhan"));
					// A null zhan becomes "null" before the suffix is added.
					if (azhan != null) {
						zhan = zhan + "(" + azhan + ")";
					}
					name[i] = zhan;
					i++;
					cursor.moveToNext();
				}
				cursor.close();
			}
			helper.closeDB();
		}
		return name;
	}

	/**
	 * 获取数据库中所有的车站名字
	 * 
	 * @param city
	 * @return
	 */
	public synchronized String[] getAllZhan(String city) {
		helper = new BusDBHelper();
		String[] zhan = null;
		if (helper.openDB(city)) {
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryAllZhan();
			// The cursor is used without a null check, unlike the keyword search above.
			zhan = new String[cursor.getCount()];
			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String zhanName = cursor.getString(cursor.getColumnIndex("zhan"));
				String azhan = cursor.getString(cursor.getColumnIndex("azhan"));
				// Builds the same name(azhan) form that getZhanByLine and getZhanByKeyword
				// produce, so names from all three lookups match one another.
				if (azhan != null) {
					zhanName = new StringBuffer(zhanName).append("(")
							.append(azhan).append(")").toString();
				}
				zhan[i] = zhanName;
				i++;
				cursor.moveToNext();
			}
			cursor.close();
			helper.closeDB();
		}
		return zhan;
	}

	/**
	 * 获取当前城市数据库的版本
	 * @param cityName
	 * @return
	 */
	public synchronized int getVersion(String cityName){
		helper = new BusDBHelper();
		// Stays 0 when the city database cannot open, so 0 also stands for an unopenable database.
		int version = 0;
		if(helper.openDB(cityName)){
			dao = new BusDAO(helper.getDB());
			Cursor cursor = dao.queryVersion();
			cursor.moveToFirst();
			// Reads lastdbid from the first row only, so the version query must return at least
			// one row.
			version = cursor.getInt(cursor.getColumnIndex("lastdbid"));
			cursor.close();
			helper.closeDB();
		}
		return version;
	}
}
