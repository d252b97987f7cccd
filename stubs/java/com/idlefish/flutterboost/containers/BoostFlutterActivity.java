package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;

import e.i.a.d_2;
import e.i.a.e_2;
import io.flutter.embedding.android.FlutterView;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for FlutterBoost 1.x's page activity (no registry serves FlutterBoost and the Flutter
 * engine cannot run here): the page opened with the extras "url" (its route) and "params" (a
 * SerializableMap) shows them as text.
 */
public class BoostFlutterActivity extends Activity {

    /** The params of a page, carried in an Intent. */
    public static class SerializableMap implements Serializable {
        public Map<String, Object> a;
    }

    public FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 boost = d_2.b();
        FlutterView.RenderMode renderMode = FlutterView.RenderMode.surface;
        if (boost.a_7 != null) {
            boost.a();
            renderMode = ((e_2) boost.a_7).a.a_7;
        }
        SerializableMap params = (SerializableMap) getIntent().getSerializableExtra("params");
        flutterView = new FlutterView(this, renderMode);
        flutterView.setText(getIntent().getStringExtra("url") + "\n" + (params == null ? null : params.a));
        setContentView(flutterView);
        if (boost.a_6 != null) {
            boost.a_6.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (d_2.b().a_6 != null) {
            d_2.b().a_6.remove(this);
        }
        super.onDestroy();
    }
}
