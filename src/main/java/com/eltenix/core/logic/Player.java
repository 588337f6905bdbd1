package com.eltenix.core.logic;

import com.eltenix.core.data.consts.Gender;

import java.io.Serializable;

/**
 * A user's people properties as the app sets them, kept until they go with a batch.
 */
public class Player implements Serializable {
    com.eltenix.core.data.metrics.aggregated.a.b people;

    public void setGender(Gender gender) {
        people().gender = gender.name();
    }

    public void setAge(int age) {
        people().age = age;
    }

    /**
     * The properties set since the last call, or null when none were.
     */
    public com.eltenix.core.data.metrics.aggregated.a.b c() {
        com.eltenix.core.data.metrics.aggregated.a.b toSend = people;
        people = null;
        return toSend;
    }

    private com.eltenix.core.data.metrics.aggregated.a.b people() {
        if (people == null) {
            people = new com.eltenix.core.data.metrics.aggregated.a.b();
        }
        return people;
    }
}
