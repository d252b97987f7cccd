/*
 * Routes a URL from a Flutter page by its prefix. Flutter page URLs go to
 * FlutterMainActivity.start together with their params. http and https addresses become an Intent
 * for WebBrowserActivity. Any other URL is passed with a message to e.i.a.b_2.c.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.rallefen.ihpatient.common.activity.WebBrowserActivity;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;

import e.i.a.NativeRouter;

import java.util.Map;

/**
 * FlutterBoost's native router: a page that a Flutter page asks for opens here. Flutter pages
 * (rallefen://flutterPage/...) open in FlutterMainActivity with their params, web addresses in
 * WebBrowserActivity.
 */
public class AppComponentFactory implements NativeRouter {

    public final Application application;

    public AppComponentFactory(Application application) {
        this.application = application;
    }

    @Override
    public void openPage(Context context, String url, Map<String, Object> params, int requestCode) {
        if (url.startsWith("rallefen://flutterPage/")) {
            FlutterMainActivity.start(context, url, params);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // The address travels to the browser screen under the "extra.url" key.
            intent.putExtra("extra.url", url);
            // Android refuses to start an activity from a non-Activity context, such as the
            // application, unless FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            e.i.a.b_2.c("No page for " + url);
        }
    }
}
