/*
 * Turns a list of BusStation into one row per station. Each call inflates a new
 * adapter_result_by_line row and fills its single text view.
 */
package com.norlenex.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenex.bus.bean.BusStation;
import com.norlenex.main.activity.R;

import java.util.List;

/**
 * Lists the stations of a line in list order. Item ids are the same as positions.
 */
public class ResultByLineAdapter extends BaseAdapter {

	private Context context = null;
	private List<BusStation> list = null;

	public ResultByLineAdapter(Context context, List<BusStation> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.adapter_result_by_line, null);
		TextView sta_zhan = (TextView) v.findViewById(R.id.sta_zhan);
		BusStation bs = list.get(position);
		// 有 azhan 的站点显示为 zhan(azhan)
		if (bs.getAzhan() != null) {
			// For example, a zhan of 北京站 with an azhan of 西口 gives 北京站(西口); a null azhan shows the
			// zhan alone.
			sta_zhan.setText(bs.getZhan() + "(" + bs.getAzhan() + ")");
		} else {
			sta_zhan.setText(bs.getZhan());
		}
		return v;
	}
}
