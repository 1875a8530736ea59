/*
 * Carries a request failure reason with the resource ids of its user message and analytics label,
 * and travels between Android components as a Parcelable. The one-argument constructor takes both
 * ids from the reason, while the three-argument one lets the caller supply other ids.
 * writeToParcel and the Parcel constructor must handle the three values in the same order.
 */
package com.zenredor.sirix.model.backend.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import veldedor.core.ObjectUtils;

public final class RequestFailedInfo implements Parcelable {
    /**
     * Android's Parcelable contract requires this static CREATOR; it rebuilds instances through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RequestFailedInfo> CREATOR = new Parcelable.Creator<RequestFailedInfo>() {
        @Override
        public RequestFailedInfo createFromParcel(Parcel source) {
            return new RequestFailedInfo(source);
        }

        @Override
        public RequestFailedInfo[] newArray(int size) {
            return new RequestFailedInfo[size];
        }
    };
    private final RequestFailReason mFailReason;
    private final int mMessageResId;
    private final int mAnalyticsMessageResId;

    public RequestFailedInfo(RequestFailReason reason) {
        mFailReason = ObjectUtils.notNull(reason);
        mMessageResId = mFailReason.getStringId();
        mAnalyticsMessageResId = mFailReason.getAnalyticsStringId();
    }

    public RequestFailedInfo(RequestFailReason reason, int messageResId, int analyticsMessageResId) {
        mAnalyticsMessageResId = analyticsMessageResId;
        mFailReason = ObjectUtils.notNull(reason);
        mMessageResId = messageResId;
    }

    public RequestFailReason getFailReason() {
        return mFailReason;
    }

    public String getMessage(Resources res) {
        // A resource id of 0 never names a resource in Android, so 0 means "no message" and
        // getString is not called.
        return mMessageResId != 0 ? res.getString(mMessageResId) : null;
    }

    public String getAnalyticsMessage(Resources res) {
        return mAnalyticsMessageResId != 0 ? res.getString(mAnalyticsMessageResId) : null;
    }

    public int getMessageResId() {
        return mMessageResId;
    }

    public int getAnalyticsMessageResId() {
        return mAnalyticsMessageResId;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (reason ordinal, message id, analytics id) must match the read order in
        // the Parcel constructor; -1 marks a null reason.
        dest.writeInt(this.mFailReason == null ? -1 : this.mFailReason.ordinal());
        dest.writeInt(this.mMessageResId);
        dest.writeInt(this.mAnalyticsMessageResId);
    }

    protected RequestFailedInfo(Parcel in) {
        int failReasonOrdinal = in.readInt();
        // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException, so the
        // reader must have the same enum constants as the writer.
        this.mFailReason = failReasonOrdinal == -1 ? null : RequestFailReason.values()[failReasonOrdinal];
        this.mMessageResId = in.readInt();
        this.mAnalyticsMessageResId = in.readInt();
    }
}
