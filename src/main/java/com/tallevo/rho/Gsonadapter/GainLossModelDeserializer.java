/*
 * Converts a Gains JSON element into a Gains object and fills two signed fields. When quantity is
 * negative, signedGainLoss and signedGainLossPercent are the negation of totalGain and its
 * percent; otherwise they copy them unchanged.
 */
package com.tallevo.rho.Gsonadapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tallevo.rho.ui.Model.Gains;

import java.lang.reflect.Type;

public class GainLossModelDeserializer implements JsonDeserializer<Gains> {

    @Override
    public Gains deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh default Gson has no custom adapters, so parsing with it does not call back into
        // this deserializer.
        Gains obj = new Gson().fromJson(json, Gains.class);
        // quantity is a boxed Double that the comparisons unbox, so a null quantity throws
        // NullPointerException; zero counts as positive. For example, quantity -10 with totalGain
        // 50 gives signedGainLoss -50.
        Double qty = obj.getQuantity();
        double totalGain = obj.getTotalGain();
        obj.setSignedGainLoss((qty<0?-1:1)*totalGain);

        double totalGainPercent = obj.getTotalGaiPercn();
        obj.setSignedGainLossPercent((qty<0?-1:1)*totalGainPercent);

        return obj;
    }
}
