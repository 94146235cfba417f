/*
 * Reads one field from a Gson JsonObject without throwing: each reader fetches the element, checks
 * its JSON type and otherwise returns a fixed default. The scalar readers share primitive(), while
 * readObject and readArray check their own kinds. Since each type has a different default, callers
 * must test for the matching one.
 */
package app.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Lenient readers of Gson objects: a null object, a missing key, a JSON null or a value of another
 * type gives the reader's default instead of an exception.
 */
public final class JsonFieldReader {

    private JsonFieldReader() {
    }

    /**
     * A JSON null is a JsonNull, not a primitive, so it also yields null here, as do objects and
     * arrays.
     */
    private static JsonElement primitive(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element : null;
    }

    /** The text, or "" (never null). A number is given as its text. */
    public static String readString(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        return element != null ? element.getAsString() : "";
    }

    /** The text of a string or a number, or null when there is none. */
    public static String readAsString(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        return element != null ? element.getAsString() : null;
    }

    /** The number, or Integer.MIN_VALUE, which callers read as "no value". */
    public static int readInt(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        // A numeric string such as "5" fails isNumber and gives the default, not 5.
        if (element != null && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt();
        }
        // A field that really holds Integer.MIN_VALUE reads the same as a missing one.
        return Integer.MIN_VALUE;
    }

    /** The number, or -1. */
    public static long readLong(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        if (element != null && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsLong();
        }
        return -1L;
    }

    /** The number, or Float.MIN_VALUE, which callers read as "no value". */
    public static float readFloat(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        if (element != null && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsFloat();
        }
        // Float.MIN_VALUE is the smallest positive float, not a negative one.
        return Float.MIN_VALUE;
    }

    /** The boolean, or false. */
    public static boolean readBoolean(JsonObject object, String key) {
        JsonElement element = primitive(object, key);
        // Only a real JSON boolean counts; the string "true" gives false.
        return element != null && element.getAsJsonPrimitive().isBoolean() && element.getAsBoolean();
    }

    /** The object, or an empty one. */
    public static JsonObject readObject(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        // The fallback is a new object detached from the source, so adding to it changes nothing
        // in the parsed JSON.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The array, or an empty one. */
    public static JsonArray readArray(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
