/*
 * Gson deserializer that fills a PriceForm from a JSON object, reading only its last member and
 * ignoring every other member. Input that is not a JSON object gives null.
 */
package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;

import java.lang.reflect.Type;

public class PriceFormDeserializer implements JsonDeserializer<PriceForm> {
    @Override
    public PriceForm deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(json instanceof JsonObject) {
            PriceForm priceForm = new PriceForm();
            JsonObject jsonObject = (JsonObject) json;
            // The object must contain last: when it is absent, get returns null and the chained
            // call throws a NullPointerException.
            String anObject =  jsonObject.get("last").getAsString();
            priceForm.setLast(anObject);
            return priceForm;
        } else {
            return null;
        }
    }
}
