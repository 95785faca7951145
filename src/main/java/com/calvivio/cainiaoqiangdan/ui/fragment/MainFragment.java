/*
 * Hosts two child list fragments in an inner ViewPager under a two-title tab strip, plus a city
 * label that opens a city chooser. Page order in fragmentList and title order in initTabIndicator
 * both run by index, so they must stay in step. A city picked in ChooseCityActivity comes back
 * through onActivityResult, which updates the label, UserData.mainCity and the stored preference,
 * and then sends MainFgLoanning.ACTION so that list reloads for the new city. The view-pager
 * adapter hands back the prebuilt fragment instances, and the tab strip and pager are bound so
 * that swipes and title taps stay in sync.
 */
package com.calvivio.cainiaoqiangdan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.citylist.hccitylist.ChooseCityActivity;
import com.utils.module.SharePerferenceUtil;
import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.adapter.LoanItemAdapter;
import com.calvivio.cainiaoqiangdan.ui.base.BaseFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {
    private LoanItemAdapter mAdapter;
    private ListView lv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private TextView tvCity;

    @Override
    protected void initView() {
        // Index 0 holds the all-orders page and index 1 the orders-in-progress page, matching the
        // two titles added in initTabIndicator.
        MainFgLoanAll loanAllFragment = new MainFgLoanAll();
        MainFgLoanning loanningFragment = new MainFgLoanning();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(loanAllFragment);
        fragmentList.add(loanningFragment);
        mViewPager = (ViewPager) this.mContentView.findViewById(R.id.innervp);
        // The child fragment manager ties the two pages' lifecycles to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        tvCity = (TextView) mContentView.findViewById(R.id.tv_city);
        mContentView.findViewById(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChooseCityActivity.class);
                // Started from the fragment, so the chosen city comes back to this fragment's
                // onActivityResult under ChooseCityCode.
                startActivityForResult(intent, ChooseCityActivity.ChooseCityCode);
            }
        });
        // Must run after mViewPager is assigned, since the title taps and ViewPagerHelper.bind
        // both use it.
        initTabIndicator();
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void afterInitView() {
        // An empty city shows the nationwide label instead of a blank.
        tvCity.setText(StringUtils.isEmpty(UserData.mainCity) ? "全国" : UserData.mainCity);
    }

    @Override
    protected int setFgContentView() {
        return R.layout.fg_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindDataToView() {

    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        super.afterConnectFail(flag, result);
        // swipeRefreshLayout is touched only behind a null check in both callbacks.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        super.afterConnectSuccess(flag, request);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        bindData2View();
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instances built in initView instead of creating new ones, so the pager
            // shows exactly the two fragments in fragmentList.
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code with non-null data is handled; resultCode is not
        // checked, and the city is read from the "city" extra.
        if (requestCode == ChooseCityActivity.ChooseCityCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String city = bundle.getString("city");
                tvCity.setText(city);
                // Order matters: UserData.mainCity is set before the broadcast, because the
                // receiver's initData reads it when building the request.
                UserData.mainCity = city;
                // Saved under the "City" store and "mainCity" key so the chosen city can be read
                // back from preferences.
                SharePerferenceUtil.saveValue(mContext, "City", "mainCity", UserData.mainCity);
                mActivity.sendBroadcast(new Intent(MainFgLoanning.ACTION));
            }
        }
    }

    private void initTabIndicator() {
        final ArrayList<String> mTitleDataList = new ArrayList<>();
        mTitleDataList.add("全部单");
        mTitleDataList.add("抢单中");
        MagicIndicator magicIndicator = (MagicIndicator) mContentView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles evenly across the full strip width instead of letting
        // it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.red_orange_color));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the page at the same index as that
                        // title.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the selected title's text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.red_orange_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The binding makes the indicator follow pager swipes; title taps drive the pager through
        // the listener set above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

}
