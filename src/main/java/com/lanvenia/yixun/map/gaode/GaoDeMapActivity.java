package com.lanvenia.yixun.map.gaode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvenia.yixun.BaseSecondPageActivity;
import com.lanvenia.yixun.R;
import com.lanvenia.yixun.model.Find;

/**
 * Map screen built on the second-page base activity; it has no fragments.
 * It shows the place handed in the "key_find_item" extra: its title and its position as text.
 */
public class GaoDeMapActivity extends BaseSecondPageActivity
{
	public static final String KEY_FIND_ITEM = "key_find_item";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);

		// The extra is required. Without it item is null and the next line throws.
		Find.FindItem item = (Find.FindItem) getIntent().getSerializableExtra(KEY_FIND_ITEM);
		// The place title is also the screen title. Below, map_position gets longitude as its
		// first argument and latitude as its second.
		initTitleBar(item.getTitle());
		initBottomNav();
		((TextView) findViewById(R.id.map_place_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.map_place_position)).setText(getString(
				R.string.map_position, String.valueOf(item.getLon()), String.valueOf(item.getLat())));
	}

	@Override
	public String getActivityName()
	{
		return GaoDeMapActivity.class.getName();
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
