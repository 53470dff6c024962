// Stand-in for the Umeng app-update SDK, which no registry here serves: it asks no server and finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
