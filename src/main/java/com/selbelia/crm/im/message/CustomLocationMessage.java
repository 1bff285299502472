package com.selbelia.crm.im.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * A place sent in a chat: its coordinates as picked, name and static map picture.
 */
public class CustomLocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private String imgUri;

    public static CustomLocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        CustomLocationMessage message = new CustomLocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = String.valueOf(imgUri);
        return message;
    }
}
