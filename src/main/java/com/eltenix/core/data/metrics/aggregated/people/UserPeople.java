/*
 * People properties sent as one metric; Player fills in gender and age and hands the object over
 * once per send.
 */
package com.eltenix.core.data.metrics.aggregated.people;

import com.eltenix.core.data.metrics.Metric;

/**
 * A user's people properties; an age of 0 and a null gender are not set.
 */
public class UserPeople extends Metric {
    public String gender;
    public int age = 0;

    public UserPeople() {
        super("UserPeople");
    }
}
