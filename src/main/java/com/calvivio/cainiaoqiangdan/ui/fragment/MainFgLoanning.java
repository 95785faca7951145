/*
 * Shows an auto-scrolling banner above a paged list of orders for the city in UserData.mainCity.
 * Pull-to-refresh, load-more and an incoming ACTION broadcast all set currentPage and call
 * initData, which asks mService for that page. The reply comes back through afterConnectSuccess,
 * which keeps its "data" object in json and calls bindDataToView to rebuild the banner and either
 * replace or extend dataList. On failure afterConnectFail stops both spinners, shows a message and
 * undoes a load-more page step. isLoadMore is the shared flag that tells the reply which of those
 * two paths it belongs to.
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

public class MainFgLoanning extends BaseFragment {
    private LinearLayout ll_btm_container;
    private AutoScrollViewPager vp_auto_mainfg;
    private ImmortalvpAdapter vp_Adapter;
    private ListView lv;
    private LoanItemAdapter mLvAdapter;
    private JSONObject json;
    private ArrayList<OrderBean> dataList;
    private Gson gson;
    private View ll_NoInfo;
    private TextView tv_noinfo;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Page to request next: refresh and the broadcast reset it to 1, load-more adds one before the
     * request, and a failed load-more takes that one back.
     */
    private int currentPage = 1;
    /**
     * True only from a load-more trigger until its reply or failure; bindDataToView uses it to
     * choose append rather than replace.
     */
    private boolean isLoadMore;
    private MyBroadcastReceiver receiver;
    /**
     * MainFragment sends this action after the user picks a new city, so both fragments must use
     * this same string.
     */
    public static final String ACTION = "cn.cainiao.broadcastreceiverregister.SENDBROADCAST";


    @Override
    protected void initView() {

    }

    @Override
    protected void beforeInitView() {
        // Adapters and the list exist before any view lookup, so afterInitView can attach them and
        // bindDataToView can fill them.
        gson = new Gson();
        dataList = new ArrayList<>();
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
        // Placeholder ("data is loading") that stays until the first reply either hides the panel
        // or swaps in the no-data text.
        tv_noinfo.setText("数据正在加载中...");
        lv = (ListView) mContentView.findViewById(R.id.lv);
        lv.setAdapter(mLvAdapter);
        swipeRefreshLayout = (RefreshLayout) mContentView.findViewById(R.id.swipe_container);
        //顶部刷新的样式
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                // A zero delay still posts the reload to the view's message queue, so it runs
                // after the listener callback returns rather than inside it.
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
                        // Example: on page 2, load-more asks for page 3; if that request fails,
                        // afterConnectFail drops currentPage back to 2, so the next load-more asks
                        // for page 3 again.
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
        // Sends the current city and page; the reply arrives in afterConnectSuccess or
        // afterConnectFail, not as a return value here.
        mService.getAllLoanData("amaldar/getVieOrders", UserData.mainCity, currentPage, false);
    }

    @Override
    protected void bindDataToView() {
        // org.json treats "main.banner" as one literal key containing a dot, not as a nested path.
        final JSONArray banner = json.optJSONArray("main.banner");
        // One indicator dot per banner item, sized to a hundredth of the screen height, e.g. 19 px
        // on a 1920 px screen.
        vp_Adapter.setBtmCount(ll_btm_container, R.layout.single_circleimg
                , banner.length(), R.mipmap.vp_unchoose,
                R.mipmap.vp_choose, ScreenUtils.getScreenHeight(mContext) / 100);
        vp_Adapter.initViewList(banner.length(), R.layout.vp_item_banner_mainfg, new FillingViewsListener() {
            @Override
            public void fillingView(View view, int position) {
                JSONObject obj = banner.optJSONObject(position);
                ImageView img = (ImageView) view.findViewById(R.id.auto_vp_img);
                // Both the image and the pager are sized to the same 296 by 1080 proportion so
                // each banner image fills the pager.
                ImgRequestLayout.requestLayout(img, mContext, 296f, 1080f);
                ImgRequestLayout.requestLayout(vp_auto_mainfg, mContext, 296f, 1080f);
                Glide.with(mContext).load(obj.optString("image"))
                        .placeholder(R.mipmap.topbanner).crossFade().into(img);
                final String url = obj.optString("url");
                // Only banner items with a non-empty "url" can be tapped; the tap opens
                // WebviewActivity with webUrl, and webTitle read from the key "tittle" as spelled
                // in the data.
                if (!StringUtils.isEmpty(url)) {
                    final String tittle = obj.optString("tittle");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, WebviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("webUrl", url);
                            bundle.putString("webTitle", tittle);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        }
                    });
                }

            }
        });
        vp_Adapter.notifyDataSetChanged();
        vp_auto_mainfg.setCurrentItem(1);
        vp_auto_mainfg.startAutoScroll();
        JSONArray array = json.optJSONArray("records");
        // Load-more path: the footer spinner stops and the flag clears first, so an empty page
        // shows a toast and returns with the rows already loaded left untouched.
        if (isLoadMore) {
            swipeRefreshLayout.setLoading(false);
            isLoadMore = false;
            if (array == null || array.length() == 0) {
                ToastUtil.showToast(mContext, "暂无更多数据~");
                return;
            }
        } else {
            // Refresh path: the list is emptied so page 1 replaces the old rows; with no records
            // the panel shows the city name in its message.
            dataList.clear();
            if (array == null || array.length() == 0) {
                tv_noinfo.setText("当前城市 (" + UserData.mainCity + ") 没有贷款信息...");
                ll_NoInfo.setVisibility(View.VISIBLE);
            } else {
                ll_NoInfo.setVisibility(View.INVISIBLE);
            }
        }
        // Each record becomes an OrderBean through Gson via its JSON text and is added after
        // existing rows, so on load-more the new page follows the earlier pages.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                OrderBean order = gson.fromJson(jsonObject.toString(), OrderBean.class);
                dataList.add(order);
            }
        }
        // The adapter gets the same list instance that later pages are added to, and the notify
        // call redraws the rows.
        mLvAdapter.setDatas(dataList);
        mLvAdapter.notifyDataSetChanged();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        // The receiver is kept in a field so onDestroy can unregister the same instance from the
        // activity.
        mActivity.registerReceiver(receiver = new MyBroadcastReceiver(), filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once per fragment, in afterInitView, so it is released with the fragment.
        if (receiver != null) mActivity.unregisterReceiver(receiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Any ACTION broadcast reloads from page 1 using whatever UserData.mainCity holds at
            // that moment.
            currentPage = 1;
            initData();
        }
    }


    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        // The message comes from "data.msg"; if the reply or its "data" is missing, a fixed
        // network-error text is shown instead, and that inner object, not the whole reply, is what
        // reaches super.
        if (result != null) {
            result = result.optJSONObject("data");
        }
        swipeRefreshLayout.setLoading(false);
        String s = result == null ? "网络异常" : result.optString("msg");
        ToastUtil.showToast(mContext, s);
        if (isLoadMore) {
            currentPage--;
        }
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        super.afterConnectFail(flag, result);
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        // Only the pull-down spinner is stopped here; the load-more spinner is stopped in
        // bindDataToView's load-more branch.
        swipeRefreshLayout.setRefreshing(false);
        super.afterConnectSuccess(flag, request);
        json = request.optJSONObject("data");
        bindDataToView();
    }
}
