/*
 * Turns a list of BusLine into one row per line. Each row shows the line's busw, shijian and piao
 * in three text views, and each call inflates a new row instead of reusing convertView.
 */
package com.norlenex.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenex.bus.bean.BusLine;
import com.norlenex.main.activity.R;

import java.util.List;

/**
 * Lists the lines through a station in list order. Item ids are the same as positions.
 */
public class ResultByStationAdapter extends BaseAdapter {

	private Context context = null;
	private List<BusLine> list = null;

	public ResultByStationAdapter(Context context, List<BusLine> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.adapter_result_by_station, null);
		// position comes from the list view and must be below getCount, or list.get throws.
		BusLine line = list.get(position);
		((TextView) v.findViewById(R.id.sta_busw)).setText(line.getBusw());
		((TextView) v.findViewById(R.id.sta_shijian)).setText(line.getShijian());
		((TextView) v.findViewById(R.id.sta_piao)).setText(line.getPiao());
		return v;
	}
}
