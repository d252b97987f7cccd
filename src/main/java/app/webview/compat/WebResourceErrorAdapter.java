/*
 * Holds one web resource error in two forms, the framework WebResourceError and the
 * support-library boundary interface, converting between them through the shared converter. Each
 * constructor fills one form; the getter for the other converts on its first call and caches the
 * result, so the conversion runs at most once per instance.
 */
package app.webview.compat;

import android.webkit.WebResourceError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebResourceErrorAdapter {
    public WebResourceErrorBoundaryInterface boundaryInterface;
    public WebResourceError frameworkError;

    public WebResourceErrorAdapter(WebResourceError frameworkError) {
        this.frameworkError = frameworkError;
    }

    public final WebResourceErrorBoundaryInterface getBoundaryInterface() {
        if (this.boundaryInterface == null) {
            this.boundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebResourceErrorBoundaryInterface.class, CompatConverters.converter.converterBoundary.convertWebResourceError(this.frameworkError));
        }
        return this.boundaryInterface;
    }

    public final WebResourceError getFrameworkError() {
        if (this.frameworkError == null) {
            // The converter takes the proxy's invocation handler, not the proxy, so the handler is
            // unwrapped before converting back.
            this.frameworkError = (WebResourceError) CompatConverters.converter.converterBoundary.convertWebResourceError(Proxy.getInvocationHandler(this.boundaryInterface));
        }
        return this.frameworkError;
    }

    public WebResourceErrorAdapter(InvocationHandler invocationHandler) {
        // The handler is wrapped in a proxy typed as the error boundary interface; the framework
        // form stays null until requested.
        this.boundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebResourceErrorBoundaryInterface.class, invocationHandler);
    }
}
