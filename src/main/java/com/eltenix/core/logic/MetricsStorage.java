/*
 * Fills one batch for UserStorage. Each add turns its metric into a JSON string with the level
 * set, and toJSON later parses these strings back into the events array, which is sent with userId
 * and prevUserId. It also keeps the level opened by setLevel, so endLevel can record a LevelEnd
 * with the level's starting resources and isNew, and continueLevel carries these over when the
 * batch is swapped.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One user's batch: the metrics recorded, in order, as JSON, and the level they belong to.
 */
public class MetricsStorage implements Serializable {
    private String userId;
    private String prevUserId;
    private int level = 0;
    private HashMap<String, Integer> resources;
    private boolean isNew = false;
    /**
     * Kept as strings, which keeps the batch Serializable along with the rest of the storage.
     */
    private final ArrayList<String> events = new ArrayList<String>();

    public MetricsStorage() {
    }

    public MetricsStorage(int level) {
        this.level = level;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrevUserId() {
        return prevUserId;
    }

    public void setPrevUserId(String prevUserId) {
        this.prevUserId = prevUserId;
    }

    /** Records the metric for the level with the open progression events; false if it can't. */
    boolean addMetric(int level, Metric metric, ArrayList<String> openEvents) {
        try {
            // The metric's own fields are written first; record then adds level and openEvents,
            // replacing any fields with those names.
            return record(metric.toJSON(), level, "openEvents", openEvents);
        } catch (JSONException e) {
            return false;
        }
    }

    boolean addMetric(int level, Metric progression) {
        // A null list is wrapped to JSONObject.NULL, so progression events carry openEvents as
        // null.
        return addMetric(level, progression, null);
    }

    void addCurrencyBalance(int level, int sum, String currency) {
        // The result of record is ignored here, so a failed currency event is dropped without
        // notice.
        record(new JSONObject(), level, "type", "CurrencyBalance", "currency", currency, "value", sum);
    }

    void addCurrencyEarned(int level, int value, String currency) {
        record(new JSONObject(), level, "type", "CurrencyEarned", "currency", currency, "value", value);
    }

    void addCurrencySpent(int level, int value, String currency) {
        record(new JSONObject(), level, "type", "CurrencySpent", "currency", currency, "value", value);
    }

    /** Opens a level: its resources at the start (null when unknown) and whether it is new. */
    void setLevel(int level, HashMap<String, Integer> resources, boolean isNew) {
        this.level = level;
        this.resources = resources;
        this.isNew = isNew;
    }

    void endLevel() {
        // Example: level 3 opened with resources {gold=10} and isNew true records {level:3,
        // type:LevelEnd, resources:{gold:10}, isNew:true}; resources that were never set go out as
        // null.
        record(new JSONObject(), level, "type", "LevelEnd", "resources", resources, "isNew", isNew);
    }

    /** Carries the level still open in the batch this one replaces. */
    void continueLevel(int level, MetricsStorage old) {
        // Only resources and isNew come from old; the level comes from the caller.
        setLevel(level, old.resources, old.isNew);
    }

    public int size() {
        return events.size();
    }

    JSONObject toJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for (String event : events) {
            array.put(new JSONObject(event));
        }
        // With org.json, put with a null value removes the key, so a null prevUserId or userId is
        // left out of the batch.
        return new JSONObject().put("userId", userId).put("prevUserId", prevUserId).put("events", array);
    }

    private boolean record(JSONObject event, int level, Object... namesAndValues) {
        try {
            event.put("level", level);
            // namesAndValues must alternate name and value; an odd length throws
            // ArrayIndexOutOfBoundsException, which is not caught.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                event.put((String) namesAndValues[i], JSONObject.wrap(namesAndValues[i + 1]));
            }
            // Reached only when every put succeeded, so a failed record leaves events unchanged.
            events.add(event.toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
