package com.selbelia.crm.index.event;

/**
 * Posted when the user has a service order still being navigated to (ZZEAGLE_EYE_ID "START").
 */
public class CheckOrderTaskEvent {
}
