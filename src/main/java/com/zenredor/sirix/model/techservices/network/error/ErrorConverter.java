/*
 * Maps integer result codes from server responses to user-facing string resources, analytics
 * string resources and optional RequestFailReason values. A shared Builder fills three sparse maps
 * keyed by result type, and build() hands them to an immutable converter. Lookups first check
 * codes that mean the same in every converter (0 for success, 1000 for unknown error) and only
 * then consult the per-converter maps. A result of 0 from either message lookup means no string is
 * known for that code.
 */
package com.zenredor.sirix.model.techservices.network.error;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenredor.sirix.model.R;
import com.zenredor.sirix.model.backend.data.RequestFailReason;

import veldedor.core.ObjectUtils;

public final class ErrorConverter {

    /**
     * One Builder instance is shared by every converter built in this package, so each chain must
     * start with create() to get fresh maps.
     */
    static final Builder BUILDER = new Builder();

    private final SparseIntArray mAnalyticsMessages;
    private final SparseIntArray mMessages;
    private final SparseArray<RequestFailReason> mReasons;

    private ErrorConverter(@NonNull SparseIntArray messages, @NonNull SparseArray<RequestFailReason> reasons,
                           @NonNull SparseIntArray analyticsMessages) {
        mAnalyticsMessages = ObjectUtils.notNull(analyticsMessages);
        mMessages = ObjectUtils.notNull(messages);
        mReasons = ObjectUtils.notNull(reasons);
    }

    @Nullable
    public RequestFailReason getReason(int resultType, @Nullable RequestFailReason defaultValue) {
        // Only codes registered with a reason are found; any other code, including 0 and 1000,
        // yields defaultValue.
        return mReasons.get(resultType, defaultValue);
    }

    @StringRes
    public int getMessageId(int resultType) {
        // Codes 0 and 1000 are resolved here first, so they override any entry registered for the
        // same code.
        int result = getGeneralMessageId(resultType);
        if (result == 0) {
            // Falls back to the converter's own map, with 0 meaning the code is unknown, e.g. code
            // 6 in a converter whose types are 1 to 5.
            result = mMessages.get(resultType, 0);
        }
        return result;
    }

    @StringRes
    public int getAnalyticsMessageId(int resultType) {
        // Same two-step lookup as getMessageId, using the analytics strings.
        int result = getAnalyticsGeneralMessageId(resultType);
        if (result == 0) {
            result = mAnalyticsMessages.get(resultType, 0);
        }
        return result;
    }

    public static boolean isSuccessful(int resultType) {
        return resultType == 0;
    }

    @StringRes
    private static int getGeneralMessageId(int resultType) {
        switch (resultType) {
            case 0:
                return R.string.success;
            case 1000:
                return R.string.unknown_error_contact_support;
            default:
                return 0;
        }
    }

    @StringRes
    private static int getAnalyticsGeneralMessageId(int resultType) {
        switch (resultType) {
            case 0:
                return R.string.ga_success;
            case 1000:
                return R.string.ga_unknown_error;
            default:
                return 0;
        }
    }

    public static class Builder {
        private SparseIntArray mMessages;
        private SparseIntArray mAnalyticsMessages;
        private SparseArray<RequestFailReason> mReasons;
        private int mLast;

        private Builder() {
            // do nothing
        }

        public Builder create() {
            // Resetting mLast makes the first sequential put after create() use type 1; the new
            // maps keep converters built earlier independent of this one.
            mLast = 0;
            mMessages = new SparseIntArray();
            mAnalyticsMessages = new SparseIntArray();
            mReasons = new SparseArray<>();
            return this;
        }

        public Builder put(int resultType, @StringRes int stringId, @StringRes int analyticsStringId) {
            // Recording an explicit type lets a later sequential put continue from it, e.g. put(7,
            // ...) followed by put(a, b) registers b under type 8.
            mLast = resultType;
            mMessages.put(resultType, stringId);
            mAnalyticsMessages.put(resultType, analyticsStringId);
            return this;
        }

        public Builder put(int resultType, @StringRes int stringId, @StringRes int analyticsStringId,
                           RequestFailReason reason) {
            mLast = resultType;
            mMessages.put(resultType, stringId);
            mAnalyticsMessages.put(resultType, analyticsStringId);
            mReasons.put(resultType, reason);
            return this;
        }

        // Uses the result type following the last one put
        public Builder put(@StringRes int stringId, @StringRes int analyticsStringId) {
            // Needs create() to have run first; otherwise the maps are still null and the puts
            // below throw.
            int resultType = mLast + 1;
            mLast = resultType;
            mMessages.put(resultType, stringId);
            mAnalyticsMessages.put(resultType, analyticsStringId);
            return this;
        }

        public Builder put(@StringRes int stringId, @StringRes int analyticsStringId,
                           RequestFailReason reason) {
            int resultType = mLast + 1;
            mLast = resultType;
            mMessages.put(resultType, stringId);
            mAnalyticsMessages.put(resultType, analyticsStringId);
            mReasons.put(resultType, reason);
            return this;
        }

        public ErrorConverter build() {
            return new ErrorConverter(mMessages, mReasons, mAnalyticsMessages);
        }
    }
}
