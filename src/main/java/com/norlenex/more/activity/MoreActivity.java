/*
 * "More" tab: switch city, check for newer data and download it, share, open the introduction, or
 * kill the process. The update check runs on a worker thread, fetches a comma-separated reply and
 * compares its second field with the local version from BusService. The worker then posts code 2
 * (already current) or code 4 (offer the update). Accepting the offer runs the inherited downLoad
 * on another worker. setProgressBar then polls the byte counts and finally moves the city file
 * from the cache into the data directory. The handler turns codes 0 to 4 into UI changes on the
 * main thread.
 */
package com.norlenex.more.activity;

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
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norlenex.bus.activity.CityActivity;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.download.DataDownload;
import com.norlenex.main.activity.R;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreActivity extends DataDownload {

	/**
	 * Holds this, for use inside the anonymous listeners and the handler.
	 */
	private MoreActivity activity = null;

	private LinearLayout more_switch_city = null;
	private LinearLayout more_exit = null;
	private LinearLayout more_update_data = null;
	private LinearLayout more_share = null;
	private LinearLayout more_introduction = null;

	private Intent intent = null;

	/**
	 * Created during construction on the main thread, so handleMessage runs there. Code 0 carries
	 * the percentage in arg1, code 1 means done, and code 3 means failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				noti.contentView.setTextViewText(R.id.percent, msg.arg1 + "%");
				noti.contentView.setProgressBar(R.id.progress, 100, msg.arg1,
						false);
				// Uses the same id 456 as sendNotification, so each update replaces that
				// notification instead of adding one.
				manager.notify(456, noti);
				break;
			case 1:
				noti.contentView.setTextViewText(R.id.percent, "100%");
				noti.contentView.setProgressBar(R.id.progress, 100, 100, false);
				manager.notify(456, noti);
				Toast.makeText(activity, "下载完成！", Toast.LENGTH_LONG).show();

				manager.cancel(456);
				break;
			// 提示已是最新数据
			case 2:
				Toast.makeText(activity, "已是最新公交数据！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(activity, "下载失败！", Toast.LENGTH_LONG).show();
				break;
			case 4:
				// This activity runs as tab content, so the dialog is built on its parent, the
				// hosting activity.
				new AlertDialog.Builder(activity.getParent())
						.setTitle("有新的数据可以更新！")
						.setMessage("版本发行时间:" + version[0])
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Set on the main thread before the worker starts, so
										// another tap on update is refused while this runs.
										downloading = true;
										new Thread(new Runnable() {
											@Override
											public void run() {
												sendNotification();
												try {
													// The host comes from the "bus.server" system
													// property, with a default, and the stored city is
													// appended as the path.
													fileSize = downLoad("http://" + System.getProperty("bus.server", "203.0.113.1:8081") + "/busdata/"
															+ city);
												} catch (Exception e) {
													e.printStackTrace();
													fileSize = 0; // 不保留上次下载的大小
												}

												// A size of zero or less resets both flags, so a
												// later update can start, and shows the failure
												// toast. A positive size polls progress on this same
												// worker.
												if (fileSize <= 0) {
													downloadSize = 0;
													downloading = false;
													handler.sendEmptyMessage(3);
												} else {
													setProgressBar();
												}

											}
										}).start();
										
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				break;
			}
		};
	};

	// 通知栏管理类
	private NotificationManager manager = null;
	private Notification noti = null;

	/**
	 * fileSize is the total from downLoad and downloadSize the running sum from append. The
	 * percentage is downloadSize * 100 / fileSize.
	 */
	private int fileSize = 0;
	private int downloadSize = 0;
	// 确定更新后即为true，下载结束或失败后为false
	private boolean downloading = false;

	/**
	 * Read on the main thread when update is tapped, then reused by the download URL and the final
	 * rename.
	 */
	private String city = null;

	/**
	 * Server reply split on commas: [0] is shown in the dialog and [1] is parsed as the integer
	 * version.
	 */
	private String[] version = null;

	private UMSocialService mController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		activity = MoreActivity.this;

		more_exit = (LinearLayout) super.findViewById(R.id.more_exit);
		more_switch_city = (LinearLayout) super
				.findViewById(R.id.more_switch_city);
		more_update_data = (LinearLayout) super
				.findViewById(R.id.more_update_data);
		more_share = (LinearLayout) super.findViewById(R.id.more_share);
		more_introduction = (LinearLayout) super
				.findViewById(R.id.more_introduction);

		more_exit.setOnClickListener(click);
		more_switch_city.setOnClickListener(click);
		more_update_data.setOnClickListener(click);
		more_share.setOnClickListener(click);
		more_introduction.setOnClickListener(click);

		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		
		mController.setShareContent("查公交是为城市人群准备的贴身公交助手。由中国最大的三维地图服务网站示例地图（http://www.map-site.example）推出。");
		mController.setShareMedia(new UMImage(this, R.drawable.welcome_bg));
		
	}

	// 累计已下载的大小
	@Override
	public void append(int size) {
		// Adds each reported chunk size while holding the instance lock.
		synchronized (this) {
			downloadSize += size;
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 切换城市
			case R.id.more_switch_city:
				intent = new Intent(activity, CityActivity.class);
				startActivity(intent);
				break;
			// 更新数据
			case R.id.more_update_data:
				// Refuses a new check while a download is running, so two downloads cannot
				// overlap.
				if (downloading) {
					Toast.makeText(activity, "数据更新中，请稍后重试...", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				city = Comm.getCurCity(activity);

				new Thread(new Runnable() {
					@Override
					public void run() {

						String path = "http://" + System.getProperty("bus.server", "203.0.113.1:8081") + "/dataUpdate.servlet?city="
								+ city + "&flag=bus";
						// Null on a non-200 status or any exception. In that case no message is
						// sent and nothing is shown.
						String result = updateData(path);
						if (result != null) {
							version = result.split(",");
							// For example, a reply "a,13" with local version 12 posts 4. With
							// local version 13 or higher it posts 2.
							if (Integer.parseInt(version[1]) <= BusService
									.getInstance().getVersion(city)) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(4);
							}
						}
					}
				}).start();
				break;
			case R.id.more_share:
				mController.openShare(activity, false);
				break;
			// 软件介绍
			case R.id.more_introduction:
				intent = new Intent(activity, IntroductionActivity.class);
				startActivity(intent);
				break;
			case R.id.more_exit:
				// Ends the whole process at once, without finishing the activities.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}
	};

	/**
	 * Returns the whole body as a string, or null on a non-200 response or any exception. The
	 * connect timeout is 5 seconds.
	 */
	private String updateData(String path) {

		String version = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int temp = 0;
				while ((temp = in.read(buffer)) != -1) {
					baos.write(buffer, 0, temp);
				}
				// new String(bytes) decodes with the platform default charset.
				version = new String(baos.toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return version;
	}

	// 发送通知
	public void sendNotification() {
		// 1.创建一个通知
		noti = new Notification();
		noti.icon = android.R.drawable.stat_sys_download; // 设置图标
		noti.tickerText = "下载开始";

		// 2.创建点击通知时启动的Intent
		Intent intent = new Intent(activity, MoreActivity.class);

		// 3.创建一个用来封装Intent的PendingIntent
		PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, 0);

		noti.contentIntent = pi; // 点击通知时触发该PendingIntent

		// Custom layout whose progress bar runs from 0 to 100. Handler codes 0 and 1 update it
		// together with the percent text.
		noti.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);
		noti.contentView.setProgressBar(R.id.progress, 100, 0, false);

		// 4.获取通知管理器（系统服务）
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Id 456 is shared with the handler's updates and its final cancel.
		manager.notify(456, noti);
	}

	// 设置进度条
	private void setProgressBar() {
		// Runs on the download worker and sleeps 2 seconds per round, so the UI thread is not
		// blocked. For example, 150000 of 600000 bytes posts 25. The loop ends once downloadSize
		// reaches fileSize.
		while (downloadSize < fileSize) {
			int p = downloadSize * 100 / fileSize;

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

		String path = Comm.getCachePath();
		File file = new File(path + city);
		// Moves cache/<city> to the data directory, the same directory MainActivity scans at
		// startup.
		file.renameTo(new File(Comm.getDBPath() + city));
		handler.sendEmptyMessage(1);
		// Resets the counter and the flag, so the next update starts from zero and is accepted.
		downloadSize = 0;
		downloading = false;
	}

}
