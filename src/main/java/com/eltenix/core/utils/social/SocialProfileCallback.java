/*
 * One-method listener that SocialProfile.request calls with the me-request JSON, and only when
 * that JSON is non-null.
 */
package com.eltenix.core.utils.social;

import org.json.JSONObject;

/**
 * Receives the signed-in user's social profile.
 */
public interface SocialProfileCallback {
    void onProfile(JSONObject info);
}
