/*
 * Pins down what each JsonFieldReader getter returns for a present value and for every kind of
 * absent or unusable one. All cases use one parsed object that mixes strings, numbers, a JSON
 * null, a boolean, an array and a nested object.
 */
package app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonFieldReaderTest {

    private final JsonObject json = JsonParser.parseString(
            "{\"name\":\"Milk\",\"group\":7,\"score\":3,\"nothing\":null,\"energy\":47.5,\"sub\":true,"
                    + "\"items\":[1,2],\"category\":{\"id\":10}}").getAsJsonObject();

    @Test
    public void readsPresentValues() {
        assertEquals("Milk", JsonFieldReader.readString(json, "name"));
        // readAsString turns the number 7 into "7", and, unlike readString, gives null rather than
        // "" when nothing is there.
        assertEquals("7", JsonFieldReader.readAsString(json, "group"));
        assertEquals(3, JsonFieldReader.readInt(json, "score"));
        assertEquals(10L, JsonFieldReader.readLong(JsonFieldReader.readObject(json, "category"), "id"));
        assertEquals(47.5f, JsonFieldReader.readFloat(json, "energy"), 0f);
        assertTrue(JsonFieldReader.readBoolean(json, "sub"));
        assertEquals(2, JsonFieldReader.readArray(json, "items").size());
    }

    /** Missing keys, JSON nulls, other types and a null object give the defaults callers rely on. */
    @Test
    public void missingNullOrMistypedValuesGiveTheDefaults() {
        // An absent key and a key holding JSON null must give the same defaults.
        for (String key : new String[]{"absent", "nothing"}) {
            assertEquals("", JsonFieldReader.readString(json, key));
            assertNull(JsonFieldReader.readAsString(json, key));
            assertEquals(Integer.MIN_VALUE, JsonFieldReader.readInt(json, key));
            assertEquals(-1L, JsonFieldReader.readLong(json, key));
            // Float.MIN_VALUE is the smallest positive float, not the most negative one, so this
            // default is a tiny positive value.
            assertEquals(Float.MIN_VALUE, JsonFieldReader.readFloat(json, key), 0f);
            assertFalse(JsonFieldReader.readBoolean(json, key));
            assertEquals(0, JsonFieldReader.readObject(json, key).size());
            assertEquals(0, JsonFieldReader.readArray(json, key).size());
        }
        // A string where an int is asked for gives the int default instead of throwing.
        assertEquals(Integer.MIN_VALUE, JsonFieldReader.readInt(json, "name"));
        assertEquals(0, JsonFieldReader.readArray(json, "category").size());
        assertEquals(0, JsonFieldReader.readObject(json, "items").size());
        // A null object is read like an empty one.
        assertEquals("", JsonFieldReader.readString(null, "name"));
        assertEquals(Float.MIN_VALUE, JsonFieldReader.readFloat(null, "energy"), 0f);
    }
}
