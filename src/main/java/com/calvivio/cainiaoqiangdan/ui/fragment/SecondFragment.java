/*
 * Shows the order records returned for the user token in a ListView with pull-to-refresh and
 * load-more paging. initData requests currentPage, and afterConnectSuccess stores the "data"
 * object and calls bindDataToView. currentPage and isLoadMore decide whether a reply replaces the
 * list or appends a page. Loading starts when the tab becomes visible, but only when a token
 * exists and the list is empty. A failed load-more steps the page counter back, and any failure
 * stops the refresh indicators.
 */
package com.calvivio.cainiaoqiangdan.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.bean.OrderBean;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.adapter.MyOrderFgAdapter;
import com.calvivio.cainiaoqiangdan.ui.base.BaseFragment;
import com.calvivio.cainiaoqiangdan.view.swiperefresh.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的抢单记录
 */
public class SecondFragment extends BaseFragment {
    /**
     * True while a next-page request is pending. It makes bindDataToView append instead of
     * replace, and makes afterConnectFail step currentPage back.
     */
    private boolean isLoadMore;
    private MyOrderFgAdapter mAdapter;
    /**
     * A 1-based page number: a refresh resets it to 1, and load-more increments it before sending.
     */
    private int currentPage = 1;
    private ArrayList<OrderBean> dataList;
    private Gson gson;
    private View ll_NoInfo;
    private TextView tv_noinfo;
    private RefreshLayout swipeRefreshLayout;

    @Override
    protected void initView() {

    }

    @Override
    protected void beforeInitView() {
        // Created here so the list, parser and adapter exist before afterInitView attaches the
        // adapter to the ListView.
        dataList = new ArrayList<OrderBean>();
        gson = new Gson();
        mAdapter = new MyOrderFgAdapter(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btm:
                // The btm view starts the same load-more path as the RefreshLayout load listener.
                this.isLoadMore = true;
                currentPage += 1;
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterInitView() {
        ll_NoInfo = mContentView.findViewById(R.id.no_info);
        tv_noinfo = (TextView) mContentView.findViewById(R.id.tv_noinfo);
        ListView lv = (ListView) mContentView.findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        mContentView.findViewById(R.id.btm).setOnClickListener(this);


        swipeRefreshLayout = (RefreshLayout) mContentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A zero-delay post runs the reload on a later pass of the UI thread instead of
                // inside the listener callback.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        initData();
                    }
                }, 0);
            }
        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoadMore = true;
                        currentPage += 1;
                        initData();
                    }
                }, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Relies on afterInitView having already found ll_NoInfo. Without a token, only the empty
        // panel is shown and no request is sent.
        if (isVisibleToUser) {
            if (StringUtils.isEmpty(UserData.token))
                ll_NoInfo.setVisibility(View.VISIBLE);
            else if (dataList.size() == 0)
                initData();
        }
    }

    @Override
    protected int setFgContentView() {

        return R.layout.fg_second;
    }

    @Override
    protected void initData() {
        // Sends the token and the current page. The reply arrives in afterConnectSuccess or
        // afterConnectFail.
        mService.getMyOrder("amaldar/getOrdersByOwner", UserData.token, currentPage, false);
    }

    private JSONObject json;

    @Override
    protected void bindDataToView() {
        // json is the "data" object that afterConnectSuccess stored just before calling this
        // method.
        JSONArray array = json.optJSONArray("records");
        // For a load-more reply, the loading footer and flag are reset first. An empty page then
        // shows a toast and returns, leaving the list as it was.
        if (isLoadMore) {
            swipeRefreshLayout.setLoading(false);
            isLoadMore = false;

            if (array == null || array.length() == 0) {
                ToastUtil.showToast(mContext, "暂无更多数据~");
                return;
            }
        } else {
            // A refresh reply replaces the whole list, and an empty result shows the no-records
            // panel with its text.
            dataList.clear();
            if (array == null || array.length() == 0) {
                tv_noinfo.setText("您还没有过抢单记录~");
                ll_NoInfo.setVisibility(View.VISIBLE);
            } else
                ll_NoInfo.setVisibility(View.INVISIBLE);
        }
        // Each record is turned back into text and parsed by Gson into an OrderBean. After a
        // load-more, the new records follow the ones already in the list.
        for (int i = 0; array != null && i < array.length(); i++) {
            OrderBean order = gson.fromJson(array.optJSONObject(i).toString(), OrderBean.class);
            dataList.add(order);
        }
        mAdapter.setDatas(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        if (result != null) {
            result = result.optJSONObject("data");
        }
        // Takes the message from the result's data.msg, or a generic network-error text when the
        // result or its data is null.
        String message = result == null ? "网络异常" : result.optString("msg");
        ToastUtil.showToast(mContext, message);

        // A failed next-page load moves currentPage back and hides the footer, so the next attempt
        // requests the same page again.
        if (isLoadMore) {
            currentPage -= 1;
            swipeRefreshLayout.setLoading(false);
        }
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        super.afterConnectFail(flag, result);
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        // Stops the refresh spinner before the reply is bound, whichever gesture started it.
        swipeRefreshLayout.setRefreshing(false);
        super.afterConnectSuccess(flag, request);
        json = request.optJSONObject("data");
        bindDataToView();
    }

}
