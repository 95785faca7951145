/*
 * Shows search results with the city list's rows, keeping its own private copy of the results.
 */
package com.fenrevio.citylist.hccitylist.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 搜索结果的适配器，行与城市列表相同。
 */
public class SerchAdapter extends CityAdapter {

	public SerchAdapter(Context context) {
		super(context, new ArrayList<String>());
	}

	/**
	 * 设置搜索结果，复制其内容（调用方会在后台线程清空并重新填充传入的列表），之后由调用方调用 notifyDataSetChanged。
	 */
	public void setData(ArrayList<String> list) {
		// Refills the same final list that CityAdapter reads, so the caller's list is never
		// shared.
		mList.clear();
		mList.addAll(list);
	}
}
