/*
 * Shares one Gson for all JSON work. jsonFrom turns a parse failure into a null result instead of
 * an exception, so callers must check for null.
 */
package com.pelritec.gshwastemanager.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for bad JSON.
     */
    public static <T> T jsonFrom(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
