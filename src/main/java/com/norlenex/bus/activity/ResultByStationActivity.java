/*
 * Lists the bus lines through one station, with the station name and a line count on top. The
 * lines come from StationActivity.list when flag is 1, otherwise from
 * ResultByLineActivity.list_line. Tapping a line loads its stations into the static list_station
 * and opens ResultByLineActivity with flag 2, which reads that list. The two result screens can
 * open each other in turn, each rewriting its static list just before starting the other.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenex.bus.adapter.ResultByStationAdapter;
import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.BusStation;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ResultByStationActivity extends Activity {

	private TextView sta_result_name = null;
	private TextView sta_result_count = null;
	private ListView sta_result_list = null;

	private List<BusLine> list_line = null;

	/**
	 * ResultByLineActivity reads this list when its flag is not 1.
	 */
	public static List<BusStation> list_station = null;// 根据线路查询的结果在此

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_by_station);

		sta_result_name = (TextView) super.findViewById(R.id.sta_result_name);
		sta_result_count = (TextView) super.findViewById(R.id.sta_result_count);
		sta_result_list = (ListView) super.findViewById(R.id.sta_result_list);
		Intent intent = getIntent();
		sta_result_name.setText(intent.getStringExtra("station"));
		if (intent.getIntExtra("flag", 0) == 1) {
			list_line = StationActivity.list;// 直接查询站点的结果
		} else {
			list_line = ResultByLineActivity.list_line;// 从线路上点击站点的结果
		}

		// The count comes straight from the chosen list's size, so that list must be non-null
		// here.
		sta_result_count.setText("共 " + list_line.size() + " 条线路");
		sta_result_list.setAdapter(new ResultByStationAdapter(
				ResultByStationActivity.this, list_line));
		sta_result_list.setOnItemClickListener(itemclick);
		super.onResume();
	}

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			BusLine line = list_line.get(position);
			// Loaded before startActivity because ResultByLineActivity copies the static list in
			// its onCreate.
			list_station = BusService.getInstance().getStationsByLine(
					Comm.getCurCity(ResultByStationActivity.this), line.getId());
			Intent intent = new Intent(ResultByStationActivity.this,
					ResultByLineActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("busw", line.getBusw());
			intent.putExtra("shijian", line.getShijian());
			startActivity(intent);
		}
	};
	
	@Override
	protected void onResume() {
		// The analytics onResume call here is paired with onPause below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
