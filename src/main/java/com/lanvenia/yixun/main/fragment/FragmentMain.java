/*
 * Home screen: a list with a carousel header, fed by the Home data cached in RXApplication.home.
 * refresh clears RXApplication.curr_cat_id and reuses the cached Home if it came over HTTP.
 * Otherwise it fetches again, caches the result with its source flag, renders it and loads two
 * images, and each image's URL is saved only once that image loads. While the fragment is alive it
 * registers an AfterSortListener that re-renders the cache. onDestroy removes that listener, stops
 * the carousel and saves the carousel's current item.
 */
package com.lanvenia.yixun.main.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.MainAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.listener.AfterSortListener;
import com.lanvenia.yixun.listener.ImageDownloadStateListener;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;
import com.lanvenia.yixun.widget.HeadPagerListView;
import com.lanvenia.yixun.widget.MainHeadView;

public class FragmentMain extends BaseFragment {
	private Context mContext;
	private HeadPagerListView listView;// 数据列表
	private MainAdapter adapter;// 数据列表适配器
	private MainHeadView<CatItem> headView;// 头部轮播分类导航视图
	/**
	 * The header keeps a 306:640 ratio to the width; for example, width 640 gives 306 and width
	 * 1080 gives 516. The value is computed once, when the class is initialised.
	 */
	private final static int HEAD_HEIGHT = RXApplication.width * 306 / 640;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Registered in onCreate so a sort can re-render without a new fetch; it does nothing
		// until RXApplication.home is set.
		RXApplication.afterSortListener = new AfterSortListener() {
			@Override
			public void refresh() {
				if (RXApplication.home != null) {
					setDataForView(RXApplication.home);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = new HeadPagerListView(mContext);
		listView.setParam(true, false, false);
		headView = new MainHeadView<CatItem>(mContext, HEAD_HEIGHT);
		listView.addHeaderView(headView.fetchView());
		listView.setScrollView(headView.fetchView());
		adapter = new MainAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include header views, so subtracting them maps a tap to the
				// adapter index; taps on the header give a negative p and are ignored.
				int p = position - listView.getHeaderViewsCount();
				if (p >= 0 && adapter.getCount() > p) {
					RXUriParse.doUriIndex(mContext, adapter.getItem(p).getId()
							+ "");
				}
			}
		});
		refresh();
		return listView;
	}

	/**
	 * 加载数据
	 */
	private void getHomeData() {
		if (RXApplication.home != null && RXApplication.home.isFromHttp()) {
			setDataForView(RXApplication.home);
		} else {
			RXHelper.showLoading(mContext, true);
			OperateController.getInstance(mContext).getHomePage(
					new FetchEntryListener() {
						@Override
						public void setData(Entry entry, boolean fromHttp) {
							RXHelper.showLoading(mContext, false);
							// Any other result, including null, only hides the loading indicator.
							if (entry instanceof Home) {
								Home home = (Home) entry;
								home.setFromHttp(fromHttp);
								RXApplication.home = home;
								setDataForView(home);
								downloadImgs(home);
							}
						}
					});
		}
	}

	/**
	 * 将加载的数据更新到视图
	 * 
	 * @param home
	 */
	public void setDataForView(Home home) {
		adapter.clear();
		adapter.setData(home.getList());
		if (ParseUtil.listNotNull(home.getFocusList())) {// 处理轮播
			headView.setData(home.getFocusList());
		} else {
			// With no focus items, a negative top padding equal to HEAD_HEIGHT pulls the carousel
			// header out of sight.
			headView.fetchView().setPadding(0, -HEAD_HEIGHT, 0, 0);
		}
		headView.startRefresh();
	}

	/**
	 * 保存启动图和搜索背景图地址
	 * 
	 * @param home
	 */
	private void downloadImgs(final Home home) {
		RXApplication.finalBitmap.display(home.getOtherImg().getWelcome(),
				new ImageDownloadStateListener() {
					@Override
					public void loading() {

					}

					@Override
					public void loadOk(Bitmap bitmap) {
						// The welcome URL is saved only after its image loads, so a failed
						// download saves nothing.
						DataHelper.setSplash(mContext, home.getOtherImg()
								.getWelcome());
					}

					@Override
					public void loadError() {

					}
				});

		RXApplication.finalBitmap.display(home.getOtherImg().getSearch_bg(),
				new ImageDownloadStateListener() {
					@Override
					public void loading() {

					}

					@Override
					public void loadOk(Bitmap bitmap) {
						DataHelper.setSearch(mContext, home.getOtherImg()
								.getSearch_bg());
					}

					@Override
					public void loadError() {

					}
				});
	}

	@Override
	public void showView(boolean isShow) {
	}

	@Override
	public void refresh() {
		// An empty id means no category is current; FragmentCatIndex writes its own id here
		// instead.
		RXApplication.curr_cat_id = "";
		getHomeData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the listener keeps later sorts from calling into this destroyed fragment.
		RXApplication.afterSortListener = null;
		// headView is null if no view was ever created; otherwise the carousel is stopped and its
		// position is kept in RXApplication.banner_current_item.
		if (headView != null) {
			headView.stopRefresh();
			RXApplication.banner_current_item = headView.getCurrentItem();
		}
	}

}
