/*
 * Entry tab host of the app. It stops with an exit dialog when external storage is not mounted.
 * Otherwise it copies the bundled raw database into the app's databases directory once, then looks
 * for downloaded city files in the data directory. With none, it opens CityActivity and finishes.
 * With at least one, it saves a current city if none is stored, starts the station load and links
 * a two-item image grid to two tabs, BusActivity and MoreActivity. Grid position i selects tab i.
 */
package com.norlenex.main.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;

import com.norlenex.bus.activity.BusActivity;
import com.norlenex.bus.activity.CityActivity;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.adapter.GridAdapter;
import com.norlenex.more.activity.MoreActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends TabActivity {

	private GridView mGridView = null;
	private GridAdapter mGridAdapter = null;

	private TabHost mTabHost = null;
	private Intent intent = null;

	/**
	 * Set only by checkResources when the data directory has an entry. setCurCity reads it, so
	 * checkResources must run first.
	 */
	private File firstFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (Comm.hasSD()) {
			loadDBFile();
			if(checkResources()){
				setCurCity();
				// Runs after setCurCity, so a city is already stored and getCurCity returns it.
				Comm.initAllZhan(this, Comm.getCurCity(this));
				mGridView = (GridView) super.findViewById(R.id.main_gridView);
				initGridAdapter();
				mGridView.setAdapter(mGridAdapter);
				// Highlights item 0 to match the first tab, which TabHost shows by default.
				mGridAdapter.setState(0);
				mGridView.setOnItemClickListener(itemclick);
				initTabHost();

				super.onCreate(savedInstanceState);

				UmengUpdateAgent.update(this);
				UmengUpdateAgent.setUpdateOnlyWifi(false);

			} else {
				intent = new Intent(MainActivity.this, CityActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			showDialog();
		}
	}

	private void setCurCity() {
		String curcity = Comm.getCurCity(this);
		if(curcity == null){
			// The first file's name becomes the city key. File.listFiles guarantees no order, so
			// which file comes first depends on the file system.
			curcity = firstFile.getName();
			String zcurcity = BusService.getInstance().getCityByEcity(curcity).getCity();
			Comm.setCurCity(this, curcity, zcurcity);
		}
	}

	/**
	 * The position doubles as the tab index, so the grid images must be in the same order as the
	 * tabs added in initTabHost.
	 */
	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			mGridAdapter.setState(position);
			mTabHost.setCurrentTab(position);
		}
	};

	/**
	 * Returns true only when the directory already existed and holds an entry. A newly created
	 * directory, or one that replaced a plain file at that path, gives false and leads to city
	 * selection.
	 */
	private boolean checkResources() {
		boolean flag = false;
		File file = new File(Comm.getDBPath());
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (file.isFile()) {
				file.delete();
				file.mkdirs();
			} else {
				File[] files = file.listFiles();
				if (files.length > 0) {
					firstFile = files[0];
					flag = true;
				}
			}
		}
		return flag;
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("温馨提示！").setMessage("您还没有安装SD卡！")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}


	private void loadDBFile() {
		// Copies only when the target is missing. If the file exists, it returns at once and
		// leaves that file in place.
		File file = new File("data/data/com.norlenex.main.activity/databases/cnbuscity");

		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else {
			return;
		}

		InputStream input = null;
		OutputStream output = null;

		try {
			file.createNewFile();
			input = getResources().openRawResource(R.raw.cnbuscity);
			output = new FileOutputStream(file);
			// Copies in 1 KB chunks and writes only temp bytes, since the last read may fill the
			// buffer partly.
			byte[] bytes = new byte[1024];
			int temp = 0;
			while ((temp = input.read(bytes)) != -1) {
				output.write(bytes, 0, temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();//复制失败，删除不完整的文件，下次启动重新复制
		} finally {
			try {
				// Each stream is null-checked because an earlier step may have thrown before it
				// was opened.
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void initTabHost() {
		mTabHost = super.getTabHost();
		mTabHost.addTab(mTabHost
				.newTabSpec("exchange")
				.setIndicator("EXCHANGE")
				.setContent(new Intent(MainActivity.this, BusActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("lines").setIndicator("LINES")
				.setContent(new Intent(MainActivity.this, MoreActivity.class)));
	}

	private void initGridAdapter() {
		// Index 0 is the bus tab and index 1 the more tab. Both arrays must keep this order and
		// have the same length.
		int[] nav_imgs = { R.drawable.main_nav_bus_n,
				R.drawable.main_nav_more_n };
		int[] nav_imgs_s = { R.drawable.main_nav_bus_s,
				R.drawable.main_nav_more_s };
		mGridAdapter = new GridAdapter(this, nav_imgs, nav_imgs_s);
	}

	@Override
	protected void onResume() {
		// The MobclickAgent calls are paired in onResume and onPause to track each session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
