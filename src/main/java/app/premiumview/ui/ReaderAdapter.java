/*
 * Bridges JsonParser's value-reader interface back to JsonParser.parse, so nested values are read
 * by the same parser.
 */
package app.premiumview.ui;

import android.util.JsonReader;

import java.io.IOException;

import json.JsonParser;

/**
 * Lets JsonParser read a value from a JsonReader.
 */
public final class ReaderAdapter implements JsonParser.JsonValueReader {
    /**
     * A null text is appended as the four characters null, so the builder is never empty.
     */
    public static StringBuilder createBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public ReaderAdapter() {
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        return JsonParser.parse(jsonReader);
    }
}
