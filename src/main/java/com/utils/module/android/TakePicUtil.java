/*
 * Offers a camera-or-gallery choice and turns each outcome into a local file path. takePhoto keeps
 * its target file in mPhotoFile so that getBitmapPath2 can read it after the camera returns.
 * getBitmapFromPic2 takes the gallery's result Intent and copies content URIs into the cache
 * directory. Both launches go through the held Activity, so results arrive in that Activity's
 * onActivityResult under request codes 1 and 2.
 */
package com.utils.module.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照（请求码2）或从相册选择（请求码1），结果在 Activity 的 onActivityResult 中取路径。
 */
public class TakePicUtil {

	/** 从相册选择的请求码。 */
	private static final int REQUEST_GALLERY = 1;
	/** 拍照的请求码。 */
	private static final int REQUEST_CAMERA = 2;

	private Activity mActivity;
	/** 最近一次拍照保存的文件。 */
	private File mPhotoFile;

	public TakePicUtil(Activity activity) {
		mActivity = activity;
	}

	/** 弹出"拍照 / 从相册选择"对话框。 */
	public void ShowPickDialog() {
		String[] items = {"拍照", "从相册选择"};
		new AlertDialog.Builder(mActivity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Index 0 is the first entry of items; any other index opens the gallery.
						if (which == 0) {
							takePhoto();
						} else {
							pickFromGallery();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 拍照后的图片路径；没有拍照或文件为空时返回 null。 */
	public String getBitmapPath2() {
		// The file name is chosen before the camera writes anything, so a missing or zero-length
		// file counts as no photo.
		if (mPhotoFile == null || !mPhotoFile.exists() || mPhotoFile.length() == 0) {
			return null;
		}
		return mPhotoFile.getAbsolutePath();
	}

	/** 相册返回的图片路径：file 类型直接取路径，其他复制到缓存目录；失败返回 null。 */
	public String getBitmapFromPic2(Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		// A file URI already names a path on disk, so no copy is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The time stamp gives each pick its own file name in the cache directory.
		File out = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = mActivity.getContentResolver().openInputStream(uri);
			// A null stream from the resolver counts as failure.
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// Both streams are closed on every exit, including the early null return.
			closeQuietly(in);
			closeQuietly(os);
		}
	}

	/** 调用相机，照片保存到新建的 jpg 文件。 */
	private void takePhoto() {
		File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			// getExternalFilesDir returns null when external storage is unavailable, so internal
			// storage is used instead.
			dir = mActivity.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Set before the camera starts, because the camera writes to this file and getBitmapPath2
		// reads it afterwards; each new call replaces the previous file.
		mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		try {
			mActivity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(mActivity, "没有可用的相机");
		}
	}

	/** 打开相册选择图片。 */
	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			mActivity.startActivityForResult(intent, REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(mActivity, "没有可用的相册");
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
