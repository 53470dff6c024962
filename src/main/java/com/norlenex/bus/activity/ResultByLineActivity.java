/*
 * Shows one bus line: its busw and shijian text from the intent and its stations in a list. The
 * station list comes from LinesActivity when flag is 1, otherwise from ResultByStationActivity.
 * Tapping a station looks up the lines through it, stores them in the static list_line, and opens
 * ResultByStationActivity with flag 2 so it reads that list.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenex.bus.adapter.ResultByLineAdapter;
import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.BusStation;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ResultByLineActivity extends Activity {

	private TextView line_result_name;
	private TextView line_result_shijian;
	private ListView line_result_list;

	/**
	 * ResultByStationActivity reads this list whenever its flag is not 1, so it is set before that
	 * activity starts.
	 */
	public static List<BusLine> list_line = null;// 根据站点查询的结果在此

	private List<BusStation> list_station = null;

	private String realName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_by_line);

		line_result_name = (TextView) super.findViewById(R.id.line_result_name);
		line_result_shijian = (TextView) super
				.findViewById(R.id.line_result_shijian);
		line_result_list = (ListView) super.findViewById(R.id.line_result_list);

		Intent intent = getIntent();

		line_result_name.setText(intent.getStringExtra("busw"));
		line_result_shijian.setText(intent.getStringExtra("shijian"));

		// A missing flag defaults to 0 and so takes the ResultByStationActivity list.
		if (intent.getIntExtra("flag", 0) == 1) {
			list_station = LinesActivity.list_station;
		} else {
			list_station = ResultByStationActivity.list_station;
		}

		line_result_list.setAdapter(new ResultByLineAdapter(this,
				list_station));

		line_result_list.setOnItemClickListener(itemclick);
	}

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			BusStation bs = list_station.get(position);
			// A station with an azhan value is named in the form zhan(azhan). For example, zhan
			// "A" with azhan "B" gives "A(B)". The same string is used for the lookup and the next
			// screen's header.
			if (bs.getAzhan() != null) {
				realName = bs.getZhan() + "(" + bs.getAzhan() + ")";
			} else {
				realName = bs.getZhan();
			}
			list_line = BusService.getInstance().getLinesByZhan(
					Comm.getCurCity(ResultByLineActivity.this), realName);
			Intent intent = new Intent(ResultByLineActivity.this,
					ResultByStationActivity.class);
			intent.putExtra("station", realName);
			intent.putExtra("flag", 2);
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
