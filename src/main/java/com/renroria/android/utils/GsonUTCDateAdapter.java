package com.renroria.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Gson adapter for {@link Date} in UTC. Writes ISO-8601 with milliseconds and a "Z", e.g.
 * "2015-03-04T10:20:30.000Z". Reads ISO-8601 with or without milliseconds; a time with no zone is
 * taken as UTC and one with an offset is converted.
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private static final DateTimeFormatter WRITER = ISODateTimeFormat.dateTime().withZoneUTC();
    private static final DateTimeFormatter READER = ISODateTimeFormat.dateTimeParser().withZoneUTC();

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(WRITER.print(date.getTime()));
    }

    /**
     * A text that is no ISO-8601 date throws JsonSyntaxException, as Gson's own date adapter does.
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return new Date(READER.parseMillis(json.getAsString()));
        } catch (IllegalArgumentException | UnsupportedOperationException | IllegalStateException e) {
            throw new JsonSyntaxException(json.toString(), e);
        }
    }
}
