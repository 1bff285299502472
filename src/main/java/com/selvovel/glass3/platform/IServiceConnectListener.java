package com.selvovel.glass3.platform;

import java.beans.PropertyChangeListener;

/**
 * Told by ServiceConnectionManager when the SDK services become bound (new value true) or are lost
 * (false).
 */
public interface IServiceConnectListener extends PropertyChangeListener {
}
