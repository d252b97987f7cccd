/*
 * Abstracts the WebView provider factory: its converter boundary and supported feature names.
 */
package app.webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface ProviderFactory {
    WebkitToCompatConverterBoundaryInterface getCompatConverter();

    String[] getSupportedFeatures();
}
