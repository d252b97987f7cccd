/*
 * Creates and caches one IBaseClient per client type, pairing a class name read from the
 * bean.properities asset with the binder that ServiceConnectionManager holds for that type. The
 * first getClient call reads the asset into classNames, and later calls reuse that map until
 * releaseClients empties it. A lookup checks clientCache first. On a miss it looks up a class name
 * by key suffix, calls that class's IBinder constructor and caches the result. releaseClients
 * calls releaseAll on every cached client and clears both maps, so the next getClient reads the
 * properties again.
 */
package com.selvovel.glass3.platform;

import android.os.IBinder;

import app.util.Logger2;
import app.util.StringUtils;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ClientFactory {

    private static final String TAG = "a";

    /**
     * Keyed by ParameterHolder.parameterHolderType; it holds only clients that were built while
     * their service binder was available.
     */
    private static final ConcurrentHashMap<Integer, IBaseClient> clientCache = new ConcurrentHashMap<>();

    private static final ClientFactory INSTANCE = new ClientFactory();

    /**
     * Maps property keys to fully qualified class names. It is filled on the first getClient and
     * emptied by releaseClients.
     */
    private static final ConcurrentHashMap<String, String> classNames = new ConcurrentHashMap<>();

    public static ClientFactory getInstance() {
        return INSTANCE;
    }

    public void releaseClients() {
        Iterator<Integer> iterator = clientCache.keySet()
                .iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();

            IBaseClient baseClient = clientCache.get(next);
            if (baseClient != null) {
                baseClient.releaseAll();
            }
        }
        // Clearing happens only after every cached client has had releaseAll called.
        clientCache.clear();
        classNames.clear();
    }

    @Override
    public void finalize() throws Throwable {
        Logger2.warn(TAG, "finalize()");
        super.finalize();
    }

    public synchronized <T extends IBaseClient> T getClient(ParameterHolder holder) {
        // An empty map means the file was never loaded or has been released. An empty asset leaves
        // the map empty, so loading is tried again on every call.
        if (classNames.isEmpty()) {
            Properties properties = new Properties();
            try {
                properties.load(GodApplicationHolder.sContext.getAssets()
                        .open("bean.properities"));
                Enumeration<?> enumeration = properties.propertyNames();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String value = properties.getProperty(key);
                    classNames.put(key, value);
                }
            } catch (IOException e) {
                // When the asset cannot be read, every cached client is released and the caller
                // gets null.
                this.releaseClients();
                return null;
            }
        }
        IBaseClient baseClient = clientCache.get(holder.parameterHolderType);
        if (baseClient != null) {
            return (T) baseClient;
        }
        String className = null;
        // Every key is scanned without a break, so when several keys end with the same digits the
        // last one in the map's iteration order wins. For example, type 2 matches both "x2" and
        // "x12".
        for (String key : classNames.keySet()) {
            if (key.endsWith(String.valueOf(holder.parameterHolderType))) {
                className = classNames.get(key);
            }
        }

        if (StringUtils.isValid(className)) {
            try {
                Class clazz = Class.forName(className);

                Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(new Class[]{IBinder.class});
                // create the client only when its service is connected

                IBinder service = ServiceConnectionManager.getInstance().getService(
                        holder.parameterHolderType);
                // If there is no connected binder, nothing is cached and null is returned. A later
                // call can try again once the service connects.
                if (service != null) {
                    baseClient = (IBaseClient) declaredConstructor.newInstance(service);
                    clientCache.put(holder.parameterHolderType, baseClient);
                }
            } catch (Exception e) {
                // Any failure from class lookup, the constructor search or newInstance is logged,
                // and the method returns null.
                Logger2.error(TAG, "");
            }
        }
        return (T) baseClient;
    }


}
