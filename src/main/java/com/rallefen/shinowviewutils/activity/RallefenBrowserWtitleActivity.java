/*
 * Shows one web page in a WebView under a title bar, taking the address, the title and an optional
 * JsBridge from the starting Intent. onCreate wires up the views and loads the address only when a
 * network is available; otherwise it shows a toast and finishes. Every link the page follows goes
 * back through pageClient, which reloads it by hand with the cache and history cleared.
 * chromeClient and pageClient together drive the progress bar, and the close button and the back
 * key both finish with the same slide animation.
 */
package com.rallefen.shinowviewutils.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import resource.ids.AnimIds;
import resources.viewutils.ids.LayoutIds;
import resource.ids.ViewIds;

/**
 * 内置浏览器
 * <p>
 * <br>
 * extra.url url
 * <br>
 * extra.title 标题
 * <br>
 * extra.jsevent webpage-js 回调(为空则不需要回调)
 *
 */
public class RallefenBrowserWtitleActivity extends Activity {

    public WebView webView;
    public ImageButton closeButton;
    public TextView titleView;
    public ProgressBar progressBar;
    public JsBridge jsEvent;

    /**
     * True only when the system reports an active network and that network says it is available;
     * no active network counts as offline.
     */
    public static boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return !(info == null || !info.isAvailable());
    }

    /**
     * Finishes instead of stepping back through the WebView's history, so back always leaves the
     * page, just like the close button below.
     */
    @Override
    public void onBackPressed() {

        this.finish();
        this.overridePendingTransition(AnimIds.swb_in_form_left, AnimIds.swb_out_of_right);

    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.rallefen_activity_webpage_browser_wtitle);

        closeButton = (ImageButton) findViewById(ViewIds.svu_imgbtn_close);
        titleView = (TextView) findViewById(ViewIds.svu_titlebar_title);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RallefenBrowserWtitleActivity.this.finish();
                RallefenBrowserWtitleActivity.this.overridePendingTransition(AnimIds.swb_in_form_left,
                        AnimIds.swb_out_of_right);
            }
        });

        Intent intent = getIntent();
        String clickUrl = intent.getStringExtra("extra.url");
        String titile = intent.getStringExtra("extra.title");
        // The extra is cast straight to JsBridge, so it must be an object that implements JsBridge
        // and can travel as a Serializable. When the extra is absent this gives null and no bridge
        // is added.
        jsEvent = (JsBridge) intent.getSerializableExtra("extra.jsevent");

        titleView.setText(titile);

        webView = (WebView) findViewById(ViewIds.browserWebview);
        progressBar = (ProgressBar) findViewById(ViewIds.browser_title_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);// 支持变焦
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);// 初始化缩放比例
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // pageClient and chromeClient are field initializers built when the activity object is
        // constructed, so they already exist here. progressBar, which both of them use, is found
        // just above.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);

        webView.clearHistory();

        if (jsEvent != null) {

            // Page script reaches the bridge as window.AndroidWebView, and only methods marked
            // @JavascriptInterface, here sendDrug, can be called from it.
            webView.addJavascriptInterface(jsEvent, "AndroidWebView");

        }

        if (isNetworkAvailable(RallefenBrowserWtitleActivity.this)) {

            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // SINGLE_COLUMN is set only on this first load; later loads in
            // shouldOverrideUrlLoading keep whatever layout algorithm the settings still hold.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            webView.loadUrl(clickUrl);

        } else {

            Toast.makeText(RallefenBrowserWtitleActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
            try {

                webView.clearHistory();

                // When offline, only a blank page is loaded and the activity closes at once
                // without calling setResult, so the caller sees RESULT_CANCELED.
                webView.loadUrl("about:blank");
                this.finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // 加载进度
    public android.webkit.WebChromeClient chromeClient = new android.webkit.WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // newProgress is the WebView's 0 to 100 load value and is passed to the bar unchanged.
            progressBar.setProgress(newProgress);
        }
    };

    // 网页加载处理
    public WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            // The bar is hidden on each finish and shown again on each start, so it appears once
            // per page load.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the cache is cleared, overview mode and wide viewport are switched
            // off, and about:blank replaces the failed page.
            view.clearCache(true);
            view.getSettings().setLoadWithOverviewMode(false);
            view.getSettings().setUseWideViewPort(false);
            view.loadUrl("about:blank");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // 证书无效时不继续加载
            handler.cancel();
        }

        // Returning true tells the WebView not to load url itself. This method loads it instead
        // after clearing the cache and history, or, when offline, shows the toast and finishes the
        // activity.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isNetworkAvailable(RallefenBrowserWtitleActivity.this)) {

                view.clearCache(true);
                view.clearHistory();
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setUseWideViewPort(true);

                view.loadUrl(url);

            } else {

                Toast.makeText(RallefenBrowserWtitleActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
                try {

                    webView.clearHistory();

                    webView.loadUrl("about:blank");
                    RallefenBrowserWtitleActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return true;

        }

    };

    /**
     * This interface is passed in extra.jsevent. The WebView calls sendDrug from page script on a
     * background thread rather than the UI thread, so an implementation that touches views has to
     * post to the main thread.
     */
    public interface JsBridge {

        /**
         * 领药信息
         *
         * @param recdrugbill
         */
        @JavascriptInterface
        public void sendDrug(String recdrugbill);

    }

}
