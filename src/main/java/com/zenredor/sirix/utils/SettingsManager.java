/*
 * Exposes the app's persisted settings as enum constants. Each constant is wired at class load to
 * the getter and setter of its own SettingsAccessor, and typed methods wrap them. Changing dark
 * colors or the language raises an in-memory recreate flag, which callers read with
 * isRecreateScheduled and clear themselves.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.utils.Settings;

import java.util.Locale;

public class SettingsManager implements Settings {
    public enum Property {
        /**
         * Resolved once, when the enum class initializes: the system locale's language if the
         * app's languages include it, otherwise the brand's language.
         */
        LANGUAGE(new SettingsAccessor(resolveDefaultLanguage())),
        DARK_COLORS(new SettingsAccessor(true)),
        CIRCULAR_REVEAL_DURATION(new SettingsAccessor(350L)),
        CONNECTION_TIMEOUT(new SettingsAccessor(12000L)),
        READ_WRITE_TIMEOUT(new SettingsAccessor(16000L)),
        DELAY_BETWEEN_ATTEMPTS(new SettingsAccessor(3000L)),
        ATTEMPTS_PER_SERVER(new SettingsAccessor(2));

        /**
         * get and set are views on the same accessor, so a value written through set is what get
         * returns next.
         */
        public final SettingsAccessor.Getter get;
        public final SettingsAccessor.Setter set;

        Property(SettingsAccessor accessor) {
            // Binding the constant here gives the accessor its key and file before get or set can
            // be used.
            accessor.setEnumConst(this);
            get = accessor.getter();
            set = accessor.setter();
        }

        private static String resolveDefaultLanguage() {
            final String system = Locale.getDefault().getLanguage();
            return AppSingletons.getLanguages().hasLanguage(system) ? system : Brand.LANGUAGE;
        }
    }

    private boolean mRecreateScheduled;

    public void setDarkColors(boolean darkColors) {
        // Only a value that differs from the cached one schedules a recreate, so choosing the
        // current theme again does not.
        if (Property.DARK_COLORS.set.asBoolean(darkColors)) {
            setRecreateScheduled(true);
        }
    }

    public int getTheme() {
        return Property.DARK_COLORS.get.asBoolean() ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    public void setLanguage(String language) {
        if (Property.LANGUAGE.set.asString(language)) {
            setRecreateScheduled(true);
        }
    }

    public String getLanguage() {
        return Property.LANGUAGE.get.asString();
    }

    @Override
    public long getConnectionTimeout() {
        return Property.CONNECTION_TIMEOUT.get.asLong();
    }

    @Override
    public long getReadWriteTimeout() {
        return Property.READ_WRITE_TIMEOUT.get.asLong();
    }

    @Override
    public long getDelayBetweenAttempts() {
        return Property.DELAY_BETWEEN_ATTEMPTS.get.asLong();
    }

    @Override
    public int getAttemptsPerServer() {
        return Property.ATTEMPTS_PER_SERVER.get.asInt();
    }

    public boolean isRecreateScheduled() {
        return mRecreateScheduled;
    }

    public void setRecreateScheduled(boolean recreateScheduled) {
        mRecreateScheduled = recreateScheduled;
    }
}
