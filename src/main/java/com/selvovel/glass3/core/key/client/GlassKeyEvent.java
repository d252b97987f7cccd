/*
 * Client-side handle for one service id returned by open, turning remote key callbacks into
 * main-thread calls. Each KeyEventListener is wrapped once in an IKeyEventListener stub and kept
 * in listenerMap, so registering again or unregistering passes the same binder to the service. The
 * click setters lazily register a single ClickDispatcher, which maps key codes to the click,
 * double-click and long-click listeners held in a Listeners object. release unregisters the
 * dispatcher, tells the service to release the id and resets the id to 0.
 */
package com.selvovel.glass3.core.key.client;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.util.Logger2;

import com.selvovel.glass3.core.key.IKeyEventListener;
import com.selvovel.glass3.core.key.IKeyServiceAIDL;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GlassKeyEvent implements IGlassKeyEvent {
    private final static String TAG = GlassKeyEvent.class.getSimpleName();
    private IKeyServiceAIDL service;
    /**
     * True while the ClickDispatcher is registered with the service; reset by release and by a
     * failed registration.
     */
    private boolean registered;
    /**
     * Zero after release, and KeyEventClient then opens a new handle instead of reusing this one.
     */
    private int serviceId;
    private ClickDispatcher clickDispatcher;

    public GlassKeyEvent(int serviceId, IKeyServiceAIDL service) {
        this.serviceId = serviceId;
        this.service = service;
        this.clickDispatcher = new ClickDispatcher(this);
    }

    public static class Listeners {
        public IGlassKeyEvent.OnGlxssClickListener clickListener;
        public IGlassKeyEvent.OnGlxssDoubleClickListener doubleClickListener;
        public IGlassKeyEvent.OnGlxssLongClickListener longClickListener;
    }

    /**
     * Every remote callback is posted here, so user listeners run on the main thread rather than
     * on a binder thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps each user listener to its stub, so register and unregister hand the service the same
     * binder.
     */
    private ConcurrentMap<KeyEventListener, ListenerHolder> listenerMap = new ConcurrentHashMap<>();
    public static class ListenerHolder {
        public IKeyEventListener.Stub stub;
        private ListenerHolder(IKeyEventListener.Stub stub) {
            this.stub = stub;
        }
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean registerKeyEventLister(final KeyEventListener listener) {
        if(service == null || !service.asBinder().isBinderAlive()) {
            return false;
        }

        try {
            IKeyEventListener.Stub callback = null;
            // Reusing the stored stub means registering the same listener twice does not create a
            // second binder on the service side.
            if(!listenerMap.containsKey(listener)) {
                callback = new IKeyEventListener.Stub() {
                    @Override
                    public void onKeyChanged(final int keyCode, final int keyAction) throws RemoteException {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                    listener.onKeyChanged(keyCode, keyAction);
                                }
                            }
                        });
                    }
                };

                ListenerHolder holder = new ListenerHolder(callback);
                listenerMap.put(listener, holder);
            } else {
                callback = listenerMap.get(listener).stub;
            }

            // Returns the service's answer; the stub stays in listenerMap even if the service
            // refuses it.
            return service.registerKeyEventLister(serviceId, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void release() {
        // Only the dispatcher is unregistered remotely; the other entries are just cleared from
        // the map.
        if(registered) {
            unregisterKeyEventListener(clickDispatcher);
            listeners = null;
            registered = false;
        }
        if(listenerMap != null){
            listenerMap.clear();
        }

        if(service != null && service.asBinder().isBinderAlive()) {
            try {
                // Asks the service to destroy the Key for this id; the id is zeroed afterwards
                // whether or not this succeeds.
                service.release(serviceId);
            } catch (RemoteException e) {
                Logger2.errorWithThrowable(TAG, "release:", e);
            }
        }
        serviceId = 0;
    }

    /**
     * Null until a setter or a dispatch needs it, and null again after release;
     * getOrCreateListeners then creates an empty one.
     */
    private Listeners listeners;

    private Listeners getOrCreateListeners() {
        if(this.listeners != null) return this.listeners;
        this.listeners = new Listeners();
        return this.listeners;
    }

    private void ensureDispatcherRegistered() {
        if(service == null || !service.asBinder().isBinderAlive()) {
            return;
        }

        final ClickDispatcher dispatcher = this.clickDispatcher;
        if(dispatcher != null && !registered) {
            // registered is set first and then replaced by the result, so a failed registration
            // leaves it false and the next setter call retries. With no live service nothing is
            // registered, yet the setter still stores its listener.
            registered = true;
            registered = registerKeyEventLister(dispatcher);
        }
    }

    @Override
    public void setOnGlxssFnClickListener(final IGlassKeyEvent.OnGlxssClickListener listener) {
        ensureDispatcherRegistered();
        getOrCreateListeners().clickListener = listener;
    }

    @Override
    public void setOnGlxssFnDoubleClickListener(final IGlassKeyEvent.OnGlxssDoubleClickListener listener) {
        ensureDispatcherRegistered();
        getOrCreateListeners().doubleClickListener = listener;
    }

    @Override
    public void setOnGlxssFnLongClickListener(final IGlassKeyEvent.OnGlxssLongClickListener listener) {
        ensureDispatcherRegistered();
        getOrCreateListeners().longClickListener = listener;
    }

    @Override
    public boolean unregisterKeyEventListener(KeyEventListener listener) {
        if(service == null || !service.asBinder().isBinderAlive()) {
            Logger2.warn(TAG, "unregister listener parameters is null");
            return false;
        }

        try {
            // An unknown listener returns false without a remote call. A known one is removed
            // locally even if the remote unregister fails.
            if(listenerMap.containsKey(listener)) {
                ListenerHolder holder = listenerMap.remove(listener);
                return service.unregisterKeyEventListener(serviceId, holder.stub);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public class ClickDispatcher implements KeyEventListener {
        private GlassKeyEvent outer;

        public ClickDispatcher(GlassKeyEvent outer) {
            this.outer = outer;
        }

        @Override
        public void onKeyChanged(final int keyCode, final int keyAction) {
            // The stub has already posted this call to the main looper, and it is posted again
            // here, so the user listener runs in a later main-thread message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 2: click, 3: double click, 4: long click
                    switch (keyCode) {
                        case 2:
                            // keyAction is passed unchanged to whichever listener matches; codes
                            // other than 2, 3 and 4 are ignored.
                            if(outer.getOrCreateListeners().clickListener != null) {
                                outer.getOrCreateListeners().clickListener.onClick(keyAction);
                            }
                            break;
                        case 4:
                            if(outer.getOrCreateListeners().longClickListener != null) {
                                outer.getOrCreateListeners().longClickListener.onLongClick(keyAction);
                            }
                            break;
                        case 3:
                            if(outer.getOrCreateListeners().doubleClickListener != null) {
                                outer.getOrCreateListeners().doubleClickListener.onDoubleClick(keyAction);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
