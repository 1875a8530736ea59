/*
 * Holds the user's social trading profile: a nested Data carrying UserDetails, copier count, rank,
 * flags for copying and suitability, allocation amounts and a feed of Trade items. Getters and
 * setters all reach through data, and the setters let callers change the profile locally after it
 * is parsed. The constructor gives a fresh instance a Data with a UserDetails so its accessors can
 * be used before any reply is applied.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class SocialUserDetailsDataObject {

    @SerializedName("success")
    public boolean success;

    /**
     * Created eagerly; a parsed reply replaces it with whatever the Data key holds.
     */
    @SerializedName("Data")
    private Data data = new Data();

    /**
     * Fills in userDetails so the setters that write into it have a target on a newly created
     * object.
     */
    public SocialUserDetailsDataObject() {
        data.userDetails = new UserDetails();
    }


    /**
     * Reports false rather than failing when data or userDetails is absent.
     */
    public boolean isEnabled() {
        return data != null && data.userDetails != null ? data.userDetails.isEnabled : false;
    }

    /**
     * Does nothing when there is no userDetails to write to, so the change is simply dropped.
     */
    public void setEnabled(boolean isEnabled) {
        if (data != null && data.userDetails != null) {
            data.userDetails.isEnabled = isEnabled;
        }
    }

    public Calendar getMetaJoinDate() {
        return data.userDetails.metaJoinDate;
    }

    public double getRiskLevel() {
        return data.userDetails.riskLevel;
    }

    public String getNickname() {
        return data != null && data.userDetails != null ? data.userDetails.nickname : null;
    }

    public void setNickName(String nickName) {
        data.userDetails.nickname = nickName;
    }

    public void setAvatar(String avatar) {
        data.userDetails.avatar = avatar;
    }


    public void setRank(double rank) {
        data.rank = rank;
    }

    public double getRank() {
        return data.rank;
    }

    public void setMetaJoinDate(Calendar metaJoinDate) {
        data.userDetails.metaJoinDate = metaJoinDate;
    }

    public void setCopiersCount(int copiersCount) {
        data.copiersCount = copiersCount;
    }

    public String getAvatar() {
        return data != null && data.userDetails != null ? data.userDetails.avatar : null;
    }

    public Double getDefaultAmount() {
        return data.defaultEquityAllocationAmount;
    }

    /**
     * Null only when data itself is missing; a Data created here starts the amount at zero.
     */
    public Double getMinimumAmount() {
        return data != null ? data.minimumEquityAllocationAmount : null;
    }

    public boolean isRegulated() {
        return data.isRegulated;
    }

    public boolean isFinishedSuitabilityTest() {
        return data.finishedSuitabilityTest;
    }

    /**
     * Picks the constant by position, so the stored score must equal an ordinal: 0 gives None, 3
     * gives MediumHigh.
     */
    public SuitabilityTestScore getSuitabilityTestScore() {
        return SuitabilityTestScore.values()[data.suitabilityTestScore];
    }

    public boolean isCopySuspended() {
        return data.isCopySuspended;
    }

    public boolean hasCopySuspendedAccepted() {
        return data.hasCopySuspendedAccepted;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it again.
     */
    public void updateCopySuspendedAccepted() {
        data.hasCopySuspendedAccepted = true;
    }

    public boolean isDiversityExceeded() {
        return data.isDiversityExceeded;
    }

    public boolean hasDiversityExceededAccepted() {
        return data.hasDiversityExceededAccepted;
    }

    /**
     * Like updateCopySuspendedAccepted, this only marks acceptance and never resets it.
     */
    public void updateDiversityExceededAccepted() {
        data.hasDiversityExceededAccepted = true;
    }

    public void setIsFinishedSuitabilityTest(boolean value) {
        data.finishedSuitabilityTest = value;
    }

    public int getCopiersCount() {
        return data.copiersCount;
    }

    public boolean isCopyAllowed() {
        return data.isCopyAllowed;
    }

    public ArrayList<Trade> getSocialFeed() {
        return data.socialFeed;
    }

    /**
     * Different levels of the SuitabilityTest score
     */
    public enum SuitabilityTestScore {

        /**
         * Declared in value order so each value matches its ordinal, which getSuitabilityTestScore
         * depends on.
         */
        None(0), LowMedium(1), Medium(2), MediumHigh(3), High(4);

        private final int value;

        SuitabilityTestScore(int value) {
            this.value = value;
        }

        /**
         * @return The value of the enum.
         */
        public int getValue() {
            return value;
        }
    }

    private class Data {

        @SerializedName("UserDetails")
        UserDetails userDetails;

        @SerializedName("CopiersCount")
        int copiersCount;

        @SerializedName("Rank")
        double rank;

        @SerializedName("IsCopyAllowed")
        boolean isCopyAllowed;

        @SerializedName("SocialFeed")
        ArrayList<Trade> socialFeed;

        @SerializedName("IsRegulated")
        boolean isRegulated;

        @SerializedName("FinishedSuitabilityTest")
        boolean finishedSuitabilityTest;

        @SerializedName("SuitabilityTestScore")
        int suitabilityTestScore;

        @SerializedName("IsCopySuspended")
        boolean isCopySuspended;

        @SerializedName("HasCopySuspendedAccepted")
        boolean hasCopySuspendedAccepted;

        @SerializedName("IsDiversityExceeded")
        boolean isDiversityExceeded;

        @SerializedName("HasDiversityExceededAccepted")
        boolean hasDiversityExceededAccepted;

        /**
         * Starts at zero, so getDefaultAmount returns 0 rather than null when a Data built here is
         * never replaced.
         */
        @SerializedName("DefaultEquityAllocationAmount")
        Double defaultEquityAllocationAmount = 0d;

        @SerializedName("MinimumEquityAllocationAmount")
        Double minimumEquityAllocationAmount = 0d;

    }
}
