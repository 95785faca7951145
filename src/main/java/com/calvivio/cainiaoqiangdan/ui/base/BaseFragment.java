/*
 * Base for the app's fragments. It creates a NetService in onCreate with the fragment as its
 * callback, and builds the content view only once. The first onCreateView runs beforeInitView,
 * inflates the subclass's layout, then runs initView, afterInitView and initData in that order.
 * Later calls return the cached view, after first detaching it from any old parent. The network
 * callbacks do nothing here unless a subclass overrides them.
 */
package com.calvivio.cainiaoqiangdan.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.netmodule.net.OnNetCallBack;
import com.calvivio.cainiaoqiangdan.net.NetService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,OnNetCallBack{
    protected ViewGroup mContentView;
    public Context mContext;
    protected NetService mService;
    public Activity mActivity;
    public BaseFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity returns the host here. The
        // same object serves as both context and activity.
        mContext = mActivity = getActivity();
        mService = new NetService(this,mActivity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks and the first data request run only on the first call. When the view hierarchy
        // is recreated, for example on return from the back stack, the cached view is reused and
        // no data is reloaded.
        if (mContentView == null) {
            beforeInitView();
            // The layout is inflated without a parent, because the container it belongs to changes
            // on each call.
            mContentView = (ViewGroup) inflater.inflate(setFgContentView(),null);
            initView();
            afterInitView();
            initData();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        // A view can have only one parent. Removing it from its previous container prevents the
        // IllegalStateException that the framework would throw when attaching it again.
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {

    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {

    }

    protected abstract int setFgContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void beforeInitView();

    protected abstract void afterInitView();

    public void bindData2View() {
    }

    /**
     * Subclasses must implement bindDataToView while bindData2View stays a no-op. This class calls
     * neither, so the subclass decides when binding happens.
     */
    protected abstract void bindDataToView();
}
