/*
 * Collects people properties between sends. The setters create a UserPeople when needed, and
 * UserStorage.sendBufferedEvents takes it with takePeople and adds it to the outgoing batch.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.consts.Gender;
import com.eltenix.core.data.metrics.aggregated.people.UserPeople;

import java.io.Serializable;

/**
 * A user's people properties as the app sets them, kept until they go with a batch.
 */
public class Player implements Serializable {
    /**
     * Package-visible so that DataStorage.getPeopleCount can test it; null means there is nothing
     * to send.
     */
    UserPeople people;

    public void setGender(Gender gender) {
        // Stored by enum name, for example Male.
        people().gender = gender.name();
    }

    public void setAge(int age) {
        people().age = age;
    }

    /**
     * The properties set since the last call, or null when none were.
     */
    public UserPeople takePeople() {
        UserPeople toSend = people;
        people = null;
        return toSend;
    }

    private UserPeople people() {
        if (people == null) {
            people = new UserPeople();
        }
        return people;
    }
}
