package com.britetro.apxtv.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads any JSON primitive as its text, since Xtream panels send ids, ratings and dates as numbers
 * from one server and as strings from another; null stays null. Strings are written as they are.
 */
public class StringAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // nextString() accepts strings and numbers but throws on a boolean, hence this case. An
        // array or object still throws below.
        if (token == JsonToken.BOOLEAN) return String.valueOf(in.nextBoolean());
        return in.nextString();
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }
}
