/*
 * Static helpers shared by the activities. initAllZhan fills the shared allZhan array with the
 * station list for a city on a background thread, then sends a "receiver" broadcast. The other
 * helpers build the external-storage paths for the data and download cache directories and read or
 * write the current and download city pairs in the "bus" preferences. The last three split entries
 * shaped like "front(back)".
 */
package com.norlenex.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.norlenex.bus.service.BusService;

import java.io.File;

public class Comm {

	/**
	 * Null until the thread started by initAllZhan assigns it; readers should wait for the
	 * "receiver" broadcast.
	 */
	public static String allZhan[] = null;
	
	public static void initAllZhan(final Context context,final String city){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				allZhan = BusService.getInstance().getAllZhan(city);
				// The broadcast is sent only after the assignment, so receivers see the filled
				// array.
				context.sendBroadcast(new Intent("receiver"));
			}
		}).start();
	}
	
	public static String getDBPath(){
		// The path ends with a slash, so callers append a name directly, as getDBPath() + city
		// does.
		return Environment.getExternalStorageDirectory() + File.separator
				+ "norlenex" + File.separator + "chabus/";
	}
	
	public static String getCachePath(){
		return Environment.getExternalStorageDirectory() + File.separator
				+ "norlenex" + File.separator + "cache/";
	}
	
	public static boolean hasSD(){
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	public static String getCurCity(Context context){
		// Returns null until setCurCity has stored a value.
		return context.getSharedPreferences("bus", Activity.MODE_PRIVATE).getString("curcity", null);
	}
	
	public static String getZCurcity(Context context){
		return context.getSharedPreferences("bus", Activity.MODE_PRIVATE).getString("zcurcity", null);
	}
	
	public static String getDLCity(Context context){
		return context.getSharedPreferences("bus", Activity.MODE_PRIVATE).getString("dlcity", null);
	}
	
	public static String getZDLCity(Context context){
		return context.getSharedPreferences("bus", Activity.MODE_PRIVATE).getString("zdlcity", null);
	}
	
	public static void setCurCity(Context context,String curcity,String zcurcity){
		SharedPreferences.Editor editor = context.getSharedPreferences("bus", Activity.MODE_PRIVATE).edit();
		editor.putString("curcity", curcity);
		editor.putString("zcurcity", zcurcity);
		// commit writes synchronously, so getCurCity sees the new value as soon as this returns.
		editor.commit();
	}
	
	public static void setDLCity(Context context,String dlcity,String zdlcity){
		SharedPreferences.Editor editor = context.getSharedPreferences("bus", Activity.MODE_PRIVATE).edit();
		editor.putString("dlcity", dlcity);
		editor.putString("zdlcity", zdlcity);
		editor.commit();
	}
	
	public static String splitFront(String temp){
		// For "A(B)" this returns "A". With no "(", indexOf gives -1 and substring throws, so call
		// checkAzhan first.
		return temp.substring(0, temp.indexOf("("));
	}
	
	public static String splitBack(String temp){
		// For "A(B)" this returns "B".
		return temp.substring(temp.indexOf("(")+1, temp.indexOf(")"));
	}
	
	public static boolean checkAzhan(String temp){
		return temp.contains("(") && temp.contains(")");
	}
}
