/*
 * Holds one trader friend's nickname, avatar, cumulative PnL, copier count and amount as a mutable
 * bean that can move between Android components in a Parcel or through Java serialization.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must keep the same
 * field order. equals and hashCode both cover all five fields, so equal objects hash alike.
 */
package com.zenredor.sirix.model.backend.rawdata.social.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The object including details about a trader friend
 */
public class FriendDetails implements Parcelable, Serializable {
    private String mNickname;
    private BigDecimal mCumulativePnl;
    private int mCopiersCount;
    private String mAvatar;
    /**
     * Set only through setAmount or the Parcel constructor; the no-arg constructor leaves it null,
     * like both other object fields.
     */
    private BigDecimal mAmount;

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(final String nickname) {
        mNickname = nickname;
    }

    public BigDecimal getCumulativePnl() {
        return mCumulativePnl;
    }

    public void setCumulativePnl(BigDecimal cumulativePnl) {
        mCumulativePnl = cumulativePnl;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public int getCopiersCount() {
        return mCopiersCount;
    }

    public void setCopiersCount(int mCopiersCount) {
        this.mCopiersCount = mCopiersCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order is nickname, avatar, PnL, copiers count, amount; the Parcel constructor reads in
        // exactly this order, so adding or moving a field means changing both places together.
        dest.writeString(mNickname);
        dest.writeString(mAvatar);
        // Parcel has no BigDecimal writer, so both BigDecimal fields travel as Serializable.
        dest.writeSerializable(mCumulativePnl);
        dest.writeInt(mCopiersCount);
        dest.writeSerializable(mAmount);
    }

    public static final Parcelable.Creator<FriendDetails> CREATOR = new
            Parcelable.Creator<FriendDetails>() {
                public FriendDetails createFromParcel(final Parcel source) {
                    return new FriendDetails(source);
                }

                public FriendDetails[] newArray(final int size) {
                    return new FriendDetails[size];
                }
            };

    public FriendDetails() {

    }

    /**
     * Reads fields in the order writeToParcel wrote them; reading in another order would put
     * values in the wrong fields or break the reads.
     */
    protected FriendDetails(Parcel in) {
        this.mNickname = in.readString();
        this.mAvatar = in.readString();
        // The cast holds only because the same slot was written from a BigDecimal field.
        this.mCumulativePnl = (BigDecimal) in.readSerializable();
        this.mCopiersCount = in.readInt();
        this.mAmount = (BigDecimal) in.readSerializable();
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(final BigDecimal mAmount) {
        this.mAmount = mAmount;
    }

    @Override
    public boolean equals(final Object o) {
        // Stays false unless identity matches or every field matches; a subclass instance never
        // equals a base instance because the classes are compared exactly.
        boolean result = false;

        if (this == o) result = true;
        else if (o != null && getClass() == o.getClass()) {
            final FriendDetails that = (FriendDetails) o;

            if (mCopiersCount == that.mCopiersCount) {
                if (mNickname != null ? mNickname.equals(that.mNickname) : that.mNickname == null) {
                    if (mAvatar != null ? mAvatar.equals(that.mAvatar) : that.mAvatar == null) {
                        // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as
                        // different PnL values here.
                        if (mCumulativePnl != null ? mCumulativePnl.equals(that.mCumulativePnl)
                                : that.mCumulativePnl == null) {
                            if (mAmount != null ? mAmount.equals(that.mAmount)
                                    : that.mAmount == null) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the usual 31-multiplier way, with null counting as 0; for
        // example, all object fields null and copiers count 3 gives 31*0 + 3 = 3.
        int result = mNickname != null ? mNickname.hashCode() : 0;
        result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
        result = 31 * result + (mCumulativePnl != null ? mCumulativePnl.hashCode() : 0);
        result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
        return 31 * result + mCopiersCount;
    }
}
