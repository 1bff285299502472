/*
 * Carries coordinates, an address and an order id; the no-argument constructor leaves the doubles
 * at 0.0 and the strings null.
 */
package com.selbelia.crm.transparentService.ui.event;

public class RefreshEvent {

    public double latitude;

    public double longitude;

    public String address;


    public String orderId;

    public RefreshEvent() {
    }

    public RefreshEvent(double latitude, double longitude, String address, String orderId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.orderId = orderId;
    }
}
