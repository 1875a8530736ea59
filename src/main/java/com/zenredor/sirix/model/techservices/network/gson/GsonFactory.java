/*
 * Builds and caches the app's Gson instance. It adds a Calendar deserializer for epoch-millisecond
 * strings, a long/Long adapter that reads quoted or bare numbers, and a naming strategy that
 * strips a leading "m" from field names. Every caller of create() gets the same instance once it
 * exists.
 */
package com.zenredor.sirix.model.techservices.network.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zenredor.sirix.common.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Calendar;

public class GsonFactory {
    private static Gson sGson;

    public static Gson create() {

        // The first call builds the instance, and later calls return the cached one.
        if (sGson == null) {
            LongTypeAdapter longTypeAdapter = new LongTypeAdapter();

            sGson = new GsonBuilder()
                    .registerTypeAdapter(Calendar.class, new DateSerializer())
                    .registerTypeAdapter(long.class, longTypeAdapter)
                    .registerTypeAdapter(Long.class, longTypeAdapter)
                    .setFieldNamingStrategy(new AndroidCodeStyleNamingStrategy())
                    .create();
        }

        return sGson;
    }

    private static class DateSerializer implements JsonDeserializer<Calendar> {
        private static final String DATE_PREFIX = "/Date(";
        private static final String DATE_SUFFIX = ")/";

        @Override
        public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String dateString = json.getAsString();

            // Unwraps "/Date(millis)/" values
            if (dateString.startsWith(DATE_PREFIX) && dateString.endsWith(DATE_SUFFIX)) {
                dateString = dateString.substring(DATE_PREFIX.length(),
                        dateString.length() - DATE_SUFFIX.length());
            }

            Calendar calendar = CommonUtils.getCalendar();
            calendar.setTimeInMillis(Long.parseLong(dateString));

            return calendar;
        }
    }

    private static class LongTypeAdapter extends TypeAdapter<Number> {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);

        }

        @Override
        public Number read(JsonReader in) throws IOException {

            Long l = null;

            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                try {
                    // nextString also accepts a bare JSON number, so both 42 and "42" read as 42L.
                    String result = in.nextString();
                    // An empty string reads as null, like a JSON null.
                    if (!"".equals(result)) {
                        l = Long.parseLong(result);
                    }
                } catch (NumberFormatException e) {
                    // Non-integer text such as "4.5" or "abc" surfaces as Gson's
                    // JsonSyntaxException.
                    throw new JsonSyntaxException(e);
                }
            }
            return l;
        }
    }

    // Drops the "m" prefix of member field names
    private static class AndroidCodeStyleNamingStrategy implements FieldNamingStrategy {

        @Override
        public String translateName(Field field) {
            String fieldName = field.getName();

            // Every name starting with lowercase "m" loses that letter: field mPrice maps to JSON
            // key "Price", and a field named max maps to "ax".
            if (fieldName.startsWith("m")) {
                fieldName = fieldName.substring(1);
            }

            return fieldName;
        }
    }
}
