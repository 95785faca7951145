/*
 * Gives list adapters a shared activity reference and a data list. Subclasses supply getCount and
 * getView, reading rows from mDataList.
 */
package com.calvivio.cainiaoqiangdan.ui.base;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: keeps the activity and the list the rows are bound from.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Typed as List<?>, so subclasses cast each item to their row type.
     */
    protected List<?> mDataList;

    public MyBaseAdapter(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setDatas(List<?> list) {
        this.mDataList = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before setDatas has been called, instead of throwing.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
