/*
 * A single eagerly created instance sends a Graph me request with the current access token, then
 * passes the returned JSON to the caller's callback when the request completes.
 */
package com.eltenix.core.utils.social;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's social profile (gender, birthday) through the Facebook SDK's me
 * request; nothing is fetched while signed out.
 */
public class SocialProfile {
    private static final SocialProfile instance = new SocialProfile();

    public static SocialProfile getInstance() {
        return instance;
    }

    public void request(final SocialProfileCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // With no token, request returns at once and never calls the callback, so a signed-out
        // user looks the same as a reply that hasn't come yet.
        if (token != null) {
            GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // A failed request can arrive with a null object; it is dropped, so onProfile
                    // only ever receives a real profile.
                    if (object != null) {
                        callback.onProfile(object);
                    }
                }
            }).executeAsync();
        }
    }
}
