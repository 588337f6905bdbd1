/*
 * Progression metric sent with its name and open flag; DataStorage uses the same two values to
 * keep its list of open events.
 */
package com.eltenix.core.data.metrics.aggregated.progression;

import com.eltenix.core.data.metrics.Metric;

/**
 * A progression event: a named stage that opens (starts) or closes (ends).
 */
public class ProgressionEvent extends Metric {
    public final String name;
    public final boolean open;

    public ProgressionEvent(String name, boolean open) {
        super("Progression");
        this.name = name;
        this.open = open;
    }
}
