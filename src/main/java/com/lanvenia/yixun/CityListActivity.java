/*
 * Lists the selectable cities and marks the currently chosen one with a check image. The list
 * comes from the application-wide cache when it is present; otherwise it is fetched once and then
 * stored there for later visits. Tapping a different city saves it as the selection, updates the
 * global current city, clears the application's cached data and returns RESULT_OK. Tapping any row
 * closes the page.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenia.yixun.adapter.ViewHolder;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.CityList;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;

import java.util.List;

public class CityListActivity extends BaseSecondPageActivity {
	private ListView listView;
	/**
	 * Starts as an empty string so that, when no city is chosen yet, no row matches it and no
	 * check mark is shown.
	 */
	private String currCity = "";
	private CityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_activity);

		init();
	}

	private void init() {
		initTitleBar(R.string.city_list);

		if (RXApplication.cityItem != null) {
			currCity = RXApplication.cityItem.getCity_name();
			((TextView) findViewById(R.id.curr_city)).setText(currCity);
		}

		listView = (ListView) findViewById(R.id.city_list);
		adapter = new CityAdapter(this);
		listView.setAdapter(adapter);

		setAdapter();
	}

	private void setAdapter() {
		if (RXApplication.cityList != null) {
			// The cached list is used directly and no loading dialog or network call happens.
			adapter.setData(RXApplication.cityList.getList());
		} else {
			showLoadingDialog(true);
			OperateController.getInstance(this).getCityList(
					new FetchEntryListener() {

						@Override
						public void setData(Entry entry, boolean fromHttp) {
							showLoadingDialog(false);
							// If the fetch fails the dialog is hidden and the list stays empty;
							// nothing is cached, so the next visit tries again.
							if (ConstData.isSuccess(entry)
									&& (entry instanceof CityList)) {
								RXApplication.cityList = (CityList) entry;
								adapter.setData(RXApplication.cityList.getList());
							}
						}
					});
		}
	}

	/**
	 * The adapter starts with no items; rows come only from setData.
	 */
	private class CityAdapter extends ArrayAdapter<CityList.CityItem> {
		public CityAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Each call appends items without clearing, so calling it twice shows the cities twice.
		 * The list is locked while it is copied in.
		 */
		public void setData(List<CityList.CityItem> list) {
			synchronized (list) {
				for (CityList.CityItem item : list) {
					add(item);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityList.CityItem item = getItem(position);
			ViewHolder holder = ViewHolder.get(mContext, convertView,
					R.layout.city_list_item);
			TextView name = (TextView) holder
					.getView(R.id.city_list_item_name);
			ImageView imageView = (ImageView) holder
					.getView(R.id.city_list_item_check);

			name.setText(item.getCity_name());
			// Names are compared as strings, so the check mark appears on every row whose name
			// equals the current city.
			imageView.setVisibility(TextUtils.equals(currCity,
					item.getCity_name()) ? View.VISIBLE : View.GONE);

			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Choosing the city that is already current skips saving and the result, so
					// the caller gets no RESULT_OK and does not need to reload.
					if (!TextUtils.equals(currCity, item.getCity_name())) {
						DataHelper.setCurrSelectCity(mContext,
								item.getCity_name());
						RXApplication.cityItem = item;
						// Called after cityItem is set, so data loaded for the old city is
						// dropped.
						RXApplication.clearData();
						setResult(RESULT_OK);
					}
					finish();
				}
			});
			return holder.getConvertView();
		}
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return CityListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
