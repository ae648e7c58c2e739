package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The appointment times a practice offers on one day of the week. The day is 0 based (0 is
 * Sunday), one less than Calendar.DAY_OF_WEEK. Times are held as the server sends them
 * ("HH:mm" or "HH:mm:ss"). Serializable, because UserVet's parcel writes its schedules with
 * writeList.
 */
public class VetSchedule implements Serializable {

    @SerializedName("DayOfWeek")
    private int dayOfWeek;

    @SerializedName("Times")
    private List<String> times;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    /**
     * The times in their given order. Entries that are empty or cannot be parsed are left out, and
     * no times give an empty list, so the day shows as closed.
     */
    public List<LocalTime> getJodaTimes() {
        List<LocalTime> jodaTimes = new ArrayList<>();
        if (times == null) {
            return jodaTimes;
        }
        for (String time : times) {
            if (time == null || time.trim().isEmpty()) {
                continue;
            }
            try {
                jodaTimes.add(LocalTime.parse(time.trim()));
            } catch (IllegalArgumentException e) {
                // A malformed time is skipped.
            }
        }
        return jodaTimes;
    }

    /**
     * The choices offered when a practice gives no schedule: every half hour from 8:00 to 17:00.
     */
    public static List<LocalTime> getDefaultJodaTimes() {
        List<LocalTime> jodaTimes = new ArrayList<>();
        for (LocalTime time = new LocalTime(8, 0); !time.isAfter(new LocalTime(17, 0)); time = time.plusMinutes(30)) {
            jodaTimes.add(time);
        }
        return jodaTimes;
    }
}
