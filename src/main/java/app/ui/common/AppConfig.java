/*
 * Holds one mutable, process-wide string, appTag, in a static field.
 */
package app.ui.common;

public class AppConfig {

    public static String appTag;

}
