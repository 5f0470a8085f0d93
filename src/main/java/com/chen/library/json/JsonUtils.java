package com.chen.library.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One Gson for the app: lenient booleans and shorts ("" or "null" read as false or 0), and fields
 * marked @Ignore left out both ways.
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new BooleanDefault0Adapter())
            .registerTypeAdapter(Boolean.class, new BooleanDefault0Adapter())
            .registerTypeAdapter(short.class, new ShortDefault0Adapter())
            .registerTypeAdapter(Short.class, new ShortDefault0Adapter())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for null input (Gson answers null for it).
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
