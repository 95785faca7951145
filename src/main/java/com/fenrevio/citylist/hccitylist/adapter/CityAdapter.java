/*
 * Shows a city list that mixes group letters and city names in one flat string list. An item of
 * length 1 is drawn with the letter layout; anything else uses the city layout.
 */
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
 * 城市列表的适配器：长度为1的项是字母分组标记，其余是城市。
 */
public class CityAdapter extends BaseAdapter {

	/**
	 * These two values, with getViewTypeCount returning 2, make the ListView recycle a row only
	 * into a row of the same type.
	 */
	private static final int TYPE_LETTER = 0;
	private static final int TYPE_CITY = 1;

	private final LayoutInflater mInflater;
	protected final ArrayList<String> mList;

	public CityAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return mList == null ? 0 : mList.size();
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
		// Example: "A" is a letter row, while any two-character string is a city row.
		return getItem(position).length() == 1 ? TYPE_LETTER : TYPE_CITY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because recycling stays within one type, a reused view already has the right layout, so
		// the layout is chosen only when inflating.
		if (convertView == null) {
			int layout = getItemViewType(position) == TYPE_LETTER ? R.layout.city_item_letter : R.layout.city_item_city;
			convertView = mInflater.inflate(layout, parent, false);
		}
		// 两种行布局的根都是TextView
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
