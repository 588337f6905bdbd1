/*
 * Metric describing the device: an id from DeviceUtils plus manufacturer, model, OS release and
 * default locale, all captured when the object is built.
 */
package com.eltenix.core.data.metrics.simple;

import android.content.Context;
import android.os.Build;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.DeviceUtils;

import java.util.Locale;

public class DeviceInfo extends Metric {
    private final String deviceId;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    /**
     * Locale.toString gives forms such as en_US; a later locale change does not alter this
     * instance.
     */
    private final String locale = Locale.getDefault().toString();

    public DeviceInfo(Context context) {
        super("DeviceInfo");
        deviceId = DeviceUtils.getDeviceId(context);
    }
}
