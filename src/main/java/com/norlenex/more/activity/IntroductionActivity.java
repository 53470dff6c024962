/*
 * Shows the introduction screen, whose whole content is the activity_introduction layout set in
 * onCreate.
 */
package com.norlenex.more.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norlenex.main.activity.R;

public class IntroductionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
	}
}
