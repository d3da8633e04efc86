/*
 * Loads the link extra in a WebView with JavaScript on and titles the screen from the SwitchModel
 * in data, using 资讯 when it or its title is missing. Back steps through the page history before
 * leaving the screen.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;

/**
 * 资讯详情：在页面里打开 "link"，标题是资讯标题（"data"）
 */
public class Web1Activity extends BaseActivity {
    private WebView webView;

    @Override
    protected int setLayout() {
        return R.layout.activity_web1;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        SwitchModel item = (SwitchModel) getIntent().getSerializableExtra("data");
        setTtle(item == null || item.getTitle() == null ? "资讯" : item.getTitle());
        webView = findView(R.id.web1_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onBackPressed() {
        // Returns to the previous page while history exists; only at the first page does Back
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
