package com.selvovel.glass3.library.proxy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Use this class to manage the creation and callback removal of multiple CommandProxy objects
 * <p>In addition to using the {@link #getCommandProxy(int)} to manage the object, you can also use the {@link CommandProxy}
 * constructor if you confident about managing life cycle. </p>
 */
public class CommandProxyManager
{
    /**
     * Eagerly created, so every caller shares one map of proxies.
     */
    private static final String TAG = CommandProxyManager.class.getName();

    private static CommandProxyManager instance = new CommandProxyManager();

    private ConcurrentHashMap<Integer, CommandProxy> proxies = new ConcurrentHashMap<>();

    private CommandProxyManager()
    {

    }

    public synchronized static CommandProxyManager getInstance()
    {
        return instance;
    }

    /**
     * Create a command line object and do the initialization
     * @param serviceId the unique key for this commandproxy
     */
    public synchronized void addCommandProxy(int vId, int pId,int mId,int eId,int fd,String name,int serviceId)
    {
        // An existing serviceId keeps its proxy, and the new parameters are ignored.
        if (!proxies.containsKey(serviceId)){
            CommandProxy commandProxy = new CommandProxy();
            if (commandProxy.commandProxyInit(vId,pId,mId,eId,fd,name) != 0) {
                // A failed init is not stored, so getCommandProxy returns null for this serviceId.
                return;
            }
            proxies.put(serviceId,commandProxy);
        }
    }

    /**
     * Gets the command line object for the specified serviceId
     * @param serviceId the unique key for this commandproxy
     * @return the command line object for the specified serviceId
     */
    public CommandProxy getCommandProxy(int serviceId)
    {
        if(proxies.containsKey(serviceId))
            return proxies.get(serviceId);
        return null;
    }

    public void releaseManager()
    {
        Set<Integer> keys = proxies.keySet();
        // ConcurrentHashMap's key view allows removal while iterating.
        for(int key:keys){
            CommandProxy commandProxy = proxies.get(key);
            if (commandProxy != null) {
                commandProxy.commandProxyDestroy();
            }
           proxies.remove(key);
        }
    }

    /**
     * Release resources <p>
     * use the {@link CommandProxy#commandProxyDestroy()} to release resource
     * @param serviceId the unique key for this commandproxy
     */
    public void removeCommandProxy(int serviceId)
    {
        if (proxies.containsKey(serviceId)){
            // Destroy before removal, so the proxy's resources are released before it is dropped
            // from the map.
            proxies.get(serviceId).commandProxyDestroy();
            proxies.remove(serviceId);
        }
    }

}
