/*
 * Builds a SensorValue from a JSON object for Gson. The name field is required, while value and
 * textValue are optional and each may be a JSON number or a string. A string in value is parsed
 * into a double, and a number in textValue is stored as its double text.
 */
package com.selrivio.tanklevel.core.mvp.model.data.utils;

import com.selrivio.tanklevel.core.mvp.model.data.SensorValue;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SensorValueDeserializer implements JsonDeserializer<SensorValue> {

    @Override
    public SensorValue deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context)
            throws JsonParseException {

        SensorValue sv = new SensorValue();
        // A missing name makes get return null, so getAsString throws a NullPointerException; a
        // non-object element throws in getAsJsonObject.
        sv.setName(json.getAsJsonObject().get("name").getAsString());

        if (json.getAsJsonObject().has("value")) {
            if (json.getAsJsonObject().get("value").getAsJsonPrimitive().isNumber())
                sv.setValue(json.getAsJsonObject().get("value").getAsDouble());
            else
                sv.setValue(Double.parseDouble(json.getAsJsonObject().get("value").getAsString()));
        }

        if (json.getAsJsonObject().has("textValue")) {
            if (json.getAsJsonObject().get("textValue").getAsJsonPrimitive().isNumber())
                sv.setTextValue(String.valueOf(json.getAsJsonObject().get("textValue").getAsDouble()));
            else
                sv.setTextValue(json.getAsJsonObject().get("textValue").getAsString());
        }

        return sv;
    }
}
