/*
 * Declares an empty entity type with no fields or behaviour.
 */
package com.selbelia.crm.device.data.Entity;

public class DeviceEntity {
}
