/*
 * Declares the DeviceConstant class, which has no members.
 */
package com.selbelia.crm.device;

public class DeviceConstant {
}
