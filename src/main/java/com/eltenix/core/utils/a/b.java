package com.eltenix.core.utils.a;

import org.json.JSONObject;

/**
 * Receives the signed-in user's social profile.
 */
public interface b {
    void a(JSONObject info);
}
