/*
 * Keeps a BalanceInfo snapshot and, in setData, wraps seven of its figures with their default
 * flags into Items for display. The Item getters return null until setData runs. Only the snapshot
 * goes into a Parcel, so an instance rebuilt from one also needs setData before those getters give
 * values.
 */
package com.zenredor.sirix.model.frontend.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenredor.sirix.model.backend.domain.BalanceInfo;

import java.math.BigDecimal;

import veldedor.core.ObjectUtils;

public class BalanceSummary implements Parcelable {
    private BalanceInfo mData;
    private Item mBalance;
    private Item mCredit;
    private Item mEquity;
    private Item mFreeMargin;
    private Item mMargin;
    private Item mMarginLevel;
    private Item mOpenPL;

    public void setData(final BalanceInfo data) {
        mData = ObjectUtils.notNull(data);
        mOpenPL = new Item(mData.getOpenPL(), mData.isOpenPLDefault());
        mBalance = new Item(mData.getBalance(), mData.isBalanceDefault());
        mEquity = new Item(mData.getEquity(), mData.isEquityDefault());
        mMargin = new Item(mData.getMargin(), mData.isMarginDefault());
        mFreeMargin = new Item(mData.getFreeMargin(), mData.isFreeMarginDefault());
        mCredit = new Item(mData.getCredit(), mData.isCreditDefault());
        mMarginLevel = new Item(mData.getMarginLevel(), mData.isMarginLevelDefault());

    }

    /**
     * True right after the public constructor, which stores a fresh BalanceInfo, so it does not
     * mean setData has run.
     */
    public boolean hasData(){
        return mData != null;
    }

    public BalanceSummary() {
        mData = new BalanceInfo();
    }

    /**
     * Read straight from the snapshot, so it works before setData too.
     */
    public int getOpenPositions() {
        return mData.getOpenPositions();
    }

    public Item getOpenPL() {
        return mOpenPL;
    }

    public Item getBalance() {
        return mBalance;
    }

    public Item getEquity() {
        return mEquity;
    }

    public Item getMargin() {
        return mMargin;
    }

    public Item getFreeMargin() {
        return mFreeMargin;
    }

    public Item getCredit() {
        return mCredit;
    }

    public Item getMarginLevel() {
        return mMarginLevel;
    }

    @Override
    public String toString() {
        return "BalanceSummary{" +
                "mData=" + mData +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the snapshot is written; the Items are rebuilt from it by setData.
        dest.writeSerializable(mData);
    }

    public static final Creator<BalanceSummary> CREATOR = new Creator<BalanceSummary>() {
        public BalanceSummary createFromParcel(Parcel in) {
            return new BalanceSummary(in);
        }

        public BalanceSummary[] newArray(int size) {
            return new BalanceSummary[size];
        }
    };

    /**
     * The Items stay null here until setData is called.
     */
    private BalanceSummary(Parcel parcel) {
        mData = (BalanceInfo) parcel.readSerializable();
    }

    /**
     * One figure plus a flag marking it as a default value rather than a reported one.
     */
    public static class Item {
        private final BigDecimal mValue;
        private final boolean mIsDefaultValue;

        public Item(BigDecimal value, boolean isDefaultValue) {
            mValue = value;
            mIsDefaultValue = isDefaultValue;
        }

        public BigDecimal getValue() {
            return mValue;
        }

        public boolean isDefaultValue() {
            return mIsDefaultValue;
        }
    }
}
