/*
 * Gson adapter for Boolean that turns an empty string or the literal text null into false instead
 * of failing. Any other value is read with getAsBoolean, and failures are wrapped in
 * JsonSyntaxException.
 */
package com.chen.library.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class BooleanDefault0Adapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    /**
     * 反序列化过程
     */
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // For an array, an object or JSON null, getAsString throws, and the catch below sends
            // the element on to getAsBoolean. For a string or number, getAsBoolean parses the
            // text, so "true" gives true while "yes" or 1 give false.
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {//定义为boolean如果后台返回""或者null，则返回false
                return false;
            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsBoolean();
        } catch (Exception e) {
            throw new JsonSyntaxException(e);
        }

    }

    /**
     * 序列化过程
     */
    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
