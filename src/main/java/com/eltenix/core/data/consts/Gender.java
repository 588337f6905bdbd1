/*
 * Gender choices; Player stores each one in UserPeople as its name() string.
 */
package com.eltenix.core.data.consts;

public enum Gender {
    Unknown, Male, Female
}
