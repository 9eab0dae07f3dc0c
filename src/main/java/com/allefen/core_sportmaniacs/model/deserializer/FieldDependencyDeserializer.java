/*
 * Gson deserializer that builds a FieldDependency from a JSON object. The text members field,
 * condition and value_type are read through a helper that returns null when a member is absent.
 * The value member is always turned into a list of strings, whether the JSON holds one scalar or
 * an array. Any JSON that is not an object gives null instead of an exception.
 */
package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FieldDependencyDeserializer implements JsonDeserializer<FieldDependency> {

    @Override
    public FieldDependency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JsonNull, array or primitive at this position makes the method return null rather than
        // throw.
        if(json instanceof JsonObject) {
            FieldDependency fieldDependency = new FieldDependency();
            JsonObject jsonObject = (JsonObject) json;
            // The helper casts to JsonPrimitive, so a member that is present but holds an object,
            // an array or an explicit null fails with an exception rather than giving null.
            fieldDependency.setField(getAsString(jsonObject, "field"));
            fieldDependency.setCondition(getAsString(jsonObject, "condition"));
            fieldDependency.setValue_type(getAsString(jsonObject, "value_type"));
            // When value is absent, setValue is never called and the field keeps its default.
            if (jsonObject.has("value")) {
                JsonElement jsonValueElement = jsonObject.get("value");
                // Gson returns JsonNull, not null, for an explicit JSON null, so "value": null
                // passes this check, matches neither branch below and stores an empty list.
                if (jsonValueElement != null) {
                    ArrayList<String> valueList = new ArrayList<>();
                    if (jsonValueElement instanceof JsonArray) {
                        JsonArray jsonArrayValues = (JsonArray) jsonValueElement;
                        // Each element is converted with getAsString, so numbers become text: [1,
                        // "b"] gives ["1", "b"].
                        for (int i= 0; i< jsonArrayValues.size(); i++) {
                            valueList.add(jsonArrayValues.get(i).getAsString());
                        }
                    }else if (jsonValueElement instanceof JsonPrimitive) {
                        // A single scalar is wrapped in a one-element list, so "value": "x" and
                        // "value": ["x"] give the same result.
                        valueList.add(jsonValueElement.getAsString());
                    }
                    fieldDependency.setValue(valueList);
                }
            }
            return fieldDependency;
        } else {
            return null;
        }
    }

    /**
     * Used only for flat text members; a number or boolean comes back as its text, for example 5
     * becomes "5".
     */
    private String getAsString(JsonObject jsonObject, String memberName) {
        if (jsonObject.has(memberName)) {
            return jsonObject.getAsJsonPrimitive(memberName).getAsString();
        } else {
            return null;
        }
    }
}
