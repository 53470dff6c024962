/*
 * Shows the history screen, whose whole content is the activity_history layout set in onCreate.
 */
package com.norlenex.bus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norlenex.main.activity.R;

public class HistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
	}
}
