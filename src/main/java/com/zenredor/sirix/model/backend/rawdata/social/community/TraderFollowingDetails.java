/*
 * Holds a trader's nickname and four int values about following and copying, and moves them
 * between Android components in a Parcel. writeToParcel writes the nickname first and then the
 * four ints. The protected constructor, reached through CREATOR, reads them back in that same
 * order. The class defines no equals or hashCode, so two instances compare by identity only.
 */
package com.zenredor.sirix.model.backend.rawdata.social.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A representation of the traders following status
 */
public class TraderFollowingDetails implements Parcelable {

    private String mNickname;
    /**
     * The four status values are plain ints; the shown code puts no range or meaning on them and
     * stores whatever the setters receive.
     */
    private int mTraderIsFollowing;
    private int mFollowTrader;
    private int mTraderIsCopying;
    private int mCopyTrader;

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(final String nickname) {
        mNickname = nickname;
    }

    public int getTraderIsFollowing() {
        return mTraderIsFollowing;
    }

    public void setTraderIsFollowing(final int traderIsFollowing) {
        mTraderIsFollowing = traderIsFollowing;
    }

    public int getFollowTrader() {
        return mFollowTrader;
    }

    public void setFollowTrader(final int followTrader) {
        mFollowTrader = followTrader;
    }

    public int getTraderIsCopying() {
        return mTraderIsCopying;
    }

    public void setTraderIsCopying(final int traderIsCopying) {
        mTraderIsCopying = traderIsCopying;
    }

    public int getCopyTrader() {
        return mCopyTrader;
    }

    public void setCopyTrader(final int copyTrader) {
        mCopyTrader = copyTrader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Any field added or reordered here must be mirrored in the Parcel constructor, which
        // reads positionally.
        dest.writeString(mNickname);
        dest.writeInt(mTraderIsFollowing);
        dest.writeInt(mFollowTrader);
        dest.writeInt(mTraderIsCopying);
        dest.writeInt(mCopyTrader);
    }

    public static final Parcelable.Creator<TraderFollowingDetails> CREATOR = new
            Parcelable.Creator<TraderFollowingDetails>() {
                public TraderFollowingDetails createFromParcel(final Parcel source) {
                    return new TraderFollowingDetails(source);
                }

                public TraderFollowingDetails[] newArray(final int size) {
                    return new TraderFollowingDetails[size];
                }
            };

    public TraderFollowingDetails() {

    }

    /**
     * Reads the nickname, then the four ints, exactly as writeToParcel wrote them; a mismatch
     * would silently swap status values.
     */
    protected TraderFollowingDetails(Parcel in) {
        this.mNickname = in.readString();
        this.mTraderIsFollowing = in.readInt();
        this.mFollowTrader = in.readInt();
        this.mTraderIsCopying = in.readInt();
        this.mCopyTrader = in.readInt();
    }
}
