/*
 * Implements ProviderFactory over the provider's factory boundary interface, passing feature
 * queries straight through.
 */
package app.webview.compat;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ProviderFactoryAdapter implements ProviderFactory {
    public WebViewProviderFactoryBoundaryInterface boundary;

    public ProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface instance) {
        this.boundary = instance;
    }


    @Override
    public String[] getSupportedFeatures() {
        return this.boundary.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getCompatConverter() {
        // The provider returns a bare handler, so it is wrapped in a proxy typed as the converter
        // boundary interface before being returned.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface.class, this.boundary.getWebkitToCompatConverter());
    }
}
