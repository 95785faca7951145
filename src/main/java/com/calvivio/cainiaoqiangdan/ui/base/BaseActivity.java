/*
 * Base for the app's screens, where onCreate runs the setup in a fixed order. It first sets up the
 * window, then creates a NetService with the activity as its callback, then inflates the layout id
 * that the subclass returns. It wires the title-bar views, hands the layout's root view to
 * NoticeHelper, then sets the content and calls initView and afterInitView. Network results come
 * back through afterConnectSuccess and afterConnectFail, which do nothing here unless overridden.
 * Umeng analytics is told about each resume and pause.
 */
package com.calvivio.cainiaoqiangdan.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.netmodule.net.OnNetCallBack;
import com.umeng.analytics.MobclickAgent;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.net.NetService;

import noticeutil.NoticeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, OnNetCallBack {
    protected Activity mActivity;
    protected Context mContext;
    protected View mContentView;
    protected NoticeHelper noticeHelper;
    protected TextView tv_public_title;
    protected TextView tv_public_right;
    protected ImageView img_public_left;
    protected NetService mService;
    /**
     * onCreate reads this flag before any subclass hook runs, so it must be set in a field
     * initializer to take effect.
     */
    public boolean isFullScreen = false;
    protected View root;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this step comes first. On
        // devices below KitKat it changes nothing.
        setWindow(true);
        mActivity = this;
        mContext = this;
        initWindow(isFullScreen);
        // The service is created before beforeInitView, so subclass hooks can already issue
        // requests whose results come back to this activity.
        mService = new NetService(this,mActivity);
        beforeInitView();
        // Here setContentView() is the abstract hook that returns a layout id, not the framework
        // method. The layout is inflated without a parent.
        mContentView = View.inflate(this, setContentView(), null);
        // This is null when the layout has no view with id root, and NoticeHelper receives
        // whatever is found.
        root = mContentView.findViewById(R.id.root);
        setTitle();
        // NoticeHelper is a shared instance, and it is initialised again with this activity's
        // context and root each time an activity is created.
        noticeHelper = NoticeHelper.getInstance();
        noticeHelper.init(mContext,root);
        // The view is attached only after the title bar and notices are set up, but before
        // initView, so initView can look views up directly on the activity.
        setContentView(mContentView);
        initView();
        afterInitView();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType. E_UM_NORMAL);
    }

    /**
     * An empty default. Clicks from the back icon and the right-hand title text registered in
     * setTitle arrive here, so subclasses override it to handle them.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 离开页面时调用
         */
        MobclickAgent.onPause(this);
    }
    /**
     * Each title-bar view is optional. A missing one stays null and gets no listener, and clicks
     * on any present one go to onClick.
     */
    protected void setTitle() {
        tv_public_title = (TextView) mContentView.
                findViewById(R.id.tv_public_title);
        tv_public_right = (TextView) mContentView.
                findViewById(R.id.tv_public_right);
        img_public_left = (ImageView) mContentView.
                findViewById(R.id.img_public_left);
        if(img_public_left != null){
            img_public_left.setOnClickListener(this);
        }
        if (tv_public_right != null) {
            tv_public_right.setOnClickListener(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initWindow(boolean isTransalact) {
        // If the flag is false, or the SDK is older than KitKat, the window is left untouched.
        if (isTransalact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {

    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
    }

    protected abstract void afterInitView();

    protected abstract void beforeInitView();

    protected abstract void initView();

    /**
     * Unlike the other hooks, bindData2View and initData are never called by this class, so a
     * subclass must call them itself.
     */
    protected abstract void bindData2View();

    protected abstract int setContentView();

    protected abstract void initData();

    protected void setWindow(boolean isTransalact){
        if (isTransalact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
