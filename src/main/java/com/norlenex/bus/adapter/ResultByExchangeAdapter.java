/*
 * Feeds a list of bus route plans to a list view, one row per TransferInfo, and turns each plan
 * into one sentence. getView picks the plan and chooses the direct or one-change wording by
 * whether a transfer station is set. getPlan renders each LineStation list as line names with stop
 * counts.
 */
package com.norlenex.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.bean.TransferInfo;
import com.norlenex.main.activity.R;

import java.util.List;

public class ResultByExchangeAdapter extends BaseAdapter {

	// 用来存放搜索结果的所有内容
	private List<TransferInfo> all = null;
	// 上下文
	private Context context = null;

	public ResultByExchangeAdapter(List<TransferInfo> all, Context context) {
		this.all = all;
		this.context = context;
	}

	@Override
	public int getCount() {
		return all.size();
	}

	@Override
	public Object getItem(int position) {
		return all.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.adapter_result_by_exchange,
				null);
		TextView exc_plan = (TextView) v.findViewById(R.id.exc_plan);
		TextView exc_plan_content = (TextView) v
				.findViewById(R.id.exc_plan_content);
		exc_plan.setText("方案 " + (position + 1));
		// Rows show the list in reverse order. With 3 plans, row 0 (labelled 方案 1) shows
		// all.get(2) and row 2 shows all.get(0), while getItem(position) uses the unreversed
		// index.
		TransferInfo ti = all.get(getCount() - position - 1);
		// 假如换乘站为 null，说明是直接到达目的地的方案
		if (ti.getMid() == null) {
			exc_plan_content.setText("从 " + ti.getStart() + " 出发，"
					+ "乘坐 " + getPlan(ti.getList_start())
					+ " 到 " + ti.getEnd());
		} else {
			exc_plan_content.setText("从 " + ti.getStart() + " 出发，"
					+ "乘坐 " + getPlan(ti.getList_start())
					+ " 到 " + ti.getMid() + ", "
					+ "再乘坐 " + getPlan(ti.getList_end()) 
					+ " 到 " + ti.getEnd());
		}
		return v;
	}

	// 该方法将一个包含换乘公交路线信息的 List 构造成一句描述路线换乘的字符串
	private String getPlan(List<LineStation> list) {
		StringBuffer buffer = new StringBuffer();
		// Each leg adds the line name and a stop count equal to the absolute difference of the two
		// pm values, so direction does not matter: boarding at pm 8 and alighting at pm 3 gives
		// 5站. A trailing ", " follows the last leg, and an empty list yields an empty string.
		for (LineStation ls : list) {
			buffer.append(ls.getLine().getBusw()).append("(" 
							+ Math.abs(ls.getEnd().getPm()
								- ls.getStart().getPm())
							+ "站), ");
		}
		return buffer.toString();
	}
}
