/*
 * Client handle for one service session of the glass display, addressed by a service id over the
 * ILCDServiceAIDL binder. Control calls check that the id is non-zero and the binder alive, then
 * forward to the service. They turn its integer result or a RemoteException into a boolean, null
 * or error code. Capture calls go through the nested DisplayViewHelper, which registers a
 * CaptureScreenCallback with the service. When the service reports a started virtual display, that
 * callback shows an overlay Presentation or an LCD fragment on it. release() ends the session,
 * frees the helper and zeroes the id, after which the guarded calls fail and the capture calls do
 * nothing.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.Logger2;

import com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL;
import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

import java.lang.ref.WeakReference;

public class GlassDisplay implements IGlassDisplay {
    private static final String tag = "GlassDisplay";

    public static String getTag() {
        return tag;
    }

    private int serviceId;
    private DisplayViewHelper viewHelper;
    private ILCDServiceAIDL service;

    public GlassDisplay(int serviceId, ILCDServiceAIDL service, DisplayStatusListener statusListener) {
        this.serviceId = serviceId;
        this.service = service;
        // Each instance owns its own helper, bound to the same id and binder.
        viewHelper = new DisplayViewHelper(serviceId, service);
    }

    public GlassDisplay(int serviceId, ILCDServiceAIDL service) {
        this.serviceId = serviceId;
        this.service = service;
        viewHelper = new DisplayViewHelper(serviceId, service);
    }

    private boolean isServiceAlive() {
        // A zero id marks a session that is unset or already released; the binder check catches a
        // service process that has died.
        return serviceId != 0 && service != null && service.asBinder().isBinderAlive();
    }

    @Override
    public synchronized void createCaptureScreen(Context context, Fragment fragment, FragmentManager childFragmentManager) {
        if (viewHelper != null) {
            DisplayViewHelper.startFragmentCapture(viewHelper, context, fragment, childFragmentManager);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context) {
        if (viewHelper != null) {
            // Plain capture registers display type 0, for which the callback shows nothing
            // locally.
            DisplayViewHelper.startCapture(viewHelper, context);
        }
    }

    @Override
    public synchronized void createCaptureScreen(Context context, View view) {
        if (viewHelper != null) {
            DisplayViewHelper.startOverlayCapture(viewHelper, context, view);
        }
    }

    @Override
    public synchronized void stopCaptureScreen() {
        if (viewHelper != null) {
            DisplayViewHelper.stopCapture(viewHelper);
        }
    }

    @Override
    public boolean setLuminance(@LumValueDef int value) {
        if (!isServiceAlive())
            return false;
        int setVal;
        switch (value) {
            case LUM_LEVEL_0:
                setVal = 0xA3;
                break;
            case LUM_LEVEL_1:
                setVal = 0xB0;
                break;
            case LUM_LEVEL_2:
                setVal = 0xB9;
                break;
            case LUM_LEVEL_3:
                setVal = 0xC3;
                break;
            case LUM_LEVEL_4:
                setVal = 0xD5;
                break;
            case LUM_LEVEL_MAX:
                setVal = 0xFE;
                break;
            default:
                Logger2.error("GLXSS_SDK", "value is out of range.");
                return false;
        }
        try {
            // Only a service result of 0 counts as success; any other code, or a remote failure,
            // gives false.
            return service.setLuminance(serviceId, setVal) == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setSwitch(boolean lcdSwitch) {
        if (!isServiceAlive())
            return false;
        try {
            return service.setSwitch(serviceId, lcdSwitch) == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public LCDInfo getLCDInfo() {
        if (!isServiceAlive())
            return null;
        try {
            return service.getLCDInfo(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCurrentDisplayMode() {
        // Unlike the other control calls, only a null binder is checked here, not the id or binder
        // liveness; -1 covers both that case and a remote failure.
        if (service == null) {
            return -1;
        }
        try {
            return service.getCurrentDisplayMode(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public boolean setBackLightAuto(boolean isAuto) {
        if (!isServiceAlive())
            return false;
        try {
            return service.setBackLightAuto(serviceId, isAuto) == 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void release() {
        // The service is told to release while the id is still non-zero, because isServiceAlive
        // needs it; the helper's callback and presentation are freed after that, and the id is
        // cleared last.
        if (isServiceAlive()) {
            try {
                service.release(serviceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(tag, "release:", e);
            }
        }
        if (viewHelper != null) {
            viewHelper.release2();
            viewHelper = null;
        }
        serviceId = 0;
    }


    @Override
    public int getServiceId() {
        return this.serviceId;
    }



    @Override
    public OledInfo getDeviceParaOledCalibration() {
        if (!isServiceAlive())
            return null;
        OledInfo info = null;
        try {
            info = service.getDeviceParaOledCalibration(serviceId);
            if (info == null) {
                Logger2.error("GLXSS_SDK", "Get OledInfo object is null.");
            }
        } catch (RemoteException e) {
            Logger2.error("GLXSS_SDK", e.getMessage());
        }
        return info;
    }

    @Override
    public int setDeviceParaOledCalibration(int red, int green, int blue, int model, byte[] otherInfo) {
        // -105 when the session is not alive, -1 on a remote failure, and otherwise the service's
        // own result code.
        if (!isServiceAlive())
            return -105;
        try {
            return service.setDeviceParaOledCalibration(serviceId, red, green, blue, model, otherInfo);
        } catch (RemoteException e) {
            Logger2.error("GLXSS_SDK", e.getMessage());
            return -1;
        }
    }

    @Override
    public int setOledCalibration(int red, int green, int blue, int model, byte[] otherInfo) {
        // Same result codes as setDeviceParaOledCalibration: -105 when not alive, -1 on a remote
        // failure, otherwise the service's code.
        if (!isServiceAlive())
            return -105;
        try {
            return service.setOledCalibration(serviceId, red, green, blue, model, otherInfo);
        } catch (RemoteException e) {
            Logger2.error("GLXSS_SDK", e.getMessage());
            return -1;
        }
    }


    /**
     * Keeps at most one CaptureScreenCallback per session. Each start frees the previous callback
     * before registering a new one, and a stop asks the service to stop before freeing it.
     */
    public static final class DisplayViewHelper {

        private CaptureScreenCallback callback;
        private ILCDServiceAIDL service;
        private int serviceId;

        private DisplayViewHelper(int serviceId, ILCDServiceAIDL service) {
            this.serviceId = serviceId;
            this.service = service;
        }


        /**
         * The static entry points only forward to the private instance methods of the given
         * helper.
         */
        public static void startCapture(DisplayViewHelper helper, Context context) {
            helper.startRemoteCapture(context);
        }

        public static void startOverlayCapture(DisplayViewHelper helper, Context context, View view) {
            helper.startOverlayRemote(context, view);
        }

        public static void startFragmentCapture(DisplayViewHelper helper, Context context, Fragment fragment, FragmentManager childFragmentManager) {
            helper.startFragmentRemote(context, fragment, childFragmentManager);
        }

        public static void stopCapture(DisplayViewHelper helper) {
            helper.stopRemoteCapture();
        }

        private void startRemoteCapture(Context context) {
            // The application context is stored in the shared holder once, because the callback
            // later looks up the virtual display through it.
            if (GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            try {
                if (service != null && service.asBinder().isBinderAlive()) {
                    // Freeing the old callback dismisses anything it showed before the service
                    // gets the new one.
                    releaseCallback();
                    callback = new CaptureScreenCallback();
                    service.startCaptureScreen(serviceId, 0, callback);
                }
            } catch (RemoteException e) {
                Logger2.warn(GlassDisplay.getTag(), e.getMessage());
            }
        }

        private void startOverlayRemote(Context context, View view) {
            // A null context or view ends the call silently.
            if (context == null || view == null) {
                return;
            }
            if (GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            if (service == null || !service.asBinder().isBinderAlive()) {
                return;
            }
            startOverlayView(view);
        }

        private void startOverlayView(View view) {
            // Freeing happens before the binder check, so the old overlay is removed even when the
            // service is gone.
            releaseCallback();
            if (service == null || !service.asBinder().isBinderAlive()) {
                return;
            }
            try {
                callback = new CaptureScreenCallback();
                // The view is held only weakly until onStarted puts it on the display.
                callback.setOverlayView(view);
                // Display type 1 is the case onStarted acts on, which is how the overlay gets
                // shown.
                service.startCaptureScreen(serviceId, 1, callback);
            } catch (RemoteException e) {
                Logger2.warn(GlassDisplay.getTag(), e.getMessage());
            }
        }

        private void startFragmentRemote(Context context, Fragment fragment, FragmentManager childFragmentManager) {
            // A null context or fragment ends the call silently; a null child manager is passed on
            // and makes onStarted skip showing.
            if (context == null || fragment == null) {
                return;
            }
            if (GodApplicationHolder.sContext == null) {
                GodApplicationHolder.sContext = context.getApplicationContext();
            }
            if (service == null || !service.asBinder().isBinderAlive()) {
                return;
            }
            startFragmentView(fragment, childFragmentManager);
        }

        private void startFragmentView(Fragment fragment, FragmentManager childFragmentManager) {
            releaseCallback();
            if (service == null || !service.asBinder().isBinderAlive()) {
                return;
            }
            try {
                callback = new CaptureScreenCallback();
                callback.createLCDFragment(fragment, childFragmentManager);
                service.startCaptureScreen(serviceId, 1, callback);
            } catch (Exception e) {
                Logger2.warn(GlassDisplay.getTag(), e.getMessage());
            }
        }

        private void stopRemoteCapture() {
            // The service-side stop runs only when the binder is alive, but local display
            // resources are freed either way.
            if (service != null && service.asBinder().isBinderAlive()) {
                try {
                    service.stopCaptureScreen(serviceId);
                } catch (RemoteException e) {
                    Logger2.warn(GlassDisplay.getTag(), e.getMessage());
                }
            }
            releaseCallback();
        }

        private void releaseCallback() {
            if (callback != null) {
                callback.releaseDisplayResource();
                callback = null;
            }
        }

        /**
         * Called from GlassDisplay.release; frees the callback and whatever it shows.
         */
        public void release2() {
            releaseCallback();
            callback = null;
        }

        /**
         * Binder stub the service calls as capture progresses. It works in overlay mode, a view
         * shown through a Presentation, or in fragment mode, set up by createLCDFragment;
         * mCreateLCDFragment picks which one onStarted uses.
         */
        public class CaptureScreenCallback extends ICaptureScreenCallbackAIDL.Stub {

            private Presentation mOverlayPresentation;
            private boolean mCreateLCDFragment = false;
            private WeakReference<GlxssPresentationFragment> mFragment;
            /**
             * Strong reference that keeps the LCDFragment alive while the weak mFragment is used
             * to reach it; releaseDisplayResource drops it.
             */
            private GlxssPresentationFragment mFragmentRef;
            private WeakReference<FragmentManager> mFragmentManager;
            private WeakReference<View> mOverlayView;

            @Override
            public void finalize() throws Throwable {
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                super.finalize();
            }

            public void createLCDFragment(Fragment fragment, FragmentManager childFragmentManager) {
                // Only the first call creates an LCDFragment; later calls are ignored until
                // releaseDisplayResource resets the flag.
                if (!mCreateLCDFragment) {
                    mFragmentRef = new LCDFragment(fragment);
                    mFragment = new WeakReference<>(mFragmentRef);
                    mFragmentManager = new WeakReference<>(childFragmentManager);
                    mCreateLCDFragment = true;
                }
            }

            public void setOverlayView(View view) {
                mOverlayView = new WeakReference<>(view);
            }


            @Override
            public void onError(int serviceId, int displayType, int error_code) {
                Logger2.info(GlassDisplay.getTag(), "onError serviceId = " + serviceId + " displayMode = " + displayType + " code = " + error_code);
                // An error dismisses only the overlay presentation; fragment-mode state is left as
                // it is.
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;
            }

            @Override
            public void onPrepare(int serviceId, int displayType) {
                Logger2.info(GlassDisplay.getTag(), "onPrepare serviceId = " + serviceId + " displayMode = " + displayType);
            }

            @Override
            public void onStarted(int serviceId, int displayType, int displayId) {
                Logger2.info(GlassDisplay.getTag(), "onStarted serviceId = " + serviceId + " displayMode = " + displayType + " displayId = " + displayId);
                // Only display type 1 is handled. The display id is resolved to a Display, and an
                // id that no longer resolves does nothing. In overlay mode a 640 by 400
                // presentation is built around the held view and shown. In fragment mode the
                // display is handed to the fragment, which is shown under the tag "LCDFragment".
                if (displayType == 1) {
                    Display display = DisplayUtils.getVirtualDisplay(GodApplicationHolder.sContext, displayId);
                    if (display != null) {
                        if (!mCreateLCDFragment) {
                            mOverlayPresentation = DisplayUtils.createPresentation(GodApplicationHolder.sContext, mOverlayView.get(), display, 640, 400);
                            // Once the view is installed in the presentation, the weak reference
                            // to it is no longer needed.
                            mOverlayView.clear();
                            mOverlayPresentation.show();
                        } else {
                            // Either weak reference may already have been collected, and then
                            // nothing is shown.
                            if (mFragment != null && mFragment.get() != null && mFragmentManager != null && mFragmentManager.get() != null) {
                                mFragment.get().setDisplay(GodApplicationHolder.sContext, display, 640, 400);
                                mFragment.get().show(mFragmentManager.get(), "LCDFragment");
                            }
                        }
                    }
                }
            }

            @Override
            public void onStopped(int serviceId, int displayType, int displayId) {
                Logger2.info(GlassDisplay.getTag(), "onStopped serviceId = " + serviceId + " displayMode = " + displayType + " displayId = " + displayId);
                // A stop reported by the service frees the same local resources as a client-side
                // stop.
                releaseDisplayResource();
            }

            /**
             * Clears every weak reference, dismisses the overlay, drops the strong fragment
             * reference and resets the mode flag, so the next start begins from nothing; a
             * fragment already shown is not dismissed here.
             */
            public void releaseDisplayResource() {
                if (mOverlayView != null) {
                    mOverlayView.clear();
                }
                DisplayUtils.destroyPresentation(mOverlayPresentation);
                mOverlayPresentation = null;
                if (mFragment != null) {
                    mFragment.clear();
                }
                mFragmentRef = null;
                if (mFragmentManager != null) {
                    mFragmentManager.clear();
                }
                mCreateLCDFragment = false;
            }
        }
    }


}
