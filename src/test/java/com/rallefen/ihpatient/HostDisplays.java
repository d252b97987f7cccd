package com.rallefen.ihpatient;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.Presentation;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.RemoteException;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * The host's part for the app's virtual displays (Android's compositor, which Robolectric lacks):
 * {@link #compose} draws what each one shows into its surface, as Android draws each frame: the
 * presentation shown on it, or, on a display without one that is no presentation display (a
 * screen capture), the phone's screen. Robolectric's legacy graphics draw no pixels, so a window
 * is drawn as its background colour. And the system's screen capture consent, answered as a
 * person answers it.
 */
public final class HostDisplays {

    private static final List<VirtualDisplay> displays = new CopyOnWriteArrayList<>();
    /** The colour that each image reader's surface was last drawn with, ARGB. */
    private static final Map<ImageReader, Integer> drawn = new ConcurrentHashMap<>();

    private HostDisplays() {
    }

    /**
     * Draws a frame on each virtual display that has a surface; the phone's screen is the
     * activity's window.
     */
    public static void compose(Activity screen) {
        for (VirtualDisplay display : displays) {
            Surface surface = display.getSurface();
            if (display.getToken() == null || surface == null || !surface.isValid()) {
                continue;
            }
            View shown = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof Presentation && dialog.isShowing()
                        && ((Presentation) dialog).getDisplay().getDisplayId() == display.getDisplay().getDisplayId()) {
                    shown = dialog.getWindow().getDecorView();
                }
            }
            if (shown == null && (display.getDisplay().getFlags() & Display.FLAG_PRESENTATION) == 0 && screen != null) {
                shown = screen.getWindow().getDecorView();
            }
            if (shown != null) {
                draw(surface, colour(shown));
            }
        }
    }

    private static void draw(Surface surface, int colour) {
        if (surface.getClass().getName().endsWith("ShadowImageReader$FakeSurface")) {
            drawn.put(ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "this$0"), "imageReader"), colour);
        }
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(colour);
        surface.unlockCanvasAndPost(canvas);
    }

    /** The colour that shows: the topmost view's with a colour background, children over their parents. */
    private static int colour(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                int colour = group.getChildAt(i).isShown() ? colour(group.getChildAt(i)) : 0;
                if (colour != 0) {
                    return colour;
                }
            }
        }
        Drawable background = view.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    /**
     * The answer of the system's screen capture dialog that the activity opened for its result:
     * "start now", with a screen capture of the phone (a projection that the host keeps).
     */
    public static Intent allowScreenCapture() {
        Intent answer = new Intent();
        answer.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection().asBinder());
        return answer;
    }

    /** A screen capture that the system granted: stopping it tells its callback. */
    private static final class Projection extends IMediaProjection.Stub {
        private IMediaProjectionCallback callback;
        private boolean valid = true;

        @Override
        public void start(IMediaProjectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void stop() throws RemoteException {
            if (valid && callback != null) {
                valid = false;
                callback.onStop();
            }
        }

        @Override
        public boolean canProjectAudio() {
            return false;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    /** Keeps each virtual display that the app makes, for the compositor. */
    @Implements(VirtualDisplay.class)
    public static class ShadowHostVirtualDisplay {
        @RealObject
        private VirtualDisplay real;

        @Implementation
        protected void __constructor__(DisplayManagerGlobal global, Display display, IVirtualDisplayCallback token, Surface surface) {
            Shadow.invokeConstructor(VirtualDisplay.class, real, from(DisplayManagerGlobal.class, global),
                    from(Display.class, display), from(IVirtualDisplayCallback.class, token), from(Surface.class, surface));
            displays.add(real);
        }
    }

    /** An image of an image reader's surface holds, in one plane, what was drawn on it last. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowHostSurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int readerFormat, long readerUsage) throws Exception {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            int colour = drawn.getOrDefault(reader, 0);
            ByteBuffer pixels = ByteBuffer.allocateDirect(reader.getWidth() * reader.getHeight() * 4);
            while (pixels.hasRemaining()) {
                pixels.put((byte) (colour >> 16)).put((byte) (colour >> 8)).put((byte) colour).put((byte) (colour >>> 24));
            }
            pixels.clear();
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, plane.newInstance(image, reader.getWidth() * 4, 4, pixels));
            return planes;
        }
    }
}
