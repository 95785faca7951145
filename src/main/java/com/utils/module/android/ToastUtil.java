/*
 * Shows a short Toast, skipping a null context and null or empty text.
 */
package com.utils.module.android;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示工具。
 */
public class ToastUtil {

	/** 短时间显示 text，text 为空时不显示。 */
	public static void showToast(Context context, String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
