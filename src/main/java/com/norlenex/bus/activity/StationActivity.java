/*
 * Searches stations by keyword in the current city and, after the user settles on one station
 * name, opens the list of lines through it. Several name matches are shown in a dialog, while a
 * single match is used directly. initData stores the lines in the static list and starts
 * ResultByStationActivity with flag 1 so that screen reads them.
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
import android.widget.Toast;

import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;

import java.util.List;

public class StationActivity extends Activity {

	private StationActivity activity = null;

	private EditText sta_edit = null;
	private Button sta_but = null;

	private String[] all = null;

	/**
	 * Read by ResultByStationActivity when its flag is 1 and filled in initData just before that
	 * activity starts.
	 */
	public static List<BusLine> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station);

		activity = this;

		sta_but = (Button) super.findViewById(R.id.sta_but);
		sta_edit = (EditText) super.findViewById(R.id.sta_edit);

		sta_but.setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String keyword = sta_edit.getText().toString();
			// An empty keyword stops here with a notice and runs no lookup.
			if ("".equals(keyword) || keyword == null) {
				Toast.makeText(activity, "站点内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			all = BusService.getInstance().getZhanByKeyword(
					Comm.getCurCity(activity), keyword);
			if (all == null || all.length == 0) {
				Toast.makeText(activity, "查询无结果！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only more than one matching name needs the choice dialog; the dialog index selects
			// the same entry of all.
			if (all.length > 1) {
				new AlertDialog.Builder(getParent()).setItems(all,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								initData(all[which]);
							}
						}).create().show();
			} else {
				initData(all[0]);
			}
		}
	};

	/**
	 * realName is the exact station name returned by the keyword search; it is used for the line
	 * lookup and shown as the result header.
	 */
	private void initData(String realName) {
		list = BusService.getInstance().getLinesByZhan(
				Comm.getCurCity(StationActivity.this), realName);
		Intent intent = new Intent(StationActivity.this,
				ResultByStationActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("station", realName);
		startActivity(intent);
	}
}
