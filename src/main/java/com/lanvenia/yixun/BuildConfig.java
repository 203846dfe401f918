package com.lanvenia.yixun;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
