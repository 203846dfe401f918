/*
 * Holds process-wide state in static fields and starts services when the process starts. onCreate
 * saves the application context and reads the screen size. It sizes the image memory cache to an
 * eighth of the memory class, creates the FinalBitmap loader and initialises Parse, subscribing to
 * push only if DataHelper's stored flag says so. activityMap tracks open activities by key, and
 * exit finishes them and resets the shared fields. The static helpers use mContext, so they depend
 * on onCreate having run.
 */
package com.lanvenia.yixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.lanvenia.yixun.db.HistorySearchDb;
import com.lanvenia.yixun.listener.AfterSortListener;
import com.lanvenia.yixun.listener.NotifyTabChangeListener;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CityList;
import com.lanvenia.yixun.model.CityList.CityItem;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.PrintHelper;
import com.lanvenia.yixun.widget.CatIndexViewPager.AddScrollListener;
import com.parse.Parse;
import com.parse.PushService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

/**
 * 全局内存
 */
public class RXApplication extends Application {

	/**
	 * Each key maps to the activity added most recently under it; see addActivity.
	 */
	public static Map<String, Activity> activityMap = new HashMap<String, Activity>();
	/**
	 * Set in pixels by initScreenInfo.
	 */
	public static int width, height;
	public static float density;
	public static String street = "";
	public static CityItem cityItem = new CityItem();
	public static Home home;
	public static AMapLocation curLocation;				//定位信息
	public static FinalBitmap finalBitmap;
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Map<Integer, CatIndex>> catMap = new HashMap<Integer, Map<Integer, CatIndex>>();
	/**
	 * -1 means no position is set; exit restores it.
	 */
	public static int banner_current_item = -1;			//首页banner进入的位置标示
	public static AfterSortListener afterSortListener;
	public static NotifyTabChangeListener tabChangeListener;
	public static String curr_cat_id = "";		//全部为""
	/**
	 * Cache size in bytes, written by initMemorySize and read by initImageLoader.
	 */
	private static int memorySize;
	private static String version_name = "";
	
	public static AddScrollListener addScrollListener;
	
	public static CityList cityList;									//全部城市
	
	/**
	 * The Application instance itself, saved in onCreate. The static helpers that use it cannot
	 * work before that.
	 */
	private static Context mContext;
	
	public void onCreate() {
		super.onCreate();
		mContext = this;
		initScreenInfo();
		// Must come before initImageLoader, which reads memorySize for the cache size.
		initMemorySize();
		initImageLoader(this);
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		// Push subscription follows the saved preference; subscribeParseService and
		// unsubscribeParseService toggle it at runtime.
		if(DataHelper.getParse(mContext)){
			subscribeParseService();
		}
	}
	
	public static void subscribeParseService(){
		PushService.subscribe(mContext, "rexun_100", MainActivity.class);
		PushService.setDefaultPushCallback(mContext, MainActivity.class);
	}
	
	public static void unsubscribeParseService(){
		PushService.unsubscribe(mContext, "rexun_100");
		// Clearing the default callback undoes the MainActivity target set when subscribing.
		PushService.setDefaultPushCallback(mContext, null);
	}

	public void initScreenInfo() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		System.out.println(width + ":" + height + ":" + density);
	}

	private void initMemorySize() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		// Example: a memory class of 64 gives 64*1024*1024 = 67,108,864 bytes, and one eighth of
		// that is 8,388,608 bytes for the cache.
		memorySize = memoryClass * 1024 * 1024;
		memorySize = memorySize / 8;
		PrintHelper.print("memorySize == " + memorySize);
	}

	private static void initImageLoader(Context context) {
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configMemoryCacheSize(memorySize);
	}
	
	public static void addActivity(String key, Activity activity) {
		// An empty key or null activity is ignored. If the key is already in use, the old activity
		// is finished and replaced, so a second screen under one key closes the first.
		if (!TextUtils.isEmpty(key))
			if (activity != null) {
				if (activityMap.containsKey(key)) {
					if (activityMap.get(key) != null) {
						activityMap.get(key).finish();
					}
					activityMap.remove(key);
				}
				activityMap.put(key, activity);
			}
	}

	public static void removeActivity(String key) {
		// Only forgets the entry; the activity itself is not finished.
		if (!TextUtils.isEmpty(key) && !activityMap.isEmpty()) {
			if (activityMap.containsKey(key)) {
				activityMap.remove(key);
			}
		}
	}

	private static void clearAllActivity() {
		if (!activityMap.isEmpty()) {
			Set<String> set = activityMap.keySet();
			for (String key : set) {
				Activity activity = activityMap.get(key);
				// Null or already-finishing activities are skipped. The map is emptied only after
				// the loop so it is not changed while iterating.
				if (activity == null || activity.isFinishing()) {

				} else {
					activity.finish();
				}
			}
		}
		activityMap.clear();
	}
	
	public static void setDefaultCity(){
		cityItem.setCity_id(52);
		cityItem.setCity_name("北京");
	}
	
	public static double getLon(){
		// getLon and getLat prefer the live fix and otherwise fall back to the last values kept by
		// DataHelper.
		if(curLocation != null) return curLocation.getLongitude();
		else return DataHelper.getLon(mContext);
	}
	
	public static double getLat(){
		if(curLocation != null) return curLocation.getLatitude();
		else return DataHelper.getLat(mContext);
	}

	public static String getVersion(){
		// The name is cached after the first lookup. If the package lookup throws, "1.0.0" is
		// cached and returned instead.
		if(!TextUtils.isEmpty(version_name)) return version_name;
		else{
			try {  
				PackageManager packageManager = mContext.getPackageManager();  
				PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA); 
				version_name = packInfo.versionName;
				return packInfo.versionName;  
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} 
			version_name = "1.0.0";
			return version_name;
		}
	}
	
	public static int getAndroidSDKVersion(){    
		int version = 0;    
		try {      
			// Build.VERSION.SDK is the string form of the API level; a parse failure leaves 0.
			version = Integer.valueOf(Build.VERSION.SDK);    
		} catch (NumberFormatException e) {      
			e.printStackTrace();   
		}    
		return version;
	} 
	
	public static String getAndroidModel(){
		String model = "";
		try{
			model = Build.MODEL;
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		return model;
	}
	
	public static void exit(){
		// Tracked activities are finished first, then cached data and shared fields are reset and
		// the search history database is closed.
		clearAllActivity();
		clearData();
		curLocation = null;
		street = "";
		afterSortListener = null;
		banner_current_item = -1;
		cityList = null;
		curr_cat_id = "";
		HistorySearchDb.getInstance(mContext).close();
		tabChangeListener = null;
	}
	
	public static void clearData(){
		//首页二级页面
		home = null;
		// Drops the loaded home data and every cached CatIndex; exit also calls this.
		catMap.clear();
	}
}
