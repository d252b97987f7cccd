/*
 * Picks the process-wide ProviderFactory once, when the class is loaded. If calling m0 throws
 * ClassNotFoundException it falls back to NoOpProviderFactory; otherwise the result is wrapped as
 * the factory boundary interface inside a ProviderFactoryAdapter.
 */
package app.webview.compat;

import android.support.v4.media.session.MediaSessionCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ProviderFactoryHolder
{
    public static final ProviderFactory factory;

    static {
        InvocationHandler m = null;
        boolean providerFound = true;

        try {
            m = MediaSessionCompat.m0();
        } catch (IllegalAccessException e) {
            // Any other reflective failure aborts class initialization, so every later use of this
            // class fails as well.
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // provider classes not found, fall back to the no-op factory
            providerFound = false;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        
        if (providerFound) {
            // wrap the handler in a proxy implementing the boundary interface
            WebViewProviderFactoryBoundaryInterface boundaryInterface =
                    BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class, m);
            factory = new ProviderFactoryAdapter(boundaryInterface);
        } else {
            factory = new NoOpProviderFactory();
        }
    }
}
