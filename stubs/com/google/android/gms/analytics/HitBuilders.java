// A stand-in for Google Analytics' HitBuilders (play-services-analytics), which is not served: the
// served play-services-analytics 17 is a shell and its -impl is not served. Each builder gives the
// hit's parameters as a map, which the stand-in Tracker logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("HitType", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("Category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("Action", action);
            return this;
        }

        /**
         * Null adds nothing.
         */
        public EventBuilder setAll(Map<String, String> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("HitType", "screenview");
            return params;
        }
    }
}
