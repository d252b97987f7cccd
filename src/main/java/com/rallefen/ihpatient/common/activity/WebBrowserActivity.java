/*
 * Shows a web page in a WebView with a title bar and a progress bar, and supports full-screen
 * video. onCreate reads the "extra.url" and "extra.title" extras, configures the WebView and
 * attaches the webViewClient and webChromeClient fields. It loads the URL only when
 * MediaSessionCompat.i1 returns true; otherwise it shows a toast and finishes. Links the page
 * follows go through shouldOverrideUrlLoading, which repeats the same check for each navigation.
 * onShowCustomView and onHideCustomView share customView, customViewContainer and
 * customViewCallback to lay a video over the whole window and later remove it.
 */
package com.rallefen.ihpatient.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.ui.common.Logger2;

import com.rallefen.eypatient.R;

public class WebBrowserActivity extends BaseActivity {

    //显示网页的控件
    public WebView webView;
    //标题栏控件区域，其中包括关闭按钮closeButton和网页标题titleView
    public ImageView closeButton;
    public TextView titleView;
    //视频全屏播放的参数
    public View customView;
    public ProgressBar progressBar;
    public FrameLayout customViewContainer;
    /**
     * One shared MATCH_PARENT params object, used for both the video view and its container.
     */
    public static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Created with the activity, before onCreate runs; its callbacks touch progressBar and
     * titleView, which onCreate assigns before it calls loadUrl.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        //当网页加载错误时调用的方法
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s2) {
            // On a load error the cache is dropped, wide-viewport scaling is turned off and a
            // blank page replaces the error page.
            webView.clearCache(true);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.loadUrl("about:blank");
        }

        //证书校验失败时中止加载
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslerrorhandler, android.net.http.SslError sslerror) {
            sslerrorhandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page title is used only when the title extra left the bar empty; for example,
            // with no "extra.title", setText(null) shows empty text and the page's own title fills
            // it in.
            if (TextUtils.isEmpty(titleView.getText().toString())) {
                titleView.setText(view.getTitle());
            }
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            if (MediaSessionCompat.i1(WebBrowserActivity.this)) {
                webView.clearCache(true);
                webView.clearHistory();
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.loadUrl(str);
            } else {
                Toast.makeText(WebBrowserActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
                // The blank page replaces the current content before the activity finishes; any
                // exception is only printed.
                try {
                    WebBrowserActivity.this.webView.clearHistory();
                    WebBrowserActivity.this.webView.loadUrl("about:blank");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame as the placeholder while a video loads.
            final FrameLayout frameLayout = new FrameLayout(WebBrowserActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onHideCustomView() {
            toggleOrientation(WebBrowserActivity.this);
            if (customView == null) return;
            // With mask FLAG_FULLSCREEN and value 0, setFlags clears only the full-screen flag.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout rootLayout = (FrameLayout) getWindow().getDecorView();
            rootLayout.removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            // Tells the WebView the video view is gone, using the callback saved in
            // onShowCustomView.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View videoView, CustomViewCallback customViewCallback) {
            toggleOrientation(WebBrowserActivity.this);
            // While a video is already shown, the new request is refused at once by reporting its
            // view as hidden.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            getWindow().getDecorView();
            // The decor view is cast to FrameLayout so the container can cover the whole window,
            // title bar included.
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // VideoContainer gives a black backdrop and swallows touches so they do not reach the
            // page underneath.
            customViewContainer = new VideoContainer(WebBrowserActivity.this);
            customViewContainer.addView(videoView, fullScreenLayoutParams);
            decorView.addView(customViewContainer, fullScreenLayoutParams);
            customView = videoView;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WebBrowserActivity.this.customViewCallback = customViewCallback;
        }
    };
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Portrait requests landscape and any other orientation requests portrait. Show and hide each
     * call this once, so a video started in portrait turns to landscape and returns to portrait
     * when hidden.
     */
    public static void toggleOrientation(WebBrowserActivity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        closeButton = (ImageView) findViewById(R.id.svu_imgbtn_close);
        titleView = (TextView) findViewById(R.id.svu_titlebar_title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebBrowserActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.url");
        Logger2.logError(url);
        String title = intent.getStringExtra("extra.title");

        titleView.setText(title);
        webView = (WebView) findViewById(R.id.browserWebview);
        progressBar = (ProgressBar) findViewById(R.id.browser_title_progress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        // An initial scale of 100 means 100 percent, so no zoom is applied at first.
        webView.setInitialScale(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Compatibility mode lets an https page load some http content, such as images, that
        // strict mode would block.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.clearHistory();
        if (MediaSessionCompat.i1(this)) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // SINGLE_COLUMN is set only for this first load, not in shouldOverrideUrlLoading.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(url);
        } else {
            Toast.makeText(WebBrowserActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
            try {
                webView.clearHistory();
                webView.loadUrl("about:blank");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webrowserhttp;
    }

    /**
     * Full-screen holder for a video view; returning true from onTouchEvent consumes touches that
     * its child does not handle.
     */
    public static class VideoContainer extends FrameLayout {
        public VideoContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;

        }
    }
}
