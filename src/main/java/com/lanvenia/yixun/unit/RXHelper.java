/*
 * Static helpers shared across screens. showLoading and showToast can be called from any thread
 * because both go through runOnMainThread, which runs the work inline on the main looper and
 * otherwise posts it there. showLoading keeps a single process-wide dialog, together with the
 * context that showed it, in two static fields, so every show or hide goes through the same slot.
 * The other helpers read the login saved by DataHelper, a device id kept in default preferences
 * and the Home cached on RXApplication, or crop a bitmap to a circle.
 */
package com.lanvenia.yixun.unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.Home;

import java.util.UUID;

/**
 * 公用方法：等待框、提示、登录判断、设备号、模板、圆形头像
 */
public class RXHelper {

	/**
	 * Preference key under which getMyUUID stores the generated device id.
	 */
	private static final String DEVICE_UUID = "device_uuid";

	/**
	 * The one loading dialog. Showing it again for the same activity keeps it; showing it for
	 * another context replaces it; hiding dismisses it whoever showed it.
	 */
	private static Dialog mLoadingDialog;
	/**
	 * Compared by identity in showLoading to decide whether a repeated show request changes
	 * nothing; cleared together with mLoadingDialog.
	 */
	private static Context mLoadingContext;

	/**
	 * 显示/隐藏等待框，可在任意线程调用
	 */
	public static void showLoading(final Context context, final boolean show) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					// A second show from the same context while the dialog is still up keeps the
					// existing dialog, so repeated show calls never stack dialogs.
					if (show && mLoadingContext == context) {
						return;
					}
					try {
						mLoadingDialog.dismiss();
					} catch (IllegalArgumentException e) {
						// its activity was destroyed first and took the window with it
					}
				}
				// Cleared even when the dialog was already hidden, for example by a back press, so
				// the slot never keeps a stale dialog.
				mLoadingDialog = null;
				mLoadingContext = null;
				// a finishing activity can no longer show a window
				if (!show || (context instanceof Activity && ((Activity) context).isFinishing())) {
					return;
				}
				// The dialog is a bare ProgressBar on a transparent window, and outside taps do
				// not close it.
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(new ProgressBar(context));
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				mLoadingDialog = dialog;
				mLoadingContext = context;
			}
		});
	}

	/**
	 * 提示，可在任意线程调用
	 */
	public static void showToast(final Context context, final int resId) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提示，可在任意线程调用；空内容不提示
	 */
	public static void showToast(final Context context, final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 是否已登录（保存了用户ID）
	 */
	public static boolean checkIsLogin(Context context) {
		return DataHelper.getUserInfo(context) != null;
	}

	/**
	 * 设备号：第一次调用时生成并保存，以后一直不变
	 */
	public static synchronized String getMyUUID(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty default means no id has been saved yet; commit() writes synchronously, and
		// because the method is synchronized, a concurrent second call sees the saved id instead
		// of generating another.
		String uuid = pref.getString(DEVICE_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString(DEVICE_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * 首页中分类id对应的模板名，没有时返回""
	 */
	public static String getTemplateById(int id) {
		Home home = RXApplication.home;
		// mapContainsKey guards against a null map; id is boxed to Integer for both the check and
		// the get.
		if (home != null && ParseUtil.mapContainsKey(home.getMap(), id)) {
			return home.getMap().get(id).getTemplate();
		}
		return "";
	}

	/**
	 * 把图片裁成圆形（取中间的正方形）后设置到view上
	 */
	public static void transformCircleBitmap(Bitmap bitmap, ImageView view) {
		// decodeResource gives null for a resource that is not a bitmap
		if (bitmap == null) {
			return;
		}
		// Crops to the shorter side: a 200x100 bitmap gives a 100x100 output, and the drawBitmap
		// offsets below are (100-200)/2 = -50 horizontally and 0 vertically, which centres the
		// source.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the destination; SRC_IN then keeps the bitmap's pixels only
		// where the circle is opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		view.setImageBitmap(output);
	}

	/**
	 * On the main thread the work runs immediately, so callers there see its effect at once; from
	 * other threads it is posted and runs later.
	 */
	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
