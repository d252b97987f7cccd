package com.selvovel.glass3.library.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A usb-device element of a device filter resource: the vendor-id and product-id it matches
 * (-1 matches any).
 */
public class DeviceFilter {

    public final int vendorId;
    public final int productId;

    public DeviceFilter(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public boolean matches(UsbDevice device) {
        return (vendorId == -1 || vendorId == device.getVendorId())
                && (productId == -1 || productId == device.getProductId());
    }

    /**
     * The filters of an xml resource in the form of Android's USB device filters, for example
     * {@code <usb-device vendor-id="11785" product-id="49"/>}; an unreadable resource gives none.
     */
    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser.getAttributeIntValue(null, "vendor-id", -1),
                            parser.getAttributeIntValue(null, "product-id", -1)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filters;
    }
}
