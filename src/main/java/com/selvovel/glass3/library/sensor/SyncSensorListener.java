package com.selvovel.glass3.library.sensor;

/**
 * The listener Sensor.setSyncSensorListener hands to the native sensor layer for its data.
 */
public interface SyncSensorListener {
}
