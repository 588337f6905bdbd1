/*
 * Stand-in for the Facebook SDK's sign-in token: signed out (null) unless a test's own call signs in
 * with setCurrentAccessToken.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * The real SDK also persists and broadcasts the token.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
