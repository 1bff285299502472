/*
 * Marker type with no fields, so an instance carries nothing beyond its type.
 */
package com.selbelia.crm.transparentService.ui.event;

public class NavBackEvent {

    public NavBackEvent(){

    }
}
