package app.webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * The factory when the WebView package has no provider classes for androidx.webkit: it supports
 * no features and has no converter.
 */
public class NoOpProviderFactory implements ProviderFactory {
    @Override
    public WebkitToCompatConverterBoundaryInterface getCompatConverter() {
        throw new UnsupportedOperationException("The WebView package has no androidx.webkit provider");
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}
