/*
 * Shows a banner pager of items with a row of indicator dots and optional auto-advance. setData
 * fills the pager and rebuilds the dots. The pager reports page changes back through updateDes,
 * which moves the selected dot. A Handler message loop advances one page every 3 seconds.
 * startRefresh and stopRefresh switch that loop on and off through the shared isAuto flag. A tap
 * on a page resolves the item by its position modulo the list size and opens it.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.CircularPagerAdapter;
import com.lanvenia.yixun.listener.NotifyPagerChangedListener;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXUriParse;

import java.util.ArrayList;
import java.util.List;

public class MainHeadView<T> implements NotifyPagerChangedListener{

	protected Context mContext;
	private int dotSize;
	private View view;
	protected CircularViewPager<T> viewPager;
	protected LinearLayout dotLl;
	protected List<T> mList = new ArrayList<T>();
	private List<ImageView> dots = new ArrayList<ImageView>();
	private static final int CHANGE = 1;
	private static final int CHANGE_DELAY = 3000;
	private boolean isAuto;
	
	/**
	 * Each CHANGE message scrolls forward one page and schedules the next one. The loop keeps
	 * running until stopRefresh clears isAuto and removes the pending message.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				// 循环
				startChange();
			}
		}
	};
	
	public MainHeadView(Context context, int pagerHeight) {
		mContext = context;
		init(pagerHeight);
	}
	
	private void init(int pagerHeight) {
		view = LayoutInflater.from(mContext).inflate(R.layout.main_head_view, null);
		dotLl = (LinearLayout) view.findViewById(R.id.main_head_dot);
		viewPager = (CircularViewPager) view.findViewById(R.id.main_head_pager);
		viewPager.setListener(this);
		viewPager.getLayoutParams().height = pagerHeight;
		dotSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp7_5);
	}	
	
	/**
	 * 设置焦点
	 * @param list
	 */
	public void setData(List<T> list) {
		mList.clear();
		mList.addAll(list);
		viewPager.setDataForPager(mList);
		initDot(mList);
		PagerAdapter pagerAdapter = viewPager.getAdapter();
		if (pagerAdapter instanceof CircularPagerAdapter) {
			((CircularPagerAdapter) pagerAdapter)
					.setOnItemClickListener(new CircularPagerAdapter.OnPagerItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							// Pager positions can exceed the list size, so they are folded back:
							// with 4 items, position 6 opens item 2.
							if (ParseUtil.listNotNull(mList)
									&& mList.size() > position % mList.size()) {
								T t = mList.get(position % mList.size());
								if (t instanceof CatItem) {
									CatItem item = (CatItem) t;
									// When parseUri does not handle the item's uri, the item is
									// opened by its id and cid instead.
									if (!RXUriParse.parseUri(
											mContext, item.getUri(),item.getTitle())) {
										RXUriParse.doUriDetail(
												mContext, item.getId()+"", item.getCid()+"", "");

									}
								}
							}
						}
					});
		}
	}
	
	/**
	 * 初始化小圆点
	 * @param itemList
	 */
	private void initDot(List<T> itemList) {
		dotLl.removeAllViews();
		dots.clear();
		// A single item gets no dots at all.
		if (itemList.size() == 1) {
			return;
		}
		// 初始化小圆点
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
		lp.leftMargin = dotSize;
		// Dots are made only for entries between the first and the last, so a list of 5 yields 3
		// dots and a list of 2 yields none; the first dot starts selected.
		for (int i = 1; i < itemList.size() - 1; i++) {
			ImageView iv = new ImageView(mContext);
			if (i == 1) {
				iv.setImageResource(R.drawable.dot_select);
			} else {
				iv.setImageResource(R.drawable.dot);
			}
			dotLl.addView(iv, lp);
			dots.add(iv);
		}
	}

	@Override
	public void updatePage(int state) {
	}

	@Override
	public void updateDes(int position) {
		if (mList == null || mList.size() <= position || mList.size() <= 1) {
			return;
		}
		// 更新 小圆点 显示
		int page = 0;
		// Position 0 selects the last dot and the final position selects the first. With 5 entries
		// and 3 dots, position 0 maps to dot 2, position 4 to dot 0 and position 2 to dot 1.
		if (position == 0) {
			page = dots.size() - 1;
		} else if (position == mList.size() - 1) {// 最后一张 即第一张
			page = 0;
		} else {
			page = position - 1;
		}
		for (int j = 0; j < dots.size(); j++) {
			if (j == page) {
				dots.get(j).setImageResource(R.drawable.dot_select);
			} else {
				dots.get(j).setImageResource(R.drawable.dot);
			}
		}
	}
	
	private void startChange() {
		if (mList != null && mList.size() >= 2 && isAuto) {
			Message msg = handler.obtainMessage();
			// Any pending advance is dropped first, so repeated calls keep a single 3-second
			// timer.
			if (handler.hasMessages(CHANGE)) {
				handler.removeMessages(CHANGE);
			}
			msg.what = CHANGE;
			handler.sendMessageDelayed(msg, CHANGE_DELAY);
		}
	}
	
	public void startRefresh() {
		isAuto = true;
		// A value of -1 means there is no saved banner position to restore.
		if (RXApplication.banner_current_item!=-1) {
			viewPager.setCurrentItem(RXApplication.banner_current_item);
		}
	    startChange();
	}
	
	public void stopRefresh() {
		if (handler.hasMessages(CHANGE)) {
			handler.removeMessages(CHANGE);
		}
		isAuto = false;
	}
	
	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public View fetchView() {
		return view;
	}
}
