/*
 * Empty marker interface with no methods for implementers to supply.
 */
package app.call.ui;

public interface CallView {}
