package com.ads;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads JSON into objects with Gson.
 */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
