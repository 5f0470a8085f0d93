/*
 * Gson adapter for Short that turns an empty string or the literal text null into 0. Other values
 * are read with getAsShort, and any failure is rethrown as JsonSyntaxException.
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

public class ShortDefault0Adapter implements JsonSerializer<Short> ,JsonDeserializer<Short> {

        /**
         * 反序列化过程
         */
        @Override
        public Short deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // If getAsString throws, as it does for arrays, objects and JSON null, the catch
                // lets the element fall through to getAsShort.
                if (json.getAsString().equals("") || json.getAsString().equals("null")) {//定义为short如果后台返回""或者null，则返回0
                    return 0;
                }
            }catch(Exception ignore){}
            try {
                // A numeric primitive is narrowed, so 40000 wraps to -25536. A string is parsed
                // strictly, so "40000" or "abc" throws and becomes JsonSyntaxException.
                return json.getAsShort();
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }

        }

        /**
         * 序列化过程
         */
        @Override
        public JsonElement serialize(Short src, Type typeOfSrc,  JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

}
