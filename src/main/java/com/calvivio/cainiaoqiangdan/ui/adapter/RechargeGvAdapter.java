/*
 * Shows recharge options from a JSON array as grid cells, each with its price and value followed
 * by 元, and keeps one cell visibly selected. A tap marks the tapped cell selected and reports that
 * item's price and id to the registered listener. It then clears the selection on the previously
 * tapped cell, which is held in mLastView.
 */
package com.calvivio.cainiaoqiangdan.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.base.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeGvAdapter extends MyBaseAdapter {
    private JSONArray data;
    private OnItemClickListener listener;
    public RechargeGvAdapter(Activity mActivity) {
        super(mActivity);
    }
    public void setData(JSONArray array){
     this.data = array;

    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * The last tapped cell, kept so that its selected state can be cleared when a different cell
     * is tapped.
     */
    private View mLastView;
    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final JSONObject obj = data.optJSONObject(i);
        View v = View.inflate(mActivity, R.layout.item_recharge_gv,null);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
        TextView tv_account = (TextView) v.findViewById(R.id.tv_account);
        tv_price.setText(obj.optString("price")+"元");
        tv_account.setText(obj.optString("value")+"元");
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new cell is selected before the listener runs. The old one is cleared only
                // if it is a different view, so tapping the same cell twice leaves it selected.
                view.setSelected(true);
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before the first tap.
                listener.onItemClick(obj.optString("price"),obj.optString("id"));
                if(mLastView != null && view != mLastView){
                    mLastView.setSelected(false);
                }
                mLastView = view;
            }
        });
        return v;
    }

    public interface OnItemClickListener{
        /**
         * money receives the item's "price" field and payId its "id" field, both as strings.
         */
        void onItemClick(String money,String payId);
    }
}
