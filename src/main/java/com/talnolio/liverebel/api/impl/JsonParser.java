/*
 * Parses text with json-simple and accepts only a JSON object. Malformed text, and valid JSON of
 * another kind such as an array, both become an IllegalArgumentException that quotes the input.
 */
package com.talnolio.liverebel.api.impl;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonParser {

    public JSONObject parseJSONObject(String json) {
        try {
            return (JSONObject) new JSONParser().parse(json);
        } catch (ParseException | ClassCastException e) {
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
    }
}
