/*
 * Stand-in for the glasses SDK's USB device filter (native USB library): the vendor and product ids
 * an xml resource of <usb-device vendor-id=".." product-id=".."/> lists.
 */
package com.selvovel.glass3.library.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {
    private final int vendorId;
    private final int productId;

    private DeviceFilter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int xmlRes) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("device filter " + xmlRes, e);
        }
        return filters;
    }

    /** -1 matches any id. */
    boolean matches(UsbDevice device) {
        return (vendorId == -1 || vendorId == device.getVendorId()) && (productId == -1 || productId == device.getProductId());
    }
}
