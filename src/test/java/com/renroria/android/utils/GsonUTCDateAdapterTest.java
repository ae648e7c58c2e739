/*
 * Checks GsonUTCDateAdapter inside Gson. Dates are written as ISO-8601 UTC with milliseconds
 * whatever the default zone and read back to the same instant, and strings in other formats are
 * refused.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class GsonUTCDateAdapterTest {

    static class Stamped {
        Date created;
    }

    // built as AppSettings builds it when it reads back the stored user
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();

    @Test
    public void writesUtcWhateverTheDeviceZoneAndReadsItBack() {
        TimeZone saved = TimeZone.getDefault();
        // Los Angeles is eight hours behind UTC on this date, so a writer that used the default
        // zone would show 02:20:30 instead.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            Stamped s = new Stamped();
            s.created = new Date(1425464430123L); // 2015-03-04T10:20:30.123Z
            String json = gson.toJson(s);
            assertEquals("{\"created\":\"2015-03-04T10:20:30.123Z\"}", json);
            assertEquals(s.created, gson.fromJson(json, Stamped.class).created);
        } finally {
            // The default zone is shared by the whole JVM, so it is restored for the tests that
            // follow.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void readsDatesWithoutZoneAsUtcAndConvertsOffsets() {
        assertEquals(1425464430000L, gson.fromJson("{\"created\":\"2015-03-04T10:20:30\"}", Stamped.class).created.getTime());
        // 12:20:30 at +02:00 is 10:20:30 UTC, the same instant as in the line above.
        assertEquals(1425464430000L, gson.fromJson("{\"created\":\"2015-03-04T12:20:30+02:00\"}", Stamped.class).created.getTime());
        try {
            gson.fromJson("{\"created\":\"Mar 4, 2015 10:20:30 AM\"}", Stamped.class);
            fail("a non ISO-8601 date was read");
        } catch (JsonSyntaxException expected) {
            // AppSettings catches exactly this type and drops the stored user
        }
    }
}
