package com.selvovel.glass3.core.lcd.client;

/**
 * Watches a glasses display; GlassDisplay takes it and reports nothing to it yet.
 */
public interface DisplayStatusListener {
}
