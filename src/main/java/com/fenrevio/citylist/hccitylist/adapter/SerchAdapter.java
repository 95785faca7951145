package com.fenrevio.citylist.hccitylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevio.citylist.R;

import java.util.ArrayList;

/**
 * 搜索结果的适配器。结果里的字母分组标记（长度为1）显示为字母行。
 */
public class SerchAdapter extends BaseAdapter {

	private static final int TYPE_LETTER = 0;
	private static final int TYPE_CITY = 1;

	private final LayoutInflater mInflater;
	/** 自己的副本：调用方会在后台线程清空并重新填充它传入的列表 */
	private final ArrayList<String> mList = new ArrayList<String>();

	public SerchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置搜索结果（复制其内容），之后由调用方调用 notifyDataSetChanged。
	 */
	public void setData(ArrayList<String> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).length() == 1 ? TYPE_LETTER : TYPE_CITY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout = getItemViewType(position) == TYPE_LETTER ? R.layout.city_item_letter : R.layout.city_item_search;
			convertView = mInflater.inflate(layout, parent, false);
		}
		// 两种行布局的根都是TextView
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
