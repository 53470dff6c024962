package com.norlenex.download;

import android.app.Activity;

import com.norlenex.comm.Comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A screen that downloads data files. downLoad fetches a URL into the cache folder under the URL's
 * last path part and hands every chunk written to append.
 */
public abstract class DataDownload extends Activity {

	/**
	 * 累计已下载的大小
	 */
	public abstract void append(int len);

	/**
	 * @return the file's size as the server gives it; 0 when the server has no such file
	 */
	public int downLoad(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != 200) {
			return 0;
		}
		File dir = new File(Comm.getCachePath());
		dir.mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(new File(dir, path.substring(path.lastIndexOf("/") + 1)));
		try {
			byte[] buffer = new byte[1024];
			int temp = 0;
			while ((temp = in.read(buffer)) != -1) {
				out.write(buffer, 0, temp);
				append(temp);
			}
		} finally {
			out.close();
			in.close();
		}
		return conn.getContentLength();
	}
}
