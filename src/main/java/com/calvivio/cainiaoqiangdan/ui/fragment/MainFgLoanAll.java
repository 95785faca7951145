/*
 * Lists the loan orders for UserData.mainCity page by page, with an auto-scrolling banner above
 * them. Each request goes through mService.getAllLoanData with currentPage. On success, the
 * response's "data" object is stored in json, and bindDataToView rebuilds the banner and either
 * replaces or extends the list. Pull-to-refresh and the ACTION broadcast reload from page 1.
 * Load-more advances the page and sets isLoadMore, which tells both result callbacks whether to
 * append or replace, and whether to step the page back after a failure.
 */
package com.calvivio.cainiaoqiangdan.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galrarel.AutoScrollViewPager;
import com.galrarel.FillingViewsListener;
import com.galrarel.ImmortalvpAdapter;
import com.utils.module.ImgRequestLayout;
import com.utils.module.ScreenUtils;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.bean.OrderBean;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.WebviewActivity;
import com.calvivio.cainiaoqiangdan.ui.adapter.LoanItemAdapter;
import com.calvivio.cainiaoqiangdan.ui.base.BaseFragment;
import com.calvivio.cainiaoqiangdan.view.swiperefresh.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部贷款信息
 */

public class MainFgLoanAll extends BaseFragment {
    /**
     * Any broadcast with this action makes the list reload from page 1. The receiver is registered
     * in afterInitView.
     */
    public static final String ACTION = "cn.cainiao.broadcastreceiverregister.SENDBROADCAST";
    private ImmortalvpAdapter vp_Adapter;
    private View ll_NoInfo;
    private LinearLayout ll_btm_container;
    private TextView tv_noinfo;
    private LoanItemAdapter mLvAdapter;
    /**
     * The page number starts at 1. A load-more request moves it forward before sending, and a
     * failed load-more moves it back.
     */
    private int currentPage = 1;
    private Gson gson;
    private ArrayList<OrderBean> dataList;
    private AutoScrollViewPager vp_auto_mainfg;
    private RefreshLayout swipeRefreshLayout;
    private ListView lv;

    /**
     * Only load-more sets this flag. It is cleared once that request's response or failure has
     * been handled.
     */
    private boolean isLoadMore;
    private JSONObject json;
    private MyBroadcastReceiver myBroadcast;
    @Override
    protected void initView() {

    }

    @Override
    protected void beforeInitView() {
        // The adapters are created here because beforeInitView runs before the layout is inflated,
        // so afterInitView can attach them straight away.
        gson = new Gson();
        dataList = new ArrayList<OrderBean>();
        vp_Adapter = new ImmortalvpAdapter(mActivity);
        mLvAdapter = new LoanItemAdapter(mActivity);
    }

