// Stand-in for the Umeng social SDK's share service, which no registry here serves: openShare hands the
// content given to setShareContent to Android's own share chooser (ACTION_SEND); the media is not sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private String content = null;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage image) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
