/*
 * Stores one typed preference value in a SharedPreferences file named after the runtime class of
 * an enum constant, keyed by that constant's name, with an in-memory cache. The owning enum must
 * call setEnumConst before any getter or setter runs, because both build the file and the key from
 * it. Getter methods read from storage through SharedPreferencesHelper only while the cache is
 * null, then return the cached value. Setter methods report whether the value differs from the
 * cache, update the cache and write with apply. Callers must use the as* methods that match the
 * constructor's default type, or the casts throw.
 */
package com.zenredor.sirix.utils;

import android.content.SharedPreferences;

import com.zenredor.sirix.common.SharedPreferencesHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class SettingsAccessor {
    /**
     * Supplies both the preference key (its name) and the file name (its class name).
     */
    private Enum<?> mEnumConst;
    private final Object mDefaultValue;
    /**
     * Cache shared by Getter and Setter; null means not loaded, and storing a null String leaves
     * it empty so the next read goes to storage again.
     */
    private Object mValue;

    public void setEnumConst(Enum<?> enumConst) {
        mEnumConst = ObjectUtils.notNull(enumConst);
    }

    public Getter getter() {
        return new Getter();
    }

    public Setter setter() {
        return new Setter();
    }

    private SharedPreferences getPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return Global.getContext().getSharedPreferences(mEnumConst.getClass().getName(), 0);
    }

    public SettingsAccessor(int defaultValue) {
        mDefaultValue = defaultValue;
    }

    public SettingsAccessor(long defaultValue) {
        mDefaultValue = defaultValue;
    }

    public SettingsAccessor(float defaultValue) {
        mDefaultValue = defaultValue;
    }

    public SettingsAccessor(boolean defaultValue) {
        mDefaultValue = defaultValue;
    }

    public SettingsAccessor(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public SettingsAccessor(Set<String> defaultValue) {
        mDefaultValue = defaultValue;
    }

    /**
     * Builds a HashSet default in which duplicates collapse, so ("a", "b", "a") gives {a, b}. A
     * single String argument picks the String constructor instead, so a one-element set needs the
     * Set constructor.
     */
    public SettingsAccessor(String firstValue, String... otherValues) {
        this(asSet(firstValue, otherValues));
    }

    private static Set<String> asSet(String firstValue, String... otherValues) {
        final Set<String> result = new HashSet<>();
        result.add(firstValue);
        Collections.addAll(result, otherValues);
        return result;
    }

    /**
     * Null-safe inequality: two nulls are unchanged and one null is changed. Because it compares
     * against the cache only, the first primitive set before any get always reports a change, even
     * if storage already holds that value.
     */
    protected static boolean isChanged(Object a, Object b) {
        return a == null ? b != null : !a.equals(b);
    }

    public class Getter {
        public Getter() {
        }

        public int asInt() {
            if (mValue == null) {
                mValue = SharedPreferencesHelper.getInt(getPrefs(), mEnumConst.name(), (Integer) mDefaultValue);
            }

            return (Integer) mValue;
        }

        public long asLong() {
            if (mValue == null) {
                mValue = SharedPreferencesHelper.getLong(getPrefs(), mEnumConst.name(), (Long) mDefaultValue);
            }

            return (Long) mValue;
        }

        public float asFloat() {
            if (mValue == null) {
                mValue = SharedPreferencesHelper.getFloat(getPrefs(), mEnumConst.name(), (Float) mDefaultValue);
            }

            return (Float) mValue;
        }

        public boolean asBoolean() {
            if (mValue == null) {
                mValue = SharedPreferencesHelper.getBoolean(getPrefs(), mEnumConst.name(), (Boolean) mDefaultValue);
            }

            return (Boolean) mValue;
        }

        public String asString() {
            if (mValue == null) {
                mValue = SharedPreferencesHelper.getString(getPrefs(), mEnumConst.name(), (String) mDefaultValue);
            }

            return (String) mValue;
        }

        public Set<String> asStringSet() {
            if (mValue == null) {
                // The default is held as Object, so an unchecked cast restores its Set type.
                Set<String> defaultValue = (Set<String>) ObjectUtils.cast(mDefaultValue);
                mValue = SharedPreferencesHelper.getStringSet(getPrefs(), mEnumConst.name(), defaultValue);
            }

            return (Set<String>) ObjectUtils.cast(mValue);
        }
    }

    public class Setter {
        public Setter() {
        }

        public boolean asInt(int value) {
            // Change detection runs before the cache is overwritten, and the write to storage
            // happens whether or not anything changed.
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putInt(mEnumConst.name(), value).apply();
            return changed;
        }

        public boolean asLong(long value) {
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putLong(mEnumConst.name(), value).apply();
            return changed;
        }

        public boolean asFloat(float value) {
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putFloat(mEnumConst.name(), value).apply();
            return changed;
        }

        public boolean asBoolean(boolean value) {
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putBoolean(mEnumConst.name(), value).apply();
            return changed;
        }

        public boolean asString(String value) {
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putString(mEnumConst.name(), value).apply();
            return changed;
        }

        public boolean asStringSet(Set<String> value) {
            final boolean changed = isChanged(mValue, value);
            mValue = value;
            getPrefs().edit().putStringSet(mEnumConst.name(), value).apply();
            return changed;
        }
    }
}
