/*
 * Hosts the bus section as a tab container with three child screens (exchange, lines, station),
 * each launched from an Intent into its own activity. A radio group acts as the navigation bar,
 * mapping each checked button to a tab tag. The title bar shows the current city and opens either
 * the city picker or the history screen. The city label is refreshed on every resume, so a choice
 * made in the city picker shows up on return.
 */
package com.norlenex.bus.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norlenex.comm.Comm;
import com.norlenex.main.activity.R;

public class BusActivity extends TabActivity {

	private TextView bus_title_city = null;
	private ImageView bus_title_history = null;
	private RadioGroup mRadioGroup = null;
	private TabHost mTabHost = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus);
		
		// Tabs must exist before the radio listener can switch them; the first tab added,
		// exchange, is the one shown initially.
		initTabHost();
		mRadioGroup = (RadioGroup) super.findViewById(R.id.bus_nav);
		mRadioGroup.setOnCheckedChangeListener(checkedchange);
		
		bus_title_history = (ImageView) super.findViewById(R.id.bus_title_history);
		bus_title_history.setOnClickListener(click);
		bus_title_city = (TextView) super.findViewById(R.id.bus_title_city);
		bus_title_city.setOnClickListener(click);
	}
	
	@Override
	protected void onResume() {
		// Set on each resume rather than once in onCreate so the label follows a city changed in
		// CityActivity.
		bus_title_city.setText(Comm.getZCurcity(this));	
		super.onResume();
	}

	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch(v.getId()){
				case R.id.bus_title_city:
					intent = new Intent(BusActivity.this, CityActivity.class);
					startActivity(intent);
					break;
				case R.id.bus_title_history:
					intent = new Intent(BusActivity.this, HistoryActivity.class);
					startActivity(intent);
					break;
			}
		}
		
	};
	
	private void initTabHost(){
		mTabHost = super.getTabHost();
		// The tags given here are the keys that checkedchange passes to setCurrentTabByTag, so
		// renaming one requires changing both places.
		mTabHost.addTab(mTabHost.newTabSpec("exchange").setIndicator("EXCHANGE")
							.setContent(new Intent(this, ExchangeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("lines").setIndicator("LINES")
							.setContent(new Intent(this, LinesActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("station").setIndicator("STATION")
							.setContent(new Intent(this, StationActivity.class)));
	}
	
	private RadioGroup.OnCheckedChangeListener checkedchange = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    // Any other id leaves the current tab unchanged.
		    switch (checkedId) {
		      case R.id.bus_nav_lines:
		    	  mTabHost.setCurrentTabByTag("lines"); 
		        break;
		      case R.id.bus_nav_exc:   
		    		mTabHost.setCurrentTabByTag("exchange");      	  
		        break;
		      case R.id.bus_nav_station:
		    	  mTabHost.setCurrentTabByTag("station");               	  
		        break;
		    }
		  }
	};	
	
}
