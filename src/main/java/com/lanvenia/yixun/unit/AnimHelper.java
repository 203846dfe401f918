/*
 * Plays the shake animation resource on the given view, loading it with the given context.
 */
package com.lanvenia.yixun.unit;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvenia.yixun.R;

public class AnimHelper {

	/**
	 * 视图抖动
	 */
	public static void shake(final Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}
}