    @Override
    protected void afterInitView() {
        ll_NoInfo = mContentView.findViewById(R.id.no_info);
        vp_auto_mainfg = (AutoScrollViewPager) mContentView.findViewById(R.id.vp_auto_mainfg);
        vp_auto_mainfg.setAdapter(vp_Adapter);

        ll_btm_container = (LinearLayout) mContentView.findViewById(R.id.ll_btm_container);
        tv_noinfo = (TextView) mContentView.findViewById(R.id.tv_noinfo);
        // This placeholder text stays until the first response. If that response has no records,
        // it is replaced with a message naming the city.
        tv_noinfo.setText("数据正在加载中...");
        lv = (ListView) mContentView.findViewById(R.id.lv);
        lv.setAdapter(mLvAdapter);
        swipeRefreshLayout = (RefreshLayout) mContentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a delay of 0, the reload runs on the next pass of the message loop instead
                // of inside the refresh callback.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the page is reset here. isLoadMore stays false, so bindDataToView
                        // clears the list and replaces it.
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
                        // If the page goes from 2 to 3 and the request fails, afterConnectFail
                        // sets it back to 2, so the next load-more asks for page 3 again.
                        currentPage++;
                        initData();
                    }
                }, 0);
            }
        });
        registerBroadcast();
    }
    @Override
    protected int setFgContentView() {
        return R.layout.fg_mainfg_loaning_all;
    }

    @Override
    protected void initData() {
        // UserData.mainCity is read when each request is made, so a refresh or broadcast after the
        // city changes queries the new city.
        mService.getAllLoanData("amaldar/getAllOrders",UserData.mainCity,currentPage,false);
    }

    @Override
    protected void bindDataToView() {
        // "main.banner" is looked up as one literal key that contains a dot, not as a nested path.
        // The response must contain this array, because its length is read without a null check.
        final JSONArray banner = json.optJSONArray("main.banner");
        // One indicator dot is made per banner. The last argument is the screen height divided by
        // 100 with integer division, so a 1920-pixel screen gives 19.
        vp_Adapter.setBtmCount(ll_btm_container, R.layout.single_circleimg, banner.length(),
                R.mipmap.vp_unchoose, R.mipmap.vp_choose, ScreenUtils.getScreenHeight(mContext) / 100);

        vp_Adapter.initViewList(banner.length(),
                R.layout.vp_item_banner_mainfg, new FillingViewsListener() {
                    @Override
                    public void fillingView(View view, int position) {
                        final JSONObject obj = banner.optJSONObject(position);
                        ImageView img = (ImageView) view.findViewById(R.id.auto_vp_img);
                        ImgRequestLayout.requestLayout(img, mContext, 296.0F, 1080.0F);
                        ImgRequestLayout.requestLayout(vp_auto_mainfg, mContext, 296.0F, 1080.0F);
                        Glide.with(mContext)
                                .load(obj.optString("image"))
                                .placeholder(R.mipmap.topbanner)
                                .crossFade()
                                .into(img);
                        final String url = obj.optString("url");
                        // Banners with an empty or missing "url" get no click listener.
                        if(!StringUtils.isEmpty(url)){
                            final String tittle = obj.optString("tittle");
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, WebviewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("webUrl",url);
                                    bundle.putString("webTitle",tittle);
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                }
                            });
                        }
                    }
                });
        // The banner is rebuilt from each response, including load-more pages, not only on
        // refresh.
        vp_Adapter.notifyDataSetChanged();
        vp_auto_mainfg.setCurrentItem(1);
        vp_auto_mainfg.startAutoScroll();
        JSONArray array = json.optJSONArray("records");
        // For load-more, the footer spinner and the flag are cleared first. An empty page then
        // shows a toast and returns, leaving the current list as it is.
        if (isLoadMore) {
            swipeRefreshLayout.setLoading(false);
            isLoadMore = false;
            if(array == null || array.length() == 0){
                ToastUtil.showToast(mContext,"暂无更多数据~");
                return;
            }
        } else {
            // For a refresh, the list is emptied before records are added, so page 1 replaces the
            // old contents instead of growing them.
            dataList.clear();
            if (array == null || array.length() == 0) {
                tv_noinfo.setText("当前城市 (" + UserData.mainCity+") 没有贷款信息...");
                ll_NoInfo.setVisibility(View.VISIBLE);
            } else {
                ll_NoInfo.setVisibility(View.INVISIBLE);
            }
        }
        if (array != null) {
            // Each record is turned back into JSON text and parsed into an OrderBean by Gson. On
            // load-more these are appended after the pages already shown.
            for (int i = 0; i < array.length(); i++) {
                OrderBean order = gson.fromJson(array.optJSONObject(i).toString(),OrderBean.class);
                dataList.add(order);
            }
        }
        mLvAdapter.setDatas(dataList);
        mLvAdapter.notifyDataSetChanged();
    }
    /**
     * 注册广播
     */
    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // The maximum priority puts this receiver first when the broadcast is delivered as an
        // ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        myBroadcast = new MyBroadcastReceiver();
        // The receiver is registered on the host activity, not the fragment, so it must be
        // unregistered through the same activity.
        mActivity.registerReceiver(myBroadcast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once per fragment, in afterInitView, so it is released with the fragment.
        if (myBroadcast != null) mActivity.unregisterReceiver(myBroadcast);
    }
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Like pull-to-refresh, this resets only the page number, so the response replaces the
            // list.
            currentPage = 1;
            initData();
        }

    }
    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        // The error text is read from the response's "data" object. If the response is missing or
        // has no such object, result becomes null and the generic network-error message is shown.
        if(result != null){
            result = result.optJSONObject("data");
        }
        // Both the load-more spinner and the refresh spinner are stopped, whichever kind of
        // request failed.
        swipeRefreshLayout.setLoading(false);
        String s = result == null?"网络异常":result.optString("msg");
        ToastUtil.showToast(mContext,s);
        // Only a failed load-more rolls back the page. For example, a failure on page 3 returns
        // currentPage to 2.
        if(isLoadMore){
            currentPage--;
        }
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        // The superclass receives the unwrapped "data" object, which may be null. Its own
        // implementation does nothing.
        super.afterConnectFail(flag, result);
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        // The refresh spinner is stopped before parsing, so it does not keep spinning if
        // bindDataToView throws.
        swipeRefreshLayout.setRefreshing(false);
        super.afterConnectSuccess(flag, request);
        // Each response overwrites json. bindDataToView reads only this field, so the response
        // must contain a "data" object.
        json = request.optJSONObject("data");
        bindDataToView();
    }
}
