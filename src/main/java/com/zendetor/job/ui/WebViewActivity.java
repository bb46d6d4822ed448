/*
 * Shows one URL in a WebView under an optional title bar. Both skipTo overloads pack url, title
 * and showTitle into the same extras Bundle, and initData reads that Bundle back. Back navigation
 * steps through the page history before it closes the screen.
 */
package com.zendetor.job.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.databinding.ActivityWebViewBinding;

/**
 * A web page inside the app (agreements, ads, links), under a title bar when showTitle.
 */
public class WebViewActivity extends BaseActivity<NormalViewModel, ActivityWebViewBinding> {
    /**
     * Extra keys shared by extras() and initData, so the writer and the reader of the Bundle
     * always use the same keys.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String SHOW_TITLE = "showTitle";

    public static void skipTo(BaseActivity activity, String url, String title, boolean showTitle) {
        activity.skipIntent(WebViewActivity.class, extras(url, title, showTitle));
    }

    public static void skipTo(BaseFragment fragment, String url, String title, boolean showTitle) {
        fragment.skipIntent(WebViewActivity.class, extras(url, title, showTitle));
    }

    /**
     * Builds the extras for both skipTo overloads, so a launch from an activity and one from a
     * fragment carry the same three keys.
     */
    private static Bundle extras(String url, String title, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TITLE, title);
        bundle.putBoolean(SHOW_TITLE, showTitle);
        return bundle;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        binding.titleWebView.tvTitle.setText(bundle.getString(TITLE));
        // A missing SHOW_TITLE extra reads as false, so the title bar stays hidden unless a caller
        // passes showTitle true.
        binding.titleWebView.getRoot().setVisibility(bundle.getBoolean(SHOW_TITLE) ? View.VISIBLE : View.GONE);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, which gives canGoBack()
        // a history to walk.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(bundle.getString(URL));
    }

    @Override
    protected void setListener() {
        // The title bar's back icon goes through onBackPressed, so it steps back through pages the
        // same way the system back key does.
        binding.titleWebView.ivLeft.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onBackPressed() {
        // Pages the WebView back first; the activity itself closes only when the WebView has no
        // history.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected ActivityWebViewBinding getViewBinding() {
        return ActivityWebViewBinding.inflate(getLayoutInflater());
    }
}
