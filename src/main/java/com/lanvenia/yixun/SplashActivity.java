/*
 * Startup screen that loads the city list, settles the current city, then opens MainActivity after
 * a fixed delay. init shows a stored splash image if one exists and calls getCityList. On success
 * the list is stored in RXApplication and a location lookup starts; on failure the default city is
 * set. The location callback picks a city by the saved selection first, then by the located city
 * name, and otherwise uses the default, and each of these paths ends in delay. onDestroy stops the
 * location lookup and drops pending posts.
 */
package com.lanvenia.yixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.map.gaode.GaoDeFetchLocation;
import com.lanvenia.yixun.model.CityList;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;

/**
 * 启动界面
 *
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Milliseconds between settling the city and opening the main page.
	 */
	private static final int DELAY = 3000;

	/**
	 * Created on the main thread, so the posted navigation runs on the UI thread.
	 */
	private Handler handler = new Handler();

	private GaoDeFetchLocation fetchLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		init();
	}

	/**
	 * 初始化View
	 */
	private void init() {
		String splash = DataHelper.getSplash(this);
		ImageView img = (ImageView) findViewById(R.id.splash_img);
		img.setTag(R.id.scale_type, "centerCrop");
		// Without a stored splash address, the image from the layout stays in place.
		if(!TextUtils.isEmpty(splash)){
			RXApplication.finalBitmap.display(img, splash);
		}
		getCityList();
	}

	/**
	 * 获取城市列表信息
	 */
	private void getCityList() {
		showLoadingDialog(true);
		OperateController.getInstance(this).getCityList(new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				if (ConstData.isSuccess(entry) && (entry instanceof CityList)) {
					RXApplication.cityList = (CityList) entry;
					// The loading dialog stays up until the location callback answers.
					fetchLocation((CityList) entry);
				}else{
					// A failed city list skips the location lookup altogether and moves on with
					// the default city.
					showLoadingDialog(false);
					RXApplication.setDefaultCity();
					delay();
				}
			}
		});
	}

	/**
	 * 根据城市列表信息，定位用户当前城市
	 * @param list
	 */
	private void fetchLocation(final CityList list) {
		fetchLocation = new GaoDeFetchLocation(mContext,
				new GaoDeFetchLocation.FetchLocationListener() {

					@Override
					public void fetchAddress(AMapLocation location) {
						showLoadingDialog(false);
						RXApplication.curLocation = location;
						// A city saved earlier wins over the located one. Matching uses contains,
						// so a saved name that includes an entry's city name selects that entry.
						String cityName = DataHelper.getCurrSelectCity(mContext);
						boolean isOk = false;
						if(!TextUtils.isEmpty(cityName)){
							for (CityList.CityItem item : list.getList()) {
								if (cityName.contains(item.getCity_name())) {
									RXApplication.cityItem = item;
									isOk = true;
									break;
								}
							}
						}
						if(isOk){
							delay();
							return;
						}
						// A missing location or an empty city name falls straight to the default
						// city.
						if(location == null || TextUtils.isEmpty(location.getCity())){
							RXApplication.setDefaultCity();
							delay();
							return;
						}
						for (CityList.CityItem item : list.getList()) {
							// The first entry whose name appears inside the located city string
							// wins, so list order decides between several matches.
							if (location.getCity().contains(item.getCity_name())) {
								RXApplication.cityItem = item;
								isOk = true;
								break;
							}
						}
						if (!isOk) {
							RXApplication.setDefaultCity();
						}
						// Each branch of this callback ends by calling delay, so every answer
						// leads to the main page being scheduled.
						delay();
					}
				});
		fetchLocation.startGetLocation();
	}

	/**
	 * 延迟跳转
	 */
	private void delay() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gotoMainActivity();
			}
		}, DELAY);
	}

	/**
	 * 跳转到主页面
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// Marks the launch as coming from the splash, for MainActivity to read.
		intent.putExtra("FROM", "FROM_SPLASH");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fetchLocation != null){
			// Stops the location lookup so its callback cannot run after the screen is gone.
			fetchLocation.stopGetLocation();
		}
		// a splash left during the delay opens no main page afterwards
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

	@Override
	public String getActivityName() {
		return SplashActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
