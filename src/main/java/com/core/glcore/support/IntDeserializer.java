/*
 * Gson deserializer that turns any JSON element into an Integer and never throws: a null element,
 * or any failure of getAsInt, yields 0.
 */
package com.core.glcore.support;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseInt(json, typeOfT, context);
    }

    public Integer parseInt(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Integer value = 0;
        if(json == null){
            return value;
        }
        try{
            // getAsInt truncates numbers and parses strings, so 1.5 gives 1 and "7" gives 7. A
            // string such as "1.5" or "abc", or a JSON object, throws here, which leaves the 0.
            value = json.getAsInt();
        }catch(Exception e){
        }
        return value;
    }
}
