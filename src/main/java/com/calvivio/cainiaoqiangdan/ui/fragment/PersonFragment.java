/*
 * Builds the personal-center screen as a pull-to-zoom scroll view with a header, a zoom area and a
 * content list, and fills their views from UserData. onResume switches the screen between
 * logged-in and logged-out states and requests the system messages. It also requests a fresh
 * profile while the verification status is 1. afterConnectSuccess stores the profile or the
 * message list and the new-message flag, then calls afterInitView to redraw the notice and
 * verification labels. onClick sends each row to its activity, to the app-market page, or to
 * logout.
 */
package com.calvivio.cainiaoqiangdan.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.utils.module.SharePerferenceUtil;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.StringConstance;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.AboutAuActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.FeedBackActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.IdenfityActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.LoginActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.MessageActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RechargeActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RuleActivity;
import com.calvivio.cainiaoqiangdan.ui.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心fragment
 */
public class PersonFragment extends BaseFragment {

    /**
     * Assigned in loadViewForPullToZoomScrollView from the three inflated layouts, not from
     * mContentView, so every method that reads them relies on initView having run first.
     */
    private View ll_person;
    private TextView tv_money, tv_login, tv_identify, tv_notice, tv_logout_personfg;
    private ImageView img_header;
    /**
     * Set only in afterConnectSuccess, when the stored notice count differs from the number of
     * fetched records, so it stays false until the first message reply.
     */
    private boolean isNews;
    @Override
    protected void initView() {
        // The content must be loaded before the header size is set, and loading also assigns the
        // view fields that later methods use.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) mContentView.findViewById(R.id.pull_sv);
        loadViewForPullToZoomScrollView(scrollView);
        setPullToZoomViewLayoutParams(scrollView);
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void afterInitView() {
        if (isNews) {
            tv_notice.setText("系统消息 (有新动态)");
        } else {
            tv_notice.setText("系统消息");
        }
        // The verification label changes only when a token exists. The status string is parsed as
        // an int: 0 means not verified, 1 under review, 2 approved, and any other value, such as
        // 3, falls to the rejected text.
        if (!StringUtils.isEmpty(UserData.token)) {
            int status = Integer.parseInt(UserData.getInstance().getStatus());
            if (status == 0) {
                tv_identify.setText("实名认证");
            } else {
                if (1 == status) {
                    tv_identify.setText("实名认证 (正在审核中...)");
                } else if (2 == status) {
                    tv_identify.setText("实名认证 (认证通过)");
                } else {
                    tv_identify.setText("实名认证 (审核未通过,点击重新审核)");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(UserData.token)) {
            // In the logged-in state the phone, balance, logout button and person row are shown.
            // Each state loads the avatar with its own placeholder image.
            tv_login.setText(UserData.phone);
            tv_logout_personfg.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(StringConstance.empty)
                    .placeholder(R.mipmap.sharelogo).crossFade().into(img_header);
            tv_money.setText(UserData.getInstance().getBlance());
            ll_person.setVisibility(View.VISIBLE);
            // While the status is 1 (under review), every resume requests the profile with the
            // token. An approval can then reach UserData.login in afterConnectSuccess and relabel
            // the row through afterInitView.
            int status = Integer.parseInt(UserData.getInstance().getStatus());
            if (1 == status)
                mService.tokenLogin("amaldar/getInfo", UserData.token);
        } else {
            // INVISIBLE hides the logout button and the person row but keeps their layout space,
            // so the header does not shift between states.
            tv_logout_personfg.setVisibility(View.INVISIBLE);
            tv_login.setText("登陆/注册");
            tv_identify.setText("实名认证");
            Glide.with(mContext).load(StringConstance.empty).placeholder(R.mipmap.default_head).crossFade().into(img_header);
            ll_person.setVisibility(View.INVISIBLE);

        }
        // Runs on every resume, logged in or not, so the new-message flag is recomputed each time
        // the screen returns.
        mService.getNotice("amaldar/getSystemMessages", 1);
    }


    @Override
    protected int setFgContentView() {

        return R.layout.fg_person;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void bindDataToView() {

    }

    @Override
    public void onClick(View v) {
        // Cases that open a screen set intent for the single startActivity at the end. Cases that
        // act directly leave it null, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_identify:
                if (StringUtils.isEmpty(UserData.token)) {
                    intent = new Intent(mActivity, LoginActivity.class);
                } else {
                    // Uses the same status codes as afterInitView. Status 1 opens no screen, only
                    // a toast and a dialog, while 0, 2 and any other value open IdenfityActivity.
                    // The label is rewritten here as well, so it matches the status before any
                    // network reply.
                    int status = Integer.parseInt(UserData.getInstance().getStatus());
                    if (status == 0) {
                        intent = new Intent(mActivity, IdenfityActivity.class);
                    } else {
                        if (1 == status) {
                            tv_identify.setText("实名认证 (正在审核中...)");
                            ToastUtil.showToast(mActivity, "认证还在审核中,请等待...");
                            new SweetAlertDialog(mActivity).setTitleText("实名认证")
                                    .setContentText("加速审核请到\"关于我们\"页面选择联系方式联系客服")
                                    .show();
                        } else if (2 == status) {
                            intent = new Intent(mActivity, IdenfityActivity.class);
                            tv_identify.setText("实名认证 (认证通过)");
                        } else {
                            intent = new Intent(mActivity, IdenfityActivity.class);
                            tv_identify.setText("实名认证 (审核未通过,点击重新审核)");
                        }
                    }
                }
                break;
            case R.id.ll_message:
                Bundle bundle = new Bundle();
                // Passes the raw records text from the last message reply. It is null if no reply
                // has arrived yet, and "" when the reply had no records array.
                bundle.putString("jsonArray", jsonArrayStr);
                intent = new Intent(mActivity, MessageActivity.class);
                intent.putExtras(bundle);
                break;
            case R.id.ll_feedback:
                intent = new Intent(mActivity, FeedBackActivity.class);
                break;
            case R.id.ll_good:
                go_to_score();
                break;
            case R.id.ll_rule:
                intent = new Intent(mActivity, RuleActivity.class);
                break;
            case R.id.ll_aboutus:
                intent = new Intent(mActivity, AboutAuActivity.class);
                break;
            case R.id.tv_logout_personfg:
                // Logout clears the user data, then calls onResume directly. This redraws the
                // screen from the cleared data and re-requests messages without waiting for a
                // lifecycle event.
                UserData.getInstance().clear();
                onResume();
                break;
            case R.id.ll_recharge:
                intent = new Intent(mActivity, RechargeActivity.class);
                break;
            case R.id.ll_login:
                // When a token already exists, tapping the login area does nothing.
                if (StringUtils.isEmpty(UserData.token))
                    intent = new Intent(mActivity, LoginActivity.class);
                break;
        }
        if (intent != null)
            mActivity.startActivity(intent);
    }

    private void go_to_score() {
        // A market: URI with this app's package name asks any installed store to show its page.
        // Without a store, startActivity throws ActivityNotFoundException, which is turned into a
        // toast.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(mActivity, "未找到应用市场");
        }
    }

    private void loadViewForPullToZoomScrollView(PullToZoomScrollViewEx scrollView) {
        // 为ScrollView添加头部、缩放和内容布局
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.fg_person_top, null);// 头部
        View zoomView = LayoutInflater.from(mActivity).inflate(R.layout.fg_person_zoom, null);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fg_person_content, null);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        headView.findViewById(R.id.ll_recharge).setOnClickListener(this);
        ll_person = headView.findViewById(R.id.ll_person);
        tv_notice = (TextView) contentView.findViewById(R.id.tv_notice);
        tv_money = (TextView) headView.findViewById(R.id.tv_money);
        tv_login = (TextView) headView.findViewById(R.id.tv_login);
        img_header = (ImageView) headView.findViewById(R.id.img_header);
        tv_identify = (TextView) contentView.findViewById(R.id.tv_identify);
        zoomView.findViewById(R.id.ll_login).setOnClickListener(this);
        tv_logout_personfg = (TextView) contentView.findViewById(R.id.tv_logout_personfg);
        tv_logout_personfg.setOnClickListener(this);
        contentView.findViewById(R.id.ll_identify).setOnClickListener(this);
        contentView.findViewById(R.id.ll_message).setOnClickListener(this);
        contentView.findViewById(R.id.ll_good).setOnClickListener(this);
        contentView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.ll_aboutus).setOnClickListener(this);
        contentView.findViewById(R.id.ll_rule).setOnClickListener(this);

    }


    private void setPullToZoomViewLayoutParams(PullToZoomScrollViewEx scrollView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // The header takes the full screen width and 7/20 of the screen height, in integer math.
        // For example, a 1920 px tall screen gives 1920 * 7 / 20 = 672 px; multiplying first
        // avoids losing precision to truncation.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, screenHeight * 7 / 20);
        scrollView.setHeaderLayoutParams(headerParams);
    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        super.afterConnectFail(flag, result);
    }

    private String jsonArrayStr;

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        // Both replies share this handler. The flag separates the profile reply, passed to
        // UserData.login, from the message reply.
        JSONObject json = request.optJSONObject("data");
        if ("amaldar/getInfo".equals(flag)) {
            UserData.getInstance().login(json);
        } else {
            JSONArray array = json.optJSONArray("records");
            if (array != null) {
                // Reads the count saved under "notice"/"number", treating an empty value as 0. Any
                // difference from the fetched count marks new messages: for example, a saved 5
                // against 7 records sets isNews to true.
                String number = SharePerferenceUtil.getVaule(mActivity, "notice", "number");
                if (StringUtils.isEmpty(number))
                    number = "0";
                isNews = array.length() != Integer.parseInt(number);
            }
            jsonArrayStr = array == null ? "" : array.toString();
        }
        // Redraws the notice and verification labels after either kind of reply.
        afterInitView();
    }

}
