package com.eltenix.core.utils.a;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's social profile (gender, birthday) through the Facebook SDK's me
 * request; nothing is fetched while signed out.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(final b callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object != null) {
                        callback.a(object);
                    }
                }
            }).executeAsync();
        }
    }
}
