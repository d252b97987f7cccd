/*
 * Handles clicks on the floating button that DalviNorFragment attaches, opening the Flutter
 * inquiry-records page with an empty parameter map. Nothing happens when MediaSessionCompat.f1
 * returns true for the fragment's context.
 */
package app.dalvinor.ui;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;

import java.util.HashMap;

public class InquiryRecordsClickListener implements View.OnClickListener {
    public final DalviNorFragment fragment;

    public InquiryRecordsClickListener(DalviNorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!MediaSessionCompat.f1(fragment.getContext())) {
            HashMap<String, Object> params = new HashMap<>();

            FlutterMainActivity.start(fragment.getActivity(), "rallefen://flutterPage/inquiryRecordsPage", params);
        }

    }
}
