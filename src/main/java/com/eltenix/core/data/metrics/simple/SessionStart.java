/*
 * Metric marking the start of a session at a time in Unix seconds, as UserStorage.startSession
 * passes it.
 */
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public class SessionStart extends Metric {
    private final long time;

    public SessionStart(long time) {
        super("SessionStart");
        this.time = time;
    }
}
