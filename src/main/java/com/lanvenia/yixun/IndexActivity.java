/*
 * Shows a category index screen for the id passed in the CID extra, with two header tabs that
 * switch between category 1 and category 3. onCreate reads the id and copies it into
 * RXApplication.curr_cat_id. init builds the CatIndexView and header, then refresh clears the
 * view's pages and asks CatIndexHelper for fresh data. Tab clicks change the highlight, id and the
 * shared curr_cat_id before refreshing, so the two stay in step.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.main.fragment.CatIndexView;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.CatIndexHelper;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;

public class IndexActivity extends BaseSecondPageActivity {
	public static final String CID = "cid";
	private TextView movie;
	private TextView cinema;
	/**
	 * Category id. It stays 0 when the intent has no extras, and refresh skips fetching only when
	 * it is -1.
	 */
	private int id;
	private CatIndexView indexView;
	private Context mContext;
	private CatIndexHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_activity);
		if (getIntent()!=null && getIntent().getExtras()!=null ) {
			id = getIntent().getExtras().getInt(CID);
			RXApplication.curr_cat_id = id+"";
		}
		init();
	}
	
	private void init() {
		// The title is set only when the app-wide home map already holds an entry for this id;
		// otherwise the title bar is left as the layout defines it.
		if (RXApplication.home!=null && ParseUtil.mapContainsKey(RXApplication.home.getMap(), id)) {
			initTitleBar(RXApplication.home.getMap().get(id).getTitle());
		}
		initBottomNav();
		movie = (TextView)findViewById(R.id.nav_movie);
		cinema = (TextView)findViewById(R.id.nav_cinema);
		findViewById(R.id.nav_search).setVisibility(View.VISIBLE);
		indexView = new CatIndexView(this);
		((RelativeLayout)findViewById(R.id.index_contain)).addView(indexView.fetchView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Assigned before selectMovie or selectCinema run, because those read colors through
		// mContext.
		mContext = this;
		helper = new CatIndexHelper(mContext);
		
		findViewById(R.id.nav_search).setOnClickListener(this);
		movie.setOnClickListener(this);
		cinema.setOnClickListener(this);
		
		// Only ids 1 and 3 switch the header to the two-tab frame; any other id keeps the default
		// title frame.
		if(id == 1)
			selectMovie();
		else if(id == 3)
			selectCinema();
		refresh();
	}
	
	private void selectMovie() {
		findViewById(R.id.nav_title_middle).setVisibility(View.GONE);
		findViewById(R.id.default_title_frame).setVisibility(View.GONE);
		findViewById(R.id.all_cat_title_frame).setVisibility(View.VISIBLE);
		movieSelected();
	}
	
	/**
	 * selectMovie swaps in the tab frame and highlights the first tab, then cinemaSelected moves
	 * the highlight to the second tab.
	 */
	private void selectCinema() {
		selectMovie();
		cinemaSelected();
	}
	
	private void movieSelected() {
		movie.setBackgroundResource(R.drawable.all_cat);
		movie.setTextColor(mContext.getResources().getColor(R.color.nav_bg));
		cinema.setBackgroundColor(Color.TRANSPARENT);
		cinema.setTextColor(Color.WHITE);
	}
	
	private void cinemaSelected() {
		cinema.setBackgroundResource(R.drawable.all_cat);
		cinema.setTextColor(mContext.getResources().getColor(R.color.nav_bg));
		movie.setBackgroundColor(Color.TRANSPARENT);
		movie.setTextColor(Color.WHITE);
	}

	
	private void refresh() {
		if(indexView!=null && id!=-1) {
			indexView.clearPages();
			// Results are applied only when the response succeeds and is a CatIndex; a failed
			// response leaves the just-cleared view empty.
			helper.fetchData(id , 0, 1, false, true, new FetchEntryListener(){

				@Override
				public void setData(Entry data, boolean fromHttp) {
					if(ConstData.isSuccess(data) && data instanceof CatIndex)
						indexView.setData((CatIndex)data, id);
				}});
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.nav_search:
				startActivity(new Intent(this, SearchActivity.class));
				break;
			case R.id.nav_movie:
				clickFirstCat();
				break;
			case R.id.nav_cinema:
				clickSecondCat();
				break;
		}
	}
	
	private void clickFirstCat(){
		movieSelected();
		id = 1;
		RXApplication.curr_cat_id = "1";
		refresh();
	}
	
	private void clickSecondCat(){
		cinemaSelected();
		id = 3;
		RXApplication.curr_cat_id = "3";
		refresh();
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return IndexActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
