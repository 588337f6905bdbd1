package com.eltenix.core.data.metrics.aggregated.a;

import com.eltenix.core.data.metrics.Metric;

/**
 * A user's people properties; an age of 0 and a null gender are not set.
 */
public class b extends Metric {
    public String gender;
    public int age = 0;

    public b() {
        super("UserPeople");
    }
}
