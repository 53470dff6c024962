/*
 * Shows the transfer routes that ExchangeActivity left in its static all list. The header is built
 * from the first entry's start and end. If that entry has no mid value, every route is listed.
 * Otherwise the list is first narrowed by getBestPath.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenex.bus.adapter.ResultByExchangeAdapter;
import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.bean.TransferInfo;
import com.norlenex.main.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ResultByExchangeActivity extends Activity {

	private List<TransferInfo> list = null;
	private TextView exc_result = null;
	private ListView exc_result_list = null;
	private ResultByExchangeAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_by_exchange);

		exc_result = (TextView) super.findViewById(R.id.exc_result);
		exc_result_list = (ListView) super.findViewById(R.id.exc_result_list);

		list = ExchangeActivity.all;

		exc_result.setText(list.get(0).getStart() + "-->" + list.get(0).getEnd());

		if (list.get(0).getMid() == null) {
			adapter = new ResultByExchangeAdapter(list, this);
		} else {
			adapter = new ResultByExchangeAdapter(getBestPath(list), this);
		}
		exc_result_list.setAdapter(adapter);
	}

	// Keeps each transfer whose total stop distance does not exceed the best seen so far
	public List<TransferInfo> getBestPath(List<TransferInfo> list) {
		List<TransferInfo> path = new ArrayList<TransferInfo>();
		// The first accepted sum must not exceed 80, and each later one must not exceed the last
		// kept sum. For sums 50, 60, 40 the result is 50 (pm becomes 50), then 60 is skipped, then
		// 40 is kept. Ties are kept, and if every sum is over 80 the list is empty.
		int pm = 80;
		for (TransferInfo info : list) {
			// Only the first LineStation of each leg is measured, as the absolute difference of
			// its end points' getPm values.
			LineStation ls1 = info.getList_start().get(0);
			int pm1 = Math.abs(ls1.getStart().getPm() - ls1.getEnd().getPm());
			LineStation ls2 = info.getList_end().get(0);
			int pm2 = Math.abs(ls2.getStart().getPm() - ls2.getEnd().getPm());
			if ((pm1 + pm2) > pm) {
				continue;
			}
			pm = pm1 + pm2;
			path.add(info);
		}
		return path;
	}

	@Override
	protected void onResume() {
		// Analytics session tracking: the onResume call here is paired with the one in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
