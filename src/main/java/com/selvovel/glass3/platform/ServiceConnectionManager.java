/*
 * Reads the service.properities asset to decide which services to bind, binds them inside the
 * app's own package, and tracks when every expected binder is connected. init must run before
 * bindServices, because loading uses the stored context and fills serviceInfos and needBindCount.
 * Each property value is split on "_" into an action and a type: NEED entries are enabled, and
 * OPTIONAL ones are enabled only when a class named by the action loads. Binders arrive through
 * per-service ServiceConnection callbacks into serviceBindings. When the connected state flips, an
 * isServiceConnected property change goes to the listener. getService hands binders to
 * ClientFactory by matching a key suffix against the client type.
 */
package com.selvovel.glass3.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.util.Logger2;
import app.util.StringUtils;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;

import util.text.LogMessageBuilder;

import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceConnectionManager {

    private final static String TAG = ServiceConnectionManager.class.getSimpleName();
    /**
     * Carries the isServiceConnected change to listeners added in bindServices.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Only the most recent listener passed to bindServices is kept, and that is the one destroy
     * removes.
     */
    private IServiceConnectListener listener;
    /**
     * True only while the number of connected binders equals needBindCount; it changes only
     * through setServiceConnected.
     */
    private boolean serviceConnected = false;

    private final static ServiceConnectionManager INSTANCE = new ServiceConnectionManager();
    private Context context;

    public static String getTag() {
        return TAG;
    }

    public static int getNeedBindCount(ServiceConnectionManager manager) {
        return manager.needBindCount;
    }

    /**
     * Maps property keys to parsed entries; loadServiceProperties rebuilds it on each init.
     */
    private final ConcurrentHashMap<String, ServiceInfo> serviceInfos = new ConcurrentHashMap<>();
    /**
     * Maps property keys to binders that are currently connected. Entries are added and removed by
     * the connection callbacks.
     */
    private final ConcurrentHashMap<String, ServiceBinding> serviceBindings = new ConcurrentHashMap<>();
    /**
     * Maps property keys to connections whose bindService call returned true; these are the ones
     * destroy unbinds.
     */
    private final ConcurrentHashMap<String, ServiceConnection> serviceConnections = new ConcurrentHashMap<>();
    /**
     * Counts enabled entries (NEED, plus OPTIONAL whose class loads). It is compared with
     * serviceBindings.size() to decide the connected state.
     */
    private int needBindCount;

    public static ConcurrentHashMap getServiceBindings(ServiceConnectionManager manager) {
        return manager.serviceBindings;
    }

    public static ServiceConnectionManager getInstance() {
        return INSTANCE;
    }

    private ServiceConnectionManager() {
        changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Every service whose bind call succeeded is unbound, connected or not, through
     * GodApplicationHolder.sContext rather than the init context. The
     * listener is dropped afterwards, so a later bindServices must pass it again.
     */
    public void destroy() {
        Logger2.warn(TAG, "-------destroy--------");
        setServiceConnected(false);
        for (String key : serviceConnections.keySet()) {
            ServiceConnection connection = serviceConnections.get(key);
            if (connection != null) {
                Logger2.warn(TAG, "unBinderService key:" + key + " context = " + GodApplicationHolder.sContext);
                if (GodApplicationHolder.sContext != null) {
                    GodApplicationHolder.sContext.unbindService(connection);
                }
            }
        }
        // serviceInfos and needBindCount are kept, so bindServices can run again without calling
        // init first.
        serviceBindings.clear();
        serviceConnections.clear();
        changeSupport.removePropertyChangeListener(listener);
    }

    public IBinder getService(@IBaseClient.ClientType int clientType) {
        String key = null;
        // Takes the first key ending with the type digits in map iteration order. For example,
        // type 3 matches "svc3" but would also match "svc13".
        for (String k : serviceInfos.keySet()) {
            if (k.endsWith(String.valueOf(clientType))) {
                key = k;
                break;
            }
        }
        // Returns null when no key matches or when the matching service is not connected yet.
        if (StringUtils.isValid(key) && serviceBindings.containsKey(key)) {
            ServiceBinding serviceBinding = serviceBindings.get(key);
            return serviceBinding.binder;
        }
        return null;
    }

    public Set<String> getServiceKey() {
        // Returns the live key view of serviceBindings, so it reflects connects and disconnects
        // that happen later.
        return serviceBindings.keySet();
    }

    public void init(Context context) {
        this.context = context;
        loadServiceProperties();
    }

    public boolean isServiceConnected() {
        if (!serviceConnected) {
            Logger2.warn(TAG, "服务连接状态：" + serviceConnected);
        }
        return serviceConnected;
    }

    public static class ServiceInfo {
        public boolean required;
        public String action;
        /**
         * Set only by loadServiceProperties. An entry whose type is neither NEED nor OPTIONAL
         * keeps the default false and is never bound.
         */
        public boolean enabled;

        public ServiceInfo(boolean required, String action) {
            this.required = required;
            this.action = action;
        }
    }

    public static class ServiceBinding {
        public IBinder binder;
        public ServiceConnection connection;

        public ServiceBinding(IBinder binder, ServiceConnection connection) {
            this.binder = binder;
            this.connection = connection;
        }
    }

    private void loadServiceProperties() {
        try {
            // Clearing first means a repeated init replaces the entries and the count rather than
            // merging them.
            serviceInfos.clear();
            needBindCount = 0;
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("service.properities")) {
                properties.load(in);
            }
            Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = properties.getProperty(key);
                // A value like "a.b.Action_NEED" gives action "a.b.Action" and type "NEED". A
                // value with no "_" throws at the next line, and the outer catch then skips all
                // remaining entries.
                String action = value.split("_")[0];
                String type = value.split("_")[1];
                boolean required = "NEED".equalsIgnoreCase(type);
                boolean optional = "OPTIONAL".equalsIgnoreCase(type);
                ServiceInfo serviceInfo = new ServiceInfo(required, action);
                Logger2.info(TAG, "key = " + key + " action = " + action + " type = " + type);
                if (required) {
                    needBindCount++;
                    serviceInfo.enabled = true;
                }
                if (optional) {
                    boolean exist = false;
                    try {
                        // The action string is used as a class name here; the optional service
                        // counts only if that class is visible to the context class loader.
                        Thread.currentThread().getContextClassLoader().loadClass(action);
                        exist = true;
                    } catch (ClassNotFoundException e) {
                        // optional service class is not present
                    }
                    if (exist) {
                        needBindCount++;
                        serviceInfo.enabled = true;
                    } else {
                        serviceInfo.enabled = false;
                    }
                }
                serviceInfos.put(key, serviceInfo);
            }
        } catch (Exception e) {
            // After a failure, serviceInfos and needBindCount keep whatever was parsed before it.
            Logger2.errorWithThrowable(TAG, "", e);
        }
    }

    public static void updateConnectionState(ServiceConnectionManager manager, boolean b) {
        manager.setServiceConnected(b);
    }

    private synchronized void setServiceConnected(boolean newValue) {
        boolean oldValue = serviceConnected;
        // Fires only on a real change, so repeated callbacks with the same outcome notify no one.
        if (oldValue != newValue) {
            serviceConnected = newValue;
            changeSupport.firePropertyChange("isServiceConnected", oldValue, newValue);
        }
    }

    public synchronized void bindServices(IServiceConnectListener l) {
        try {
            // With needBindCount at zero nothing is bound and no callback runs, so the connected
            // state stays false.
            Logger2.info(TAG, "need bind service count = " + needBindCount);
            listener = l;
            if (l != null) {
                changeSupport.addPropertyChangeListener(l);
            }
            for (Map.Entry<String, ServiceInfo> infoEntry : serviceInfos.entrySet()) {
                String key = infoEntry.getKey();
                ServiceInfo value = infoEntry.getValue();
                // Disabled entries are skipped, so they never appear in serviceBindings and are
                // not counted in needBindCount.
                if (value.enabled) {
                    Intent intent = new Intent(value.action);
                    // Restricting the intent to this app's package limits matches to services
                    // declared in the same app.
                    intent.setPackage(context.getPackageName());

                    ServiceConnection connection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Logger2.warn(TAG, LogMessageBuilder.newBuilder("onServiceConnected: ")
                                    .append(String.valueOf(name))
                                    .toString());
                            // key is captured separately for each loop iteration, so each callback
                            // updates only its own entry; a reconnect overwrites that entry.
                            serviceBindings.put(key, new ServiceBinding(service, this));
                            // For example, with needBindCount 2, the first connect gives 1 != 2
                            // and the state stays false; the second gives 2 == 2 and fires the
                            // change to true.
                            updateConnectionState(ServiceConnectionManager.this,
                                    needBindCount == serviceBindings.size());
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            Logger2.warn(TAG, LogMessageBuilder.newBuilder("onServiceDisconnected: ")
                                    .append(String.valueOf(name))
                                    .toString());
                            serviceBindings.remove(key);
                            // Losing any one binder drops the size below needBindCount, which
                            // flips the state back to false.
                            updateConnectionState(ServiceConnectionManager.this,
                                    needBindCount == serviceBindings.size());
                        }
                    };
                    // Any exception while binding triggers destroy, which unbinds whatever has
                    // been bound so far.
                    if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        // Only successful bind calls are recorded, so destroy only unbinds
                        // connections whose bind succeeded.
                        serviceConnections.put(key, connection);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("GLXSS_SDK", TAG, e);
            destroy();
        }
    }
}
