/*
 * Base for every metric the SDK records. toJSON builds a flat JSON object by reflection, so a
 * subclass only has to declare fields to have them sent, named after those fields.
 */
package com.eltenix.core.data.metrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A metric as the collector reads it: its type and the fields of its class.
 */
public abstract class Metric implements Serializable {
    private final String type;

    protected Metric(String type) {
        this.type = type;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject().put("type", type);
        // getDeclaredFields covers only the concrete class and not its superclasses, so the
        // private type field is added by hand above, and fields of an intermediate class would not
        // appear.
        for (Field field : getClass().getDeclaredFields()) {
            // Static fields, such as a serialVersionUID, and synthetic fields, such as an inner
            // class's outer reference, are left out.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                try {
                    // JSONObject.wrap turns null into JSONObject.NULL, so an unset field still
                    // appears with a null value rather than being dropped.
                    json.put(field.getName(), JSONObject.wrap(field.get(this)));
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
        return json;
    }
}
