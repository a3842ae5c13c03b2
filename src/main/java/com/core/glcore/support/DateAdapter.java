/*
 * Lets Gson write a Date as its millisecond epoch value and read a Date back from a number or
 * string, treating short values as seconds.
 */
package com.core.glcore.support;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter implements JsonSerializer, JsonDeserializer {
    public DateAdapter() {
    }

    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return this.deserializeDate(json, typeOfT, context);
    }

    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // Assumes src is a Date, and any other type fails the cast.
        Date date = (Date)src;
        return this.serializeDate(date, typeOfSrc, context);
    }

    public JsonElement serializeDate(Date date, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(date.getTime());
    }

    public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An empty string yields the current time and "NaN" yields null. Values under seven
        // characters are read as seconds, so "123456" becomes 123456000 milliseconds, while
        // "1234567" is taken as milliseconds.
        if(!TextUtils.isEmpty(json.getAsString())) {
            return json.getAsString().equals("NaN")?null:(json.getAsString().length() < 7?new Date(json.getAsLong() * 1000L):new Date(json.getAsLong()));
        } else {
            return new Date();
        }
    }
}
