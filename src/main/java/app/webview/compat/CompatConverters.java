/*
 * Builds one shared CompatConverter from the factory's converter when first loaded.
 */
package app.webview.compat;

public class CompatConverters
{
    public static final CompatConverter converter = new CompatConverter(ProviderFactoryHolder.factory.getCompatConverter());
}
