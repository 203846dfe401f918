/*
 * Starts the steps for getting an avatar image. doFetchPhoto offers camera or gallery in a dialog
 * and starts the matching system activity for a result. zoomPhoto then takes the picture's Uri and
 * starts a square crop. mContext is cast to Activity before every start, so it has to be an
 * Activity.
 */
package com.lanvenia.yixun.unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvenia.yixun.R;

import java.io.File;

/**
 * 获取头像：拍照或从相册选择，再裁剪。请求由传入的Activity发出，结果回到它的onActivityResult：
 * 110 拍照（照片写在FileManager.getAvatarPath()），111 相册（data.getData()），
 * 112 裁剪（data的"data"为裁剪后的Bitmap）
 */
public class FetchPhotoManager {

	public static final int TAKE_PHOTO = 110;
	public static final int PICK_PHOTO = 111;
	public static final int ZOOM_PHOTO = 112;
	/** 裁剪输出的边长 */
	private static final int ZOOM_SIZE = 150;

	private Context mContext;

	public FetchPhotoManager(Context context) {
		mContext = context;
	}

	/**
	 * 选择拍照或相册
	 */
	public void doFetchPhoto() {
		String[] items = { mContext.getString(R.string.photo_camera),
				mContext.getString(R.string.photo_gallery) };
		new AlertDialog.Builder(mContext).setTitle(R.string.photo_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera, matching the order of items above; any other
						// choice opens the gallery.
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				}).show();
	}

	private void takePhoto() {
		File file = new File(FileManager.getAvatarPath());
		// The parent folder is created first, so the camera app can write the photo to that path.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) mContext).startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * 裁剪图片为正方形
	 * @param uri 图片地址
	 */
	public void zoomPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ZOOM_SIZE);
		intent.putExtra("outputY", ZOOM_SIZE);
		// return-data makes the result carry the cropped image itself, which stays small because
		// the output is ZOOM_SIZE square, 150 by 150 pixels.
		intent.putExtra("return-data", true);
		((Activity) mContext).startActivityForResult(intent, ZOOM_PHOTO);
	}
}
