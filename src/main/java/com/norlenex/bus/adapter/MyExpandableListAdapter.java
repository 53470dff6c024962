/*
 * Feeds an ExpandableListView from two parallel arrays: province names are the groups, and the
 * array at the same index in city holds that group's children. Each call to getGroupView or
 * getChildView inflates a new row and never reuses convertView. A child row shows its download
 * label only when its city name is in existCity; otherwise the label is GONE and takes no space.
 */
package com.norlenex.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlenex.main.activity.R;

import java.util.List;

/**
 * Provinces as groups and their cities as children; a city in existCity is marked as downloaded.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	private String[] province = null;
	/**
	 * Each index below province.length needs an array here, because getChildrenCount and getChild
	 * index city by group position.
	 */
	private String[][] city = null;
	// 已下载的城市
	private List<String> existCity = null;

	public MyExpandableListAdapter(Context context, String[] province, String[][] city, List<String> existCity) {
		this.context = context;
		this.province = province;
		this.city = city;
		this.existCity = existCity;
	}

	@Override
	public int getGroupCount() {
		return province.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return city[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return province[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return city[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only inside one group;
		// hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.adapter_expandable_province, null);
		TextView province_name = (TextView) v.findViewById(R.id.province);
		province_name.setText(province[groupPosition]);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = View.inflate(context, R.layout.adapter_expandable_city, null);
		TextView city_name = (TextView) v.findViewById(R.id.city);
		city_name.setText(city[groupPosition][childPosition]);
		// contains compares with equals, so only an exact name match shows the label. existCity
		// must not be null once child rows are drawn.
		boolean exist = existCity.contains(city[groupPosition][childPosition]);
		v.findViewById(R.id.download_label).setVisibility(exist ? View.VISIBLE : View.GONE);
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every city row can be selected, so the list's child-click listener receives taps on any
		// of them.
		return true;
	}
}
