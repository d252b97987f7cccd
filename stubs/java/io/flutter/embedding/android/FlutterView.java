package io.flutter.embedding.android;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Flutter engine's view (no registry serves the Flutter engine and its renderer
 * cannot run here): a Flutter page is drawn as text, its route and its params.
 */
public class FlutterView extends TextView {
    public enum RenderMode {
        surface
    }

    public final RenderMode renderMode;

    public FlutterView(Context context, RenderMode renderMode) {
        super(context);
        this.renderMode = renderMode;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
