/*
 * Lets the user pick a city from a province-grouped expandable list. If the city's data file
 * already exists in the database directory, it switches to that city; otherwise it downloads the
 * file after a confirmation dialog. The download runs on a worker thread: downLoad returns the
 * total size, append accumulates received bytes, and setProgressBar polls that count and posts
 * percentages to the handler. The handler updates a status-bar notification with id 123. On
 * completion the file is moved from the cache directory to the database directory and the city
 * list is refreshed.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norlenex.bus.adapter.MyExpandableListAdapter;
import com.norlenex.bus.bean.City;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.download.DataDownload;
import com.norlenex.main.activity.MainActivity;
import com.norlenex.main.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityActivity extends DataDownload {

	/**
	 * Bytes received so far for the running download. It is static like downloading, so it is
	 * shared by every instance of this screen and must be reset to 0 after each download.
	 */
	private static int downloadSize = 0;
	private static boolean downloading = false;//确定下载后即为true，下载结束或失败后为false
	private Activity activity = null;
	private ExpandableListView city_elv = null;
	private MyExpandableListAdapter adapter = null;
	private String[] province = null;
	private String[][] city = null;
	private List<String> existCity = null;
	private BusService service = null;
	private String zcurcity = null;
	private String curcity = null;
	/**
	 * Runs on the main thread; what 0 carries a percentage in arg1, 1 signals completion and 2
	 * failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					noti.contentView.setTextViewText(R.id.percent, msg.arg1 + "%");
					noti.contentView.setProgressBar(R.id.progress,100,msg.arg1,false);
					manager.notify(123,noti);
					break;
				case 1:
					noti.contentView.setTextViewText(R.id.percent, "100%");
					noti.contentView.setProgressBar(R.id.progress,100,100,false);
					manager.notify(123,noti);
					Toast.makeText(activity, "下载完成！", Toast.LENGTH_LONG).show();
					manager.cancel(123);
					// Marks the downloaded city as present in the list shown by the adapter.
					existCity.add(Comm.getZDLCity(activity));
					adapter.notifyDataSetChanged();
					break;
				case 2:
					Toast.makeText(activity, "下载失败！", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	private NotificationManager manager = null;
	private Notification noti = null;
	private int fileSize = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		
		activity = this;
		city_elv = (ExpandableListView) super.findViewById(R.id.city_elv);
		service = BusService.getInstance();
		province = service.getProvince();
		city = service.getCity(province);
		existCity = getExistData();//读取本地已下载的城市
		adapter = new MyExpandableListAdapter(this, province, city, existCity);
		city_elv.setAdapter(adapter);
		city_elv.setOnChildClickListener(childclick);
		
	}

	private ExpandableListView.OnChildClickListener childclick = new ExpandableListView.OnChildClickListener(){
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, final int groupposition, final int childposition, long id) {
			// zcurcity is the displayed name from the province/city table; the City record
			// supplies the ecity value, which names the data file.
			zcurcity = city[groupposition][childposition];
			City temp = service.getCityByCityName(zcurcity);
			curcity = temp.getEcity();
			boolean check = checkFile(curcity);
			if(check){//如果数据已下载，直接切换城市
				Comm.setCurCity(activity, curcity,zcurcity);//设置当前城市
				Intent intent = new Intent(activity,MainActivity.class);
				startActivity(intent);
				Comm.initAllZhan(activity, temp.getEcity());//切换后，加载当前城市的所有站点名
			}else{//如果数据未下载，开始下载数据
				AlertDialog alert = new AlertDialog.Builder(CityActivity.this)
					.setMessage("下载数据将消耗网络流量，是否继续？")
					.setPositiveButton("确定", 
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The static flag lets only one download run at a time, even
									// if the dialog is confirmed again.
									if(downloading){
										Toast.makeText(activity, "下载中，请稍候再试...", Toast.LENGTH_SHORT).show();
									}else{
										downloading = true;
										Comm.setDLCity(activity, curcity,zcurcity);//设置当前下载城市
										//开启子线程开始下载数据，并发送消息到进度条控制进度
										new Thread(new Runnable(){
											@Override
											public void run() {
												sendNotification(123);
												String path = "http://" + System.getProperty("bus.server", "203.0.113.10:8081") + "/busdata/"+curcity;
												try {
													fileSize = downLoad(path);
												} catch (Exception e) {
													e.printStackTrace();
													// Forcing 0 routes an exception into the failure
													// branch below, which also clears the flags.
													fileSize = 0;//不保留上次下载的大小
												}
												if(fileSize <= 0){
													downloadSize = 0;
													downloading = false;
													handler.sendEmptyMessage(2);
												}else{
													setProgressBar();
												}												
											}				
										}).start();																		
									}									
								}	
							}
					)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//取消下载
								}
								
							}
					)
					.create();
				alert.show();
			}
			// false lets the list perform its default child-click handling.
			return false;
		}
		
	};
	
	public boolean checkFile(String ecity){
		// A city counts as downloaded when a file named by its ecity exists directly under the
		// database path.
		File file = new File(Comm.getDBPath() + ecity);
		return file.exists();
	}
	
	/**
	 * 读取本地库中已存在的城市
	 */
	private List<String> getExistData(){
		File file = new File(Comm.getDBPath());
		File[] files = file.listFiles();
		List<String> list = new ArrayList<String>();
		// Files whose names end in journal are skipped. The remaining names are treated as ecity
		// values and converted by getCityByEcity into the list the adapter marks as present.
		if(files.length > 0){
			for(File f : files){
				if(!f.getName().endsWith("journal")){
					list.add(f.getName());
				}	
			}
			list = service.getCityByEcity(list);
			return list;
		}else{
			return list;
		}	
	}

	/**
	 * 控制进度条显示
	 */
	private void setProgressBar(){	
		// Polls every 2 seconds until append has counted fileSize bytes. For example, 512 of 2048
		// bytes gives 512*100/2048 = 25%. The product is computed before dividing so small
		// fractions do not round to 0.
		while(downloadSize < fileSize){
			int p = downloadSize*100/fileSize;
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = p;
			handler.sendMessage(msg);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
		}
		String temp = Comm.getDLCity(activity);
		//下载完成后，把文件从缓存目录移到数据库目录
		File file = new File(Comm.getCachePath() + temp);
		// Moving the file into the database directory is what makes checkFile report the city as
		// downloaded on the next click.
		file.renameTo(new File(Comm.getDBPath() + temp));
		handler.sendEmptyMessage(1);
		downloadSize = 0;//一定要初始化，不然下次下载时不能正常显示进度
		downloading = false;
	}

	/**
	 * 创建下载的状态栏通知
	 * @param no 通知编号
	 */
	public void sendNotification(int no){
		noti = new Notification();
		noti.icon = android.R.drawable.stat_sys_download;
		noti.tickerText = "下载开始";
		Intent intent = new Intent(activity,CityActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
		noti.contentIntent = pi;
		noti.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		// Progress starts at 0 of 100; the handler later updates this same notification object and
		// reposts it under the same id.
		noti.contentView.setProgressBar(R.id.progress, 100, 0, false);
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        manager.notify(no,noti);
	}
	
	@Override
	public void append(int len) {
		// Adds to the running byte count that setProgressBar compares against fileSize; the
		// increment is done under a lock on this activity.
		synchronized(this){
			downloadSize += len;
		}		
	}
	
	@Override 
	protected void onResume() { 
	    MobclickAgent.onResume(this);
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
	    MobclickAgent.onPause(this);
	    super.onPause();
	}

}
