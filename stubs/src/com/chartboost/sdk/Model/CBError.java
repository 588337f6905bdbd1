/* Stand-in for the Chartboost ads SDK's errors: the one reason its load can fail here. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /**
         * The real enum has many more reasons.
         */
        INTERNET_UNAVAILABLE
    }
}
