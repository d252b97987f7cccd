/*
 * Holds the provider's converter boundary, used to convert web objects between framework and
 * support-library forms.
 */
package app.webview.compat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class CompatConverter {
    public final WebkitToCompatConverterBoundaryInterface converterBoundary;

    public CompatConverter(WebkitToCompatConverterBoundaryInterface impl) {
        this.converterBoundary = impl;
    }
}
