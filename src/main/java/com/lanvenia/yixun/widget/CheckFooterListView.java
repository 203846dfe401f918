/*
 * Builds on the banner-aware list with a footer row that drives paging through four states:
 * hidden, more available, loading and error. The footer moves to loading when it is tapped in the
 * more or error state, or when onScroll sees it on screen in the more state. load then calls
 * FooterCallBack.onLoad, and the owner reports back through loadOk or onLoadError. setState maps
 * each state onto the visibility of the content and spinner and onto the footer text.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvenia.yixun.R;

/**
 * 带"加载更多"底部的列表：底部出现在屏幕上或被点击时通过FooterCallBack加载下一页，
 * 没有更多页时底部隐藏，加载失败时底部显示"点击重试"
 */
public class CheckFooterListView extends HeadPagerListView implements AbsListView.OnScrollListener {

	/** 底部隐藏 */
	private static final int STATE_HIDE = 0;
	/** 还有下一页，等待加载 */
	private static final int STATE_MORE = 1;
	/** 正在加载下一页 */
	private static final int STATE_LOADING = 2;
	/** 下一页加载失败，点击重试 */
	private static final int STATE_ERROR = 3;

	/**
	 * The clickable part of the footer; hiding it collapses the footer while the footer row itself
	 * stays in the list.
	 */
	private View footerContent;
	private View footerProgress;
	private TextView footerText;
	private FooterCallBack callBack;
	/**
	 * One of the STATE_ constants; the click handler and onScroll both read it, so neither starts
	 * a load while one is already running.
	 */
	private int state = STATE_HIDE;

	public CheckFooterListView(Context context) {
		this(context, null);
	}

	public CheckFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.list_footer, this, false);
		footerContent = footer.findViewById(R.id.list_footer_content);
		footerProgress = footer.findViewById(R.id.list_footer_progress);
		footerText = (TextView) footer.findViewById(R.id.list_footer_text);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading or hidden are ignored, so a tap cannot start a second
				// concurrent load.
				if (state == STATE_MORE || state == STATE_ERROR) {
					load();
				}
			}
		});
		// not selectable, so a click on the footer never reaches the OnItemClickListener
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		setState(STATE_HIDE);
	}

	public void setCallBack(FooterCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 显示底部（有数据之后调用）
	 */
	public void showFooter() {
		// Only unhides the content and leaves state as it is, so loading on scroll still needs
		// STATE_MORE from loadOk.
		footerContent.setVisibility(View.VISIBLE);
	}

	/**
	 * 一页加载完成
	 * @param hasMore 是否还有下一页，没有则隐藏底部
	 */
	public void loadOk(boolean hasMore) {
		// hasMore=false hides the content; STATE_MORE does not make it visible again, so after a
		// hide the owner must also call showFooter before scrolling can trigger loads.
		setState(hasMore ? STATE_MORE : STATE_HIDE);
	}

	/**
	 * 下一页加载失败，底部改为点击重试
	 */
	public void onLoadError() {
		setState(STATE_ERROR);
	}

	private void load() {
		// The state is set before the callback, so an onLoad that synchronously calls loadOk or
		// onLoadError leaves its own state in place.
		setState(STATE_LOADING);
		if (callBack != null) {
			callBack.onLoad();
		}
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case STATE_HIDE:
			footerContent.setVisibility(View.GONE);
			break;
		case STATE_MORE:
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.footer_load_more);
			break;
		case STATE_LOADING:
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.footer_loading);
			break;
		case STATE_ERROR:
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.footer_load_error);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The totalItemCount check keeps a list holding only header and footer rows from triggering a
	 * load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// the footer is the last row: once it is on screen the next page is loaded
		if (state == STATE_MORE && footerContent.getVisibility() == View.VISIBLE
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// posted, since onScroll is also called from within layout
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the state may have changed between posting and
					// running, for example if a tap already started the load.
					if (state == STATE_MORE) {
						load();
					}
				}
			});
		}
	}

	/**
	 * 加载下一页的回调
	 */
	public interface FooterCallBack {
		/**
		 * Triggered from a tap or a posted Runnable, both on the UI thread; the implementation
		 * must eventually call loadOk or onLoadError, or the footer stays in the loading state.
		 */
		public void onLoad();
	}
}
