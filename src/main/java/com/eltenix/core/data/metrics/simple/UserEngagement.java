/*
 * Metric carrying the seconds counted by UserStorage.sendEngagement, which builds it only for a
 * span above zero.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public class UserEngagement extends Metric {
    /** Seconds spent in the app. */
    private final long duration;

    public UserEngagement(long duration) {
        super("UserEngagement");
        this.duration = duration;
    }
}
