/*
 * Wraps an already open SQLite database and offers one query per lookup, each a fixed SQL string
 * with bound parameters that returns the raw Cursor. Lines come from cnbusw, their stops from
 * cnbus linked by cnbus.xid to cnbusw.id, and cities from cnbuscity. Line and stop lookups only
 * consider cnbus rows with kind = 1, but the station-name searches do not filter on kind. The DAO
 * neither opens nor closes anything, so callers close each Cursor.
 */
package com.norlenex.bus.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Name BusDAO
 * @Description 该类是用于查询公交数据库的
 */
public class BusDAO {

	/**
	 * Every query runs on this handle, so it must stay open while the DAO or any Cursor it
	 * returned is in use.
	 */
	private SQLiteDatabase db = null;
	/**
	 * @Name BusDAO
	 * @Description 构造函数，传进来的 SQLiteDatabase 已经是一个打开了的数据库，所以不用在构造函数里进行打开数据库的操作
	 */
	public BusDAO(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * @Name queryLinesByZhan
	 * @Description 根据站名 zhan 和 azhan 来查询经过该站的所有路线
	 */
	public Cursor queryLinesByZhan(String zhan, String azhan) {
		// "azhan = ?" never matches a NULL azhan, so stations without one need the single-argument
		// overload below.
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan = ? and kind = 1)";
		return db.rawQuery(sql, new String[] { zhan, azhan });
	}
	
