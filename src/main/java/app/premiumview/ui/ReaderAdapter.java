package app.premiumview.ui;

import android.util.JsonReader;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;

import json.JsonParser;

/**
 * Lets JsonParser read a value from a JsonReader. It is also declared for TextInputLayout.f_2.
 */
public final class ReaderAdapter implements TextInputLayout.f_2, JsonParser.JsonValueReader {
    /**
     * A null text becomes the four characters "null".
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
