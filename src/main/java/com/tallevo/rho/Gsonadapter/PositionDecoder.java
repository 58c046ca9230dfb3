/*
 * Gson deserializer for PositionData. It parses the element into a PositionData with a separate
 * default Gson, writes an empty debug log entry, and then returns null instead of the parsed
 * object.
 */
package com.tallevo.rho.Gsonadapter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tallevo.rho.ui.Model.Positions.PositionData;

import java.lang.reflect.Type;

public class PositionDecoder implements JsonDeserializer<PositionData> {

    @Override
    public PositionData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PositionData obj = new Gson().fromJson(json, PositionData.class);
        Log.d("", "");
        return null;
    }
}
