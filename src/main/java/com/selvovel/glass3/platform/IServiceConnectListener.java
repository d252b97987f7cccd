package com.selvovel.glass3.platform;

import java.beans.PropertyChangeListener;

/**
 * Hears ServiceConnectionManager's "isServiceConnected" changes: true once every service is bound.
 */
public interface IServiceConnectListener extends PropertyChangeListener {
}
