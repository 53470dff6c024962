/*
 * Finds bus routes between two stations typed into auto-completing fields: first direct lines, and
 * otherwise plans with one transfer. Queries run on a worker thread that reports back to a
 * main-thread handler through message codes. Results are stored in the static list all before
 * ResultByExchangeActivity is started. Station suggestions come from Comm.allZhan and are loaded
 * into both fields when a broadcast with the action receiver arrives, or immediately in onCreate
 * if the names were already loaded.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlenex.bus.bean.BusLine;
import com.norlenex.bus.bean.LineStation;
import com.norlenex.bus.bean.TransferInfo;
import com.norlenex.bus.service.BusService;
import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ExchangeActivity extends Activity {

	/**
	 * Replaced with a new list on each successful query, before the handler is told to open the
	 * result screen.
	 */
	public static List<TransferInfo> all = null;	
	private ExchangeActivity activity = null;
	private AutoCompleteTextView exc_edit_start = null;
	private AutoCompleteTextView exc_edit_end = null;
	private Button exc_but = null;
	private LinearLayout exc_progress = null;
	private BusService service = null;
	private TransferInfo info = null;
	private String start = null;
	private String end = null;
	private List<BusLine> list_start = null;
	private List<BusLine> list_end = null;
	private List<BusLine> list = null;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// 0: a station was not found; 1: results ready; 2: search started; 3: neither a direct
			// nor a transfer route.
			switch(msg.what){
				case 0:
					Toast.makeText(activity, "输入的站点不存在！", Toast.LENGTH_SHORT).show();
					break;			
				case 1:
					exc_progress.setVisibility(View.INVISIBLE);//结果出来后，隐藏进度条
					toResult();
					break;
				case 2:
					exc_progress.setVisibility(View.VISIBLE);//开始查询，显示进度条
					break;
				case 3:
					exc_progress.setVisibility(View.INVISIBLE);//没有直达也没有换乘，隐藏进度条
					Toast.makeText(activity, "没有找到换乘方案！", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
		
	public BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both fields share one adapter built from the current station names. The intent is
			// not read, which is what allows onCreate to call this with null.
			ArrayAdapter<String> array = new ArrayAdapter<String>(activity, 
					android.R.layout.simple_list_item_1, Comm.allZhan);
			exc_edit_start.setAdapter(array);
			exc_edit_end.setAdapter(array);			
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		
		activity = this;
		service = BusService.getInstance();
		exc_edit_start = (AutoCompleteTextView) super.findViewById(R.id.exc_edit_start);
		exc_edit_end = (AutoCompleteTextView) super.findViewById(R.id.exc_edit_end);
		exc_but = (Button) super.findViewById(R.id.exc_but);
		exc_progress = (LinearLayout) super.findViewById(R.id.exc_progress);
		exc_but.setOnClickListener(click);
		exc_edit_start.setOnClickListener(focuschange);
		exc_edit_end.setOnClickListener(focuschange);	
		exc_edit_end.setOnItemClickListener(itemclick);//终点下拉列表点击后，自动开始查询
		// Registered here and unregistered in onDestroy, so the pair must stay in these two
		// lifecycle methods.
		IntentFilter filter = new IntentFilter("receiver"); 
		registerReceiver(receiver,filter);
		if(Comm.allZhan != null){//站点名在注册前已加载完，广播已错过
			receiver.onReceive(this, null);
		}
	}
	
	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			queryExchangePlan();
		}
		
	};
	
	private View.OnClickListener focuschange = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.exc_edit_start:
					exc_edit_start.setCursorVisible(true);
					break;
				case R.id.exc_edit_end:
					exc_edit_end.setCursorVisible(true);
					break;
			}						
		}	
	};
	
	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			queryExchangePlan();					
		}
		
	};
	/**
	 * 起点终点为空或相同则给出提示
	 * 输入站点在数据库中不存在，给出提示
	 * 站点间有直达线路，显示直达结果
	 * 站点间无直达线路，在用户选择的城市中 查询换乘线路
	 */
	private void queryExchangePlan(){
		start = exc_edit_start.getText().toString();//获取输入的起点
		end = exc_edit_end.getText().toString();//获取输入的终点
		// Both stations must be non-empty and different; otherwise nothing runs in the background
		// and only a toast is shown.
		if(!"".equals(start) && !"".equals(end) && !start.equals(end)){
			//先查询起点、终点是否都存在
			new Thread(new Runnable(){
				@Override
				public void run() {
					String city = Comm.getCurCity(activity);
					list_start = service.getLinesByZhan(city, start);
					list_end = service.getLinesByZhan(city, end);
					// A null line list for either station is treated as the station not existing
					// in the current city's data.
					if(list_start != null && list_end != null){
						handler.sendEmptyMessage(2);//开始查询，显示进度条，查询有结果后在消息处理中隐藏进度条
						// A non-empty overlap means one line serves both stations, giving a single
						// direct plan that holds every such line.
						list = compareLines(list_start,list_end);//比较起点和终点在哪些相同线路上
						if(list.size() > 0){//有直达线路
							all = new ArrayList<TransferInfo>();
							List<LineStation> ls = service.getLineStation(city, start, end, list);
							info = new TransferInfo(start, end, ls);
							all.add(info);
							handler.sendEmptyMessage(1);//发送查询有结果消息，跳转结果页
							return;
						}else{//无直达线路，查询换成线路,只查询一条的情况，没查询两条的情况
							// Transfer search covers one change only: stations reachable on any
							// start line are intersected with those reachable on any end line,
							// after removing the endpoints themselves.
							HashSet<String> zhan_start = service.getZhanByLine(city, list_start);
							zhan_start.remove(start);//删除起点自身
							HashSet<String> zhan_end = service.getZhanByLine(city, list_end);
							zhan_end.remove(end);//删除终点自身
							List<String> cross = getAllCrossZhan(zhan_start,zhan_end);
							if(cross != null && cross.size() > 0){//有换乘，把所有换乘站点显示出来
								all = new ArrayList<TransferInfo>();
								// Each shared station becomes one plan with two legs. For example,
								// start lines reaching {A,B,C} and end lines reaching {C,D} give
								// one plan changing at C.
								for(String s : cross){
									list = service.getLineByDoubleStation(city,start,s);//查询起点到换乘站所有的线路
									List<LineStation> ls1 = service.getLineStation(city,start,s,list);
									list = service.getLineByDoubleStation(city,s,end);//查询换乘站到终点所有的线路
									List<LineStation> ls2 = service.getLineStation(city,s,end,list);
									info = new TransferInfo(start,end,s,ls1,ls2);
									all.add(info);
								}
								handler.sendEmptyMessage(1);//查询有结果，发送消息，跳转到结果页
								return;
							}										
							handler.sendEmptyMessage(3);//没有换乘站点，提醒用户
						}						
					}else{
						handler.sendEmptyMessage(0);//起点或终点不存在，发送消息，提醒用户
					}				
				}				
			}).start();	
		}else{
			Toast.makeText(activity,"起点或终点输入不正确！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 传入起点和终点分别能到达的站点
	 * 求这两个站点所能到达的站点中相同的站点，把这些站点用List返回
	 * 用于换乘
	 * @param set_start
	 * @param set_end
	 */
	private List<String> getAllCrossZhan(HashSet<String> set_start, HashSet<String> set_end){
		List<String> list = null;
		// Returns null when either set is null, which the caller treats like no transfer. Because
		// both inputs are sets, each common station is added once, in the iteration order of
		// set_start.
		if(set_start != null && set_end != null){
			list = new ArrayList<String>();
			for(String start : set_start){
				for(String end : set_end){
					if(start.equals(end)){
						list.add(start);
					}
				}
			}
			return list;
		}else{
			return list;
		}	
	}
	/**
	 * 传入起点能到达的线路
	 * 传入终点能到达的线路
	 * 比较这两集合中有哪些线路相同
	 * 用于查询直达线路
	 * @param list_start
	 * @param list_end
	 */
	private List<BusLine> compareLines(List<BusLine> list_start,List<BusLine> list_end){
		List<BusLine> list = new ArrayList<BusLine>();
		for(BusLine line1 : list_start){
			for(BusLine line2 : list_end){
				// Lines match by id, and the break keeps each start line from being added more
				// than once. For example, start ids {3,7} and end ids {7,9} yield the line with id
				// 7.
				if(line1.getId() == line2.getId()){
					list.add(line1);
					break;
				}
			}
		}
		return list;
	}

	private void toResult(){
		Intent intent = new Intent(activity,ResultByExchangeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
