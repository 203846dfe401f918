/*
 * Runs an in-app update. checkVersion asks the server through OperateController, compares the
 * returned Version number with ConstData.VERSION and, when the server's number is higher, shows
 * the changelog in a dialog. Confirming the dialog starts download, which streams the APK on a
 * background thread into a file from FileManager and posts progress to a horizontal
 * ProgressDialog. When the stream ends, the file goes to the system installer through an
 * ACTION_VIEW intent. The Handler is bound to the thread that constructs the manager, and all UI
 * updates from the download thread are posted through it, so the manager must be created on a
 * thread with a Looper, normally the main thread.
 */
package com.lanvenia.yixun.unit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：检查版本，有新版本时弹框提示，确认后下载apk并打开安装
 */
public class UpdateManager {

	private Context mContext;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检查版本，服务器版本号大于ConstData.VERSION时提示更新，否则提示已是最新版本
	 */
	public void checkVersion() {
		RXHelper.showLoading(mContext, true);
		OperateController.getInstance(mContext).checkVersion(new FetchEntryListener() {

			@Override
			public void setData(Entry entry, boolean fromHttp) {
				// The loading dialog is hidden before the result is inspected, so it also goes
				// away on failure; a failed or non-Version entry shows nothing more.
				RXHelper.showLoading(mContext, false);
				if (ConstData.isSuccess(entry) && entry instanceof Version) {
					Version version = (Version) entry;
					// Strictly greater: an equal server version counts as up to date.
					if (version.getVersion() > ConstData.VERSION) {
						showUpdateDialog(version);
					} else {
						RXHelper.showToast(mContext, R.string.update_newest);
					}
				}
			}
		});
	}

	private void showUpdateDialog(final Version version) {
		new AlertDialog.Builder(mContext).setTitle(R.string.update_title)
				.setMessage(version.getChangelog())
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version);
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}

	private void download(final Version version) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(mContext.getString(R.string.update_downloading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The file name embeds the version, so version 12 is saved as rexun_12.apk.
		final File apk = FileManager.getApkByName("rexun_" + version.getVersion() + ".apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(version.getDownload_url())
							.openConnection();
					// getContentLength returns -1 when the server sends no length; progress then
					// stays at 0 instead of being divided by it.
					final int total = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						// count is widened to long before multiplying so that count*100 cannot
						// overflow int on large files; 3,000,000 of 6,000,000 bytes gives 50.
						final int progress = total > 0 ? (int) (count * 100L / total) : 0;
						// Each chunk posts a Runnable, because the download thread must not touch
						// progressDialog directly.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					fos.close();
					is.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ok is reassigned above, so a final copy is needed for the Runnable to capture
				// it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed on both outcomes, so the non-cancelable dialog never stays on
						// screen.
						progressDialog.dismiss();
						if (success) {
							install(apk);
						} else {
							RXHelper.showToast(mContext, R.string.update_download_error);
						}
					}
				});
			}
		}.start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