	/**
	 * @Name queryLinesByZhan
	 * @Description 根据站名来查询所有路线
	 */
	public Cursor queryLinesByZhan(String zhan) {
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan is null and kind = 1)";
		return db.rawQuery(sql, new String[] { zhan });
	}
	
	/**
	 * 根据线路号查询线路
	 */
	public Cursor queryLineByLineNo(String no) {
		String sql = "select * from cnbusw where shuzi = ?";
		return db.rawQuery(sql, new String[] { no });
	}
	
	/**
	 * @Name queryLineByKeyword
	 * @Description 根据关键字来查询线路的路线名称
	 */
	public Cursor queryLineByKeyword(String keyword) {
		String sql = "select * from cnbusw where busw like ?";
		// The keyword is wrapped in % for a substring match, so any % or _ inside it also acts as
		// a wildcard. An empty keyword matches every line whose busw is not null.
		return db.rawQuery(sql, new String[] { "%" + keyword + "%" });
	}
	
	/**
	 * @Name queryLineByLineName
	 * @Description 根据线路名称来精确查询
	 */
	public Cursor queryLineByLineName(String busw) {
		String sql = "select * from cnbusw where busw = ?";
		return db.rawQuery(sql, new String[] { busw });
	}
	
	/**
	 * @Name queryLineByDoubleStation
	 * @Description 根据起始站名称和终点站名称来查询线路
	 */
	public Cursor queryLineByDoubleStation(String start, String end) {
		// A line qualifies when it has a stop named start and a stop named end, each tested in its
		// own subquery. The order of the two stops is not checked, so a line passing end before
		// start is returned too.
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan is null and kind = 1) and id in (select xid from cnbus where zhan = ? and azhan is null and kind = 1)";
		return db.rawQuery(sql, new String[] { start, end });
	}
	
	/**
	 * @Name queryLineByDoubleStation
	 * @Description 根据起始站名称和终点站名称及各自的 azhan 来查询线路
	 */
	public Cursor queryLineByDoubleStation(String start, String astart, String end, String aend) {
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan = ? and kind = 1) and id in (select xid from cnbus where zhan = ? and azhan = ? and kind = 1)";
		return db.rawQuery(sql, new String[] { start, astart, end, aend });
	}
	
	/**
	 * Mixed case: start has an azhan and end has none.
	 */
	public Cursor queryLineByDoubleStation(String start, String astart, String end) {
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan = ? and kind = 1) and id in (select xid from cnbus where zhan = ? and azhan is null and kind = 1)";
		return db.rawQuery(sql, new String[] { start, astart, end });
	}
	
	/**
	 * Opposite mixed case: only end has an azhan. It needs its own name because a second
	 * three-String overload would clash with the one above.
	 */
	public Cursor queryLineByDoubleStation1(String start, String end, String aend) {
		String sql = "select * from cnbusw where id in (select xid from cnbus where zhan = ? and azhan is null and kind = 1) and id in (select xid from cnbus where zhan = ? and azhan = ? and kind = 1)";
		return db.rawQuery(sql, new String[] { start, end, aend });
	}
	
	/**
	 * @Name queryStationsByLine
	 * @Description 据线路id来查询线路上的所有站点
	 * 此处order by pm排序
	 */
	public Cursor queryStationsByLine(int id) {
		// Sorting by pm returns the stops in line order. The overloads below apply no order and
		// return several rows when a line has more than one stop with that name.
		String sql = "select * from cnbus where kind = 1 and xid = ? order by pm";
		return db.rawQuery(sql, new String[] { String.valueOf(id) });
	}
	
	public Cursor queryStationsByLine(int id, String zhan) {
		String sql = "select * from cnbus where kind = 1 and xid = ? and zhan = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(id), zhan });
	}
	
	public Cursor queryStationsByLine(int id, String zhan, String azhan) {
		String sql = "select * from cnbus where kind = 1 and xid = ? and zhan = ? and azhan = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(id), zhan, azhan });
	}
	
	/**
	 * @Name queryLineKind
	 * @Description 查询（表中）所有路线的类型
	 */
	public Cursor queryLineKind() {
		String sql = "select kind from cnbusw group by kind";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * @Name queryLineByKind
	 * @Description 根据路线的类型查询所有路线
	 */
	public Cursor queryLineByKind(String kind) {
		String sql = "select busw from cnbusw where kind = ? order by shuzi";
		return db.rawQuery(sql, new String[] { kind });
	}
	
	/**
	 * @Name queryCityByEcity
	 * @Description 根据 ecity 查询城市
	 */
	public Cursor queryCityByEcity(String ecity) {
		String sql = "select * from cnbuscity where ecity = ?";
		return db.rawQuery(sql, new String[] { ecity });
	}
	
	public Cursor queryCityByCityName(String cityName) {
		String sql = "select * from cnbuscity where city = ?";
		return db.rawQuery(sql, new String[] { cityName });
	}
	
	/**
	 * @Name queryProvince
	 * @Description 查询所有省份
	 */
	public Cursor queryProvince() {
		// Returns one row per distinct kind, the same values that queryCityByProvince matches
		// against.
		String sql = "select kind from cnbuscity group by kind";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * @Name queryCityByProvince
	 * @Description 根据省份查询该省份包含的城市
	 */
	public Cursor queryCityByProvince(String province) {
		String sql = "select city from cnbuscity where kind = ?";
		return db.rawQuery(sql, new String[] { province });
	}
	
	/**
	 * @Name queryZhanName
	 * @Description 根据关键字来查询站名
	 */
	public Cursor queryZhanName(String keyword) {
		// Grouping by both columns gives one row per distinct zhan and azhan pair, so a name
		// shared by stops with different azhan values appears once for each.
		String sql = "select zhan, azhan from cnbus where zhan like ? group by zhan, azhan";
		return db.rawQuery(sql, new String[] { "%" + keyword + "%" });
	}
	
	/**
	 * @Name queryAllZhan
	 * @Description 查询所有的zhan名
	 */
	public Cursor queryAllZhan() {
		String sql = "select zhan, azhan from cnbus group by zhan, azhan";
		return db.rawQuery(sql, null);
	}
	
	/**
	 * @Name queryVersion
	 * @Description 查询数据库版本（lastdbid）
	 */
	public Cursor queryVersion() {
		// Returns every row of info, and callers read lastdbid from it.
		String sql = "select lastdbid from info";
		return db.rawQuery(sql, null);
	}
}
