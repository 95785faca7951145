/*
 * Sets a view's layout params to fill the parent's width, and sets its height to the screen width
 * scaled by the design's height-to-width ratio.
 */
package com.utils.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按设计图宽高比调整控件高度。
 */
public class ImgRequestLayout {

	/**
	 * 控件占满屏幕宽度，高度按 h:w 的比例计算。
	 *
	 * @param h 设计图高度
	 * @param w 设计图宽度
	 */
	public static void requestLayout(View view, Context context, float h, float w) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Example: on a 720 px wide screen, h 300 and w 720 give 300 px; the int cast drops any
		// fraction.
		int height = (int) (width * h / w);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = height;
		}
		view.setLayoutParams(params);
	}
}
