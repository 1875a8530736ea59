// Stand-in for HitBuilders of the Google Analytics SDK (play-services-analytics), written from the
// app's callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameter maps that a Tracker sends; keys are hit parameter names with a leading
 * "&", "&t" is the hit type.
 */
public class HitBuilders {

    /** The parameters of one hit. */
    public static class HitBuilder {
        final Map<String, String> mParams = new HashMap<String, String>();

        protected HitBuilder(String hitType) {
            mParams.put("&t", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }

    /** An event hit: category, action, label and value. */
    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder set(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }

        /** @param index the custom dimension number, from 1 */
        public EventBuilder setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }
    }

    /** A screen view hit; the screen name comes from the tracker. */
    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
