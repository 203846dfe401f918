/*
 * FragmentMain stores an image URL only when its loadOk callback fires.
 */
package com.lanvenia.yixun.listener;

import android.graphics.Bitmap;

public interface ImageDownloadStateListener {
	void loading();

	void loadError();

	void loadOk(Bitmap bitmap);
}
