/*
 * Carries one trader's social profile as a mutable holder: the user's details, follower and
 * following lists, daily RawPL entries, a social feed and suggested performers, plus counts,
 * allocation amounts, a rank and a copy-type code. Every field is nullable and passes straight
 * through its getter and setter without checks. List setters keep the caller's reference rather
 * than a copy. toString is the only behaviour beyond the accessors and the copy-type constants.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;
import java.util.List;

public class RawUserProfile {

    /**
     * Possible return of the getCopyType() getter
     */
    public static final int UNCOPY = -1;
    /**
     * These are further copy-type codes alongside UNCOPY, but setCopyType stores any Integer, so a
     * value other than -1, 1, 2 or 4 is kept as given.
     */
    public static final int COPY_BY_FIX_SLOTS = 1;
    public static final int COPY_BY_MARGIN_ALLOCATION = 2;
    public static final int FOLLOW = 4;

    private BigDecimal mAmount;
    /**
     * Followers and following share the element type RawFollowerUser, so the two lists differ only
     * by the field that holds them.
     */
    private List<RawFollowerUser> mFollowers;
    private List<RawFollowerUser> mFollowing;
    private RawSocialUser mUserDetails;
    private List<RawPL> mDailyPLs;
    private List<RawSocialEvent> mSocialFeed;
    private List<RawSocialPerformer> mSuggestionPerformers;
    /**
     * This field is boxed like the counts and copy type below, so each may be null, and unboxing
     * one to int without a null check throws NullPointerException.
     */
    private Integer mFriendRelationshipType;
    private BigDecimal mDefaultEquityAllocationAmount;
    private BigDecimal mMinimumEquityAllocationAmount;
    private BigDecimal mMaximumCopyByFixedLotAmount;
    private Integer mCopyType;
    private Integer mFollowersCount;
    private Integer mCopiersCount;
    /**
     * Rank is a BigDecimal, so unlike the integer counts it can carry a fractional part.
     */
    private BigDecimal mRank;

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        this.mAmount = amount;
    }

    public Integer getCopiersCount() {
        return mCopiersCount;
    }

    public void setCopiersCount(Integer copiersCount) {
        this.mCopiersCount = copiersCount;
    }

    public Integer getCopyType() {
        return mCopyType;
    }

    /**
     * Nothing ties the value to the constants above, and null is stored as well, in which case
     * getCopyType returns null rather than UNCOPY.
     */
    public void setCopyType(Integer copyType) {
        this.mCopyType = copyType;
    }

    public List<RawPL> getDailyPLs() {
        return mDailyPLs;
    }

    public void setDailyPLs(List<RawPL> dailyPLs) {
        this.mDailyPLs = dailyPLs;
    }

    public BigDecimal getDefaultEquityAllocationAmount() {
        return mDefaultEquityAllocationAmount;
    }

    public void setDefaultEquityAllocationAmount(BigDecimal defaultEquityAllocationAmount) {
        this.mDefaultEquityAllocationAmount = defaultEquityAllocationAmount;
    }

    public List<RawFollowerUser> getFollowers() {
        return mFollowers;
    }

    /**
     * The list reference is stored without copying, and mFollowersCount is set separately through
     * its own setter, so nothing keeps the count equal to the list's size.
     */
    public void setFollowers(List<RawFollowerUser> followers) {
        this.mFollowers = followers;
    }

    public Integer getFollowersCount() {
        return mFollowersCount;
    }

    public void setFollowersCount(Integer followersCount) {
        this.mFollowersCount = followersCount;
    }

    public List<RawFollowerUser> getFollowing() {
        return mFollowing;
    }

    public void setFollowing(List<RawFollowerUser> following) {
        this.mFollowing = following;
    }

    public Integer getFriendRelationshipType() {
        return mFriendRelationshipType;
    }

    public void setFriendRelationshipType(Integer friendRelationshipType) {
        this.mFriendRelationshipType = friendRelationshipType;
    }

    public BigDecimal getMaximumCopyByFixedLotAmount() {
        return mMaximumCopyByFixedLotAmount;
    }

    public void setMaximumCopyByFixedLotAmount(BigDecimal maximumCopyByFixedLotAmount) {
        this.mMaximumCopyByFixedLotAmount = maximumCopyByFixedLotAmount;
    }

    public BigDecimal getMinimumEquityAllocationAmount() {
        return mMinimumEquityAllocationAmount;
    }

    public void setMinimumEquityAllocationAmount(BigDecimal minimumEquityAllocationAmount) {
        this.mMinimumEquityAllocationAmount = minimumEquityAllocationAmount;
    }

    public BigDecimal getRank() {
        return mRank;
    }

    public void setRank(BigDecimal rank) {
        this.mRank = rank;
    }

    public List<RawSocialEvent> getSocialFeed() {
        return mSocialFeed;
    }

    public void setSocialFeed(List<RawSocialEvent> socialFeed) {
        this.mSocialFeed = socialFeed;
    }

    public List<RawSocialPerformer> getSuggestionPerformers() {
        return mSuggestionPerformers;
    }

    public void setSuggestionPerformers(List<RawSocialPerformer> suggestionPerformers) {
        this.mSuggestionPerformers = suggestionPerformers;
    }

    public RawSocialUser getUserDetails() {
        return mUserDetails;
    }

    public void setUserDetails(RawSocialUser userDetails) {
        this.mUserDetails = userDetails;
    }

    @Override
    public String toString() {
        // The lists and mUserDetails are printed through their own toString, so the output grows
        // with the follower, feed and RawPL lists, and a null field prints as null.
        final StringBuffer sb = new StringBuffer("RawUserProfile{");
        sb.append("mAmount=").append(mAmount);
        sb.append(", mFollowers=").append(mFollowers);
        sb.append(", mFollowing=").append(mFollowing);
        sb.append(", mUserDetails=").append(mUserDetails);
        sb.append(", mDailyPLs=").append(mDailyPLs);
        sb.append(", mSocialFeed=").append(mSocialFeed);
        sb.append(", mSuggestionPerformers=").append(mSuggestionPerformers);
        sb.append(", mFriendRelationshipType=").append(mFriendRelationshipType);
        sb.append(", mDefaultEquityAllocationAmount=").append(mDefaultEquityAllocationAmount);
        sb.append(", mMinimumEquityAllocationAmount=").append(mMinimumEquityAllocationAmount);
        sb.append(", mMaximumCopyByFixedLotAmount=").append(mMaximumCopyByFixedLotAmount);
        sb.append(", mCopyType=").append(mCopyType);
        sb.append(", mFollowersCount=").append(mFollowersCount);
        sb.append(", mCopiersCount=").append(mCopiersCount);
        sb.append(", mRank=").append(mRank);
        sb.append('}');
        return sb.toString();
    }
}
