package com.ralnerex.plugins.coludladder.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;

public class DataUtils {

    /**
     * Returns the UTF-8 bytes of a JSON object or array text; throws JSONException for anything else.
     */
    public static byte[] jsonToByteArray(String content) throws JSONException {
        JSONTokener tokener = new JSONTokener(content);
        Object value = tokener.nextValue();
        // nextValue also takes bare words and stops after the first value, so both are checked.
        if (!(value instanceof JSONObject || value instanceof JSONArray) || tokener.nextClean() != 0) {
            throw new JSONException("not a JSON object or array: " + content);
        }
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
