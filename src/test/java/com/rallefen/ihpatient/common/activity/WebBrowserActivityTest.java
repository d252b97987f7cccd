/*
 * Loads pages in the two browser activities. The first test checks that the local server serves a
 * titled privacy page and opens it in WebBrowserActivity. It then calls the shadow WebView's
 * client callbacks by hand to check the progress bar and the title taken from the page.
 * RallefenBrowserWtitleActivity shows its given title and closes from its button. Opened without
 * extras, WebBrowserActivity loads nothing, shows an empty title and stays open.
 */
package com.rallefen.ihpatient.common.activity;

import android.content.Intent;
import android.view.View;

import com.rallefen.ihpatient.LocalServer;
import com.rallefen.shinowviewutils.activity.RallefenBrowserWtitleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ui.common.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages in WebBrowserActivity and RallefenBrowserWtitleActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Rule
    public LocalServer local = new LocalServer();

    @Test
    public void pageFromTheServerLoadsWithProgressAndTitle() throws Exception {
        // The query string is part of the URL and must appear unchanged in the URL that the
        // WebView loads.
        String url = ApiUrls.privacyPolicyUrl + "?orgId=1162";
        // Fetching the page directly first shows that the server really returns a page with a
        // title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>隐私政策</title>"));
        }
        // The empty title extra is what makes the activity show the page's own title.
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent().putExtra("extra.url", url).putExtra("extra.title", "")).setup().get();
        ShadowWebView engine = shadowOf(web.webView);
        assertEquals(url, engine.getLastLoadedUrl());
        // the engine's calls while the page loads: the bar shows progress, an empty title takes the page's
        engine.getWebViewClient().onPageStarted(web.webView, url, null);
        engine.getWebChromeClient().onProgressChanged(web.webView, 60);
        assertEquals(View.VISIBLE, web.progressBar.getVisibility());
        // At 60 percent the bar is visible and holds the reported value.
        assertEquals(60, web.progressBar.getProgress());
        engine.getWebViewClient().onPageFinished(web.webView, url);
        // After the page finishes, the bar is hidden rather than left at 100.
        assertEquals(View.GONE, web.progressBar.getVisibility());
        // The title view copies whatever title the WebView reports.
        assertEquals(web.webView.getTitle(), web.titleView.getText().toString());

        // A non-empty title extra is shown unchanged, whatever title the page has.
        RallefenBrowserWtitleActivity titled = Robolectric.buildActivity(RallefenBrowserWtitleActivity.class,
                new Intent().putExtra("extra.url", ApiUrls.covid19Url).putExtra("extra.title", "疫情防控就诊须知")).setup().get();
        assertEquals(ApiUrls.covid19Url, shadowOf(titled.webView).getLastLoadedUrl());
        assertEquals("疫情防控就诊须知", titled.titleView.getText().toString());
        titled.closeButton.performClick();
        // The close button finishes the activity.
        assertTrue(titled.isFinishing());
    }

    @Test
    public void missingUrlLeavesABlankPageOpen() {
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        // With no url extra, nothing is ever loaded.
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("", web.titleView.getText().toString());
        // The activity does not close itself when the url is missing.
        assertFalse(web.isFinishing());
    }
}
