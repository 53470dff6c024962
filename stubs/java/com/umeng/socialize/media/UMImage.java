// Stand-in for the Umeng social SDK's image, which no registry here serves: it only names a drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
