/*
 * Shows a JSON array of notices as list rows, each with its "tittle", publish time and content
 * text. setData supplies the array, and getCount reports zero rows until it is set. A row whose
 * "url" field is non-empty opens WebviewActivity when tapped. The extras carry that URL and the
 * same title the row shows.
 */
package com.calvivio.cainiaoqiangdan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.activity.WebviewActivity;
import com.calvivio.cainiaoqiangdan.ui.base.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeMsgAdapter extends MyBaseAdapter {
    private JSONArray jsonArray;
    public NoticeMsgAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so the adapter can be attached to a list before setData
        // is called.
        return jsonArray == null ?0:jsonArray.length();
    }

    @Override
    public View getView(int position, View contnetView, ViewGroup viewGroup) {
        final JSONObject obj = jsonArray.optJSONObject(position);
        // A new row is inflated on every call and the recycled view is ignored, so a click
        // listener set for an earlier row never stays on this one.
        View view = View.inflate(mActivity, R.layout.ac_message,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title.setText(obj.optString("tittle"));
        tv_time.setText(obj.optString("publishTime"));
        tv_content.setText(obj.optString("content"));
        final String url = obj.optString("url");
        // Rows with an empty or missing "url" get no click listener, so tapping them does nothing.
        if(!StringUtils.isEmpty(url)){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, WebviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl",url);
                    bundle.putString("webTitle",obj.optString("tittle"));
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Only the reference is swapped, so nothing on screen changes until the adapter is notified of
     * the new data.
     */
    public void setData(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
