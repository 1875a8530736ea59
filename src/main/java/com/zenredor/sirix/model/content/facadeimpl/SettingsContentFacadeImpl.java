/*
 * Reads and writes the app-mode settings and the social default-copy settings through
 * SettingsContentProvider. Callers get a CursorLoader, then pass its cursor to the getters, each
 * of which moves to the first row and falls back to a default when the cursor is null or empty.
 * Writers only update existing rows and throw IllegalStateException when no row changed, so the
 * provider must already hold a row for each URI.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserData;
import com.zenredor.sirix.model.content.SettingsContentFacade;
import com.zenredor.sirix.model.content.providers.SettingsContentProvider;

/**
 * {@link SettingsContentFacade} implementation.
 */

public class SettingsContentFacadeImpl extends BaseContentFacadeImpl implements SettingsContentFacade {

    /**
     * No projection or selection, so the cursor has every column that getAppMode,
     * getNicknameFilter, isCommunity and isTradersIWatch read.
     */
    @Override
    public CursorLoader getAppModeLoader(Context context) {
        return new CursorLoader(context, SettingsContentProvider.getAppModeSettingsUri(), null, null, null, null);
    }

    @Override
    public CursorLoader getSocialDefaultLoader(Context context) {
        return new CursorLoader(context, SettingsContentProvider.getSocialDefaultCopyUri(), null, null, null, null);
    }

    /**
     * The stored string must be an AppMode constant name, as setAppMode writes it; any other text
     * makes valueOf throw IllegalArgumentException.
     */
    @Override
    public AppMode getAppMode(Cursor cursor) {
        AppMode result;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("appMode");
            String value = cursor.getString(columnIndex);
            result = AppMode.valueOf(value);
        } else {
            result = AppMode.TRADE;  // default value
        }

        return result;
    }

    /**
     * Null both when there is no row and when the stored filter is null, which setAppMode writes
     * in every non-SOCIAL mode.
     */
    @Nullable
    @Override
    public String getNicknameFilter(Cursor cursor) {
        String result;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("nicknameFilter");
            result = cursor.getString(columnIndex);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Flags are stored as 1 or 0; only exactly 1 is true, and a null or empty cursor gives false.
     */
    private boolean isColumnValueTrue(Cursor cursor, String columnName) {
        boolean result;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            int value = cursor.getInt(columnIndex);
            result = (value == 1);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean isCommunity(Cursor cursor) {
        return isColumnValueTrue(cursor, "is_community");
    }

    @Override
    public boolean isTradersIWatch(Cursor cursor) {
        return isColumnValueTrue(cursor, "is_traders_i_watch");
    }

    /**
     * The shorter overloads pass false for the flags they omit, so calling them also stores 0 for
     * isCommunity and isTradersIWatch.
     */
    @Override
    public void setAppMode(Context context, AppMode appMode, @Nullable String nicknameFilter) {
        setAppMode(context, appMode, nicknameFilter, false, false);
    }

    @Override
    public void setAppMode(Context context, AppMode appMode, @Nullable String nicknameFilter, boolean isCommunity) {
        setAppMode(context, appMode, nicknameFilter, isCommunity, false);
    }

    /**
     * appMode.toString() is what getAppMode later feeds to valueOf, so the two only round-trip
     * while toString returns the constant name. All four columns are written on every call, so a
     * flag left out by an overload is overwritten with 0 rather than kept.
     */
    @Override
    public void setAppMode(Context context, AppMode appMode, @Nullable String nicknameFilter, boolean isCommunity, boolean isTradersIWatch) {
        if (appMode == null) {
            throw new NullPointerException("appMode cannot be null");
        }
        if ((appMode != AppMode.SOCIAL) && (nicknameFilter != null)) {
            throw new IllegalArgumentException("nicknameFilter can be not null in SOCIAL mode only" );
        }

        ContentValues values = getContentValuesFactory().newInstance();
        values.put("appMode", appMode.toString());
        values.put("nicknameFilter", nicknameFilter);
        values.put("is_community", isCommunity ? 1 : 0);
        values.put("is_traders_i_watch", isTradersIWatch ? 1 : 0);

        // This is an update, not an insert: a missing settings row gives 0 modified rows and the
        // exception.
        int modifiedRows = context.getContentResolver().update(SettingsContentProvider.getAppModeSettingsUri(), values, null, null);
        if (modifiedRows < 1) {
            throw new IllegalStateException("Failed to update an app mode to " + appMode + " with nicknameFilter " + nicknameFilter);
        }
    }

    /**
     * A null rawUserData is ignored silently; otherwise the three allocation amounts overwrite the
     * existing row, and an absent row throws.
     */
    @Override
    public void setSocialDefaultCopy(Context context, RawUserData rawUserData) {
        if (rawUserData != null) {

            ContentValues values = getContentValuesFactory().newInstance();
            values.put("defaultEquityAllocationAmount", rawUserData.getDefaultEquityAllocationAmount());
            values.put("minimumEquityAllocationAmount", rawUserData.getMinimumEquityAllocationAmount());
            values.put("maximumCopyByFixedLotAmount", rawUserData.getMaximumCopyByFixedLotAmount());

            int modifiedRows = context.getContentResolver().update(SettingsContentProvider.getSocialDefaultCopyUri(), values, null, null);
            if (modifiedRows < 1) {
                throw new IllegalStateException("Failed to update default social settings for this user" + rawUserData);
            }
        }
    }
}
