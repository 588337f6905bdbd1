/*
 * Metric tying a user id to this device's id and to the user's registration time in Unix seconds.
 * UserStorage records it on start, on id changes and on renames, with 0 as the time for a user
 * without an id.
 */
package com.eltenix.core.data.metrics.simple;

import android.content.Context;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.utils.DeviceUtils;

public class UserInfo extends Metric {
    private final String userId;
    private final String deviceId;
    private final long registrationTime;

    public UserInfo(Context context, String userId, long registrationTime) {
        super("UserInfo");
        this.userId = userId;
        this.deviceId = DeviceUtils.getDeviceId(context);
        this.registrationTime = registrationTime;
    }
}
