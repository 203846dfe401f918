package com.lanvenia.yixun.map;

import android.app.Activity;

import com.lanvenia.yixun.BaseSecondPageActivity;

/**
 * Map screen built on the second-page base activity; it has no fragments.
 */
public class MyMapActivity extends BaseSecondPageActivity
{

	@Override
	public String getActivityName()
	{
		return MyMapActivity.class.getName();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public String[] getFragmentTags()
	{
		// Returns null instead of an empty array, so callers must handle null.
		return null;
	}

}
