/*
 * Shows a web page full screen under the shared title bar: afterInitView reads the title and the
 * address from the intent extras and loads the page. The title bar's left icon closes the screen;
 * the other lifecycle hooks are left empty.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

/**
 * Shows the page of extra "webUrl" under the title of extra "webTitle" (banners and system
 * messages open it).
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.ac_webview;
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void afterInitView() {
        Bundle bundle = getIntent().getExtras();
        // tv_public_title belongs to BaseActivity's title bar and is set up before afterInitView
        // runs.
        tv_public_title.setText(bundle.getString("webTitle"));
        WebView webView = (WebView) findViewById(R.id.webview);
        // With a WebViewClient set, links followed on the page load inside this WebView instead of
        // opening an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("webUrl"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bindData2View() {
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left icon is handled; clicks on any other view do nothing.
        if (v.getId() == R.id.img_public_left) {
            finish();
        }
    }
}
