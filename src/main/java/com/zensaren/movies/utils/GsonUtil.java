package com.zensaren.movies.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /** The bean of a JSON object, or null when the text is empty or not such an object. */
    public static <T> T stringToBean(String json, Class<T> cls) {
        try {
            // Gson gives null for empty text. Malformed text throws and ends as null too, so
            // callers must check the result.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The beans of a JSON array, or null when the text is not an array. */
    public static <T> ArrayList<T> stringToList(String json, Class<T> cls) {
        try {
            ArrayList<T> list = new ArrayList<>();
            // Each element is parsed on its own. One bad element makes the whole result null, not
            // a shorter list.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static String beanToString(Object object) {
        // Null fields are left out of the JSON, as Gson does by default.
        return gson.toJson(object);
    }
}
