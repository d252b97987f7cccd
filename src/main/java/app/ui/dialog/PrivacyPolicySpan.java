/*
 * Clickable text span that opens WebBrowserActivity with an empty title and the URL
 * ApiUrls.serviceProtocolUrl plus an orgId query of AppConfig.appTag. It then passes its context
 * to MediaSessionCompat.o2.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rallefen.ihpatient.common.activity.WebBrowserActivity;

import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;

public class PrivacyPolicySpan extends ClickableSpan {

    public final Context context;

    public PrivacyPolicySpan(PrivacyDialog dialog, Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(this.context, WebBrowserActivity.class);
        intent.putExtra("extra.title", "");
        intent.putExtra("extra.url", ApiUrls.serviceProtocolUrl + "?orgId=" + AppConfig.appTag);

        this.context.startActivity(intent);
        // The cast requires the context given to the constructor to be an Activity; any other
        // context throws ClassCastException here, after the browser has started.
        MediaSessionCompat.o2((Activity) this.context);
    }
}
