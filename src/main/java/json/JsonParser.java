/*
 * Walks a JsonReader recursively. parse peeks at the next token, consumes exactly one complete
 * value and returns it, calling itself for each member of an object or array. The reader is left
 * just after that value, so a caller can keep reading from it.
 */
package json;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON value a reader holds as plain Java values: objects become maps, arrays lists,
 * numbers Long or Double, and null null.
 */
public final class JsonParser {

    /**
     * Any method with parse's signature fits, so JsonParser::parse itself can be passed where a
     * JsonValueReader is expected.
     */
    public interface JsonValueReader {
        Object readJson(JsonReader jsonReader) throws IOException;
    }

    public static Object parse(JsonReader reader) throws IOException {
        // peek only looks at the next token; each case then consumes it with the matching reader
        // call.
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                // LinkedHashMap keeps the keys in document order; if a key repeats, the later
                // value replaces the earlier one.
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // Recursion follows the nesting, so very deeply nested input can exhaust the
                    // stack.
                    map.put(reader.nextName(), parse(reader));
                }
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(parse(reader));
                }
                reader.endArray();
                return list;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // Reading the number as text keeps its exact digits until a type is chosen.
                String number = reader.nextString();
                try {
                    // "42" becomes Long 42. "4.2", "1e3" and "9223372036854775808" (past Long's
                    // range) fail here and become Double.
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Reached at END_OBJECT, END_ARRAY, NAME or END_DOCUMENT, for example when the
                // reader has nothing left to read.
                throw new IOException("Unexpected JSON token " + reader.peek());
        }
    }
}
