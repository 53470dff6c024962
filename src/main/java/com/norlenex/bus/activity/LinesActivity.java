/*
 * Lets the user find a bus line in one of two ways: by typing a line name, or by picking a line
 * kind and then a line name from dialogs. Each path resolves to one BusLine and ends in initData.
 * initData loads that line's stations into the static list_station and opens ResultByLineActivity
 * with flag 1, which tells that screen to read this class's list. The choice dialogs are built on
 * getParent() rather than on this activity.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.BusStation;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;

import java.util.List;

public class LinesActivity extends Activity {

	private LinesActivity activity = null;

	private EditText lines_edit = null;
	private Button lines_but1 = null;
	private TextView lines_spinner1 = null;
	private TextView lines_spinner2 = null;
	private LinearLayout ll_spinner1 = null;
	private LinearLayout ll_spinner2 = null;
	private String[] kind = null;
	private String[] lineName = null;
	private Button lines_but2 = null;

	private BusService service = null;

	private List<BusLine> all = null;

	private int id = 0;
	private String busw = null;
	private String shijian = null;

	/**
	 * Read by ResultByLineActivity when its intent carries flag 1, so it must be filled before
	 * that activity starts.
	 */
	public static List<BusStation> list_station = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lines);

		activity = this;

		lines_edit = (EditText) super.findViewById(R.id.lines_edit);
		lines_but1 = (Button) super.findViewById(R.id.lines_but1);
		lines_spinner1 = (TextView) super.findViewById(R.id.lines_spinner1);
		lines_spinner2 = (TextView) super.findViewById(R.id.lines_spinner2);
		ll_spinner1 = (LinearLayout) super.findViewById(R.id.ll_spinner1);
		ll_spinner2 = (LinearLayout) super.findViewById(R.id.ll_spinner2);
		lines_but2 = (Button) super.findViewById(R.id.lines_but2);

		lines_but1.setOnClickListener(click);
		lines_but2.setOnClickListener(click);
		ll_spinner1.setOnClickListener(click);
		ll_spinner2.setOnClickListener(click);
		service = BusService.getInstance();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_spinner1:
				// Choosing a kind fills lineName and preselects its first entry in lines_spinner2,
				// so lines_but2 can search right away without opening the second dialog.
				kind = service.getLineKind(Comm.getCurCity(activity));
				new AlertDialog.Builder(getParent()).setItems(kind,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								lines_spinner1.setText(kind[which]);
								lineName = service.getLineNameByKind(
										Comm.getCurCity(activity), kind[which]);
								lines_spinner2.setText(lineName[0]);
								dialog.dismiss();
							}
						}).create().show();
				break;
			case R.id.ll_spinner2:
				// lineName stays null until a kind has been chosen in the first dialog.
				if (lineName == null) {
					Toast.makeText(activity, "请先选择线路种类！", Toast.LENGTH_SHORT).show();
					break;
				}
				new AlertDialog.Builder(getParent()).setItems(lineName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								lines_spinner2.setText(lineName[which]);
								dialog.dismiss();
								toResult(lineName[which]);
							}
						}).create().show();
				break;
			case R.id.lines_but2:
				// The text shown in lines_spinner2 is the line name searched, so it is empty only
				// before any kind has been picked.
				String temp2 = lines_spinner2.getText().toString();
				if ("".equals(temp2)) {
					Toast.makeText(activity, "请先选择线路！", Toast.LENGTH_SHORT).show();
					break;
				}
				toResult(temp2);
				break;
			case R.id.lines_but1:
				String temp = lines_edit.getText().toString();
				if ("".equals(temp) || temp == null) {
					Toast.makeText(activity, "线路名称不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				// Searched with a last argument of 1 here, while toResult passes 2 for names taken
				// from the kind list.
				all = service.getLineByLineName(Comm.getCurCity(activity), temp,
						1);
				if (all == null || all.size() == 0) {
					Toast.makeText(activity, "无相关结果！", Toast.LENGTH_SHORT).show();
					break;
				}
				// With several matches the user picks by busw text. The chosen index maps back
				// into all because getBusw keeps list order.
				if (all.size() > 1) {
					String[] busws = getBusw(all);
					new AlertDialog.Builder(getParent()).setItems(busws,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									id = all.get(which).getId();
									busw = all.get(which).getBusw();
									shijian = all.get(which).getShijian();
									dialog.dismiss();
									initData(id, busw, shijian);
								}
							}).create().show();
				} else {
					id = all.get(0).getId();
					busw = all.get(0).getBusw();
					shijian = all.get(0).getShijian();
					initData(id, busw, shijian);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uses the id and shijian of the first match but shows str itself as the line name on the
	 * result screen.
	 */
	private void toResult(String str){
		List<BusLine> line = service.getLineByLineName(Comm.getCurCity(activity), str, 2);
		initData(line.get(0).getId(), str, line.get(0).getShijian());
	}

	/**
	 * Builds an array parallel to the list: entry i is line.get(i).getBusw(), so dialog positions
	 * match list positions.
	 */
	private String[] getBusw(List<BusLine> line) {
		String[] temp = new String[line.size()];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = line.get(i).getBusw();
		}
		return temp;
	}

	private void initData(int id, String busw, String shijian) {
		// The stations go into the static field before startActivity so that ResultByLineActivity
		// finds them in its onCreate.
		list_station = service.getStationsByLine(Comm.getCurCity(activity), id);
		Intent intent = new Intent(activity, ResultByLineActivity.class);
		intent.putExtra("busw", busw);
		intent.putExtra("shijian", shijian);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}
}
