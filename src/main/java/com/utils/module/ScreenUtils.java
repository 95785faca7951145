/*
 * Returns the display height in pixels from the context's display metrics.
 */
package com.utils.module;

import android.content.Context;

/**
 * 屏幕尺寸工具。
 */
public class ScreenUtils {

	/** 屏幕高度（像素）。 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
