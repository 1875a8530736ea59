/*
 * Collects what is known about one user: the profile as a RawSocialUser, a list of trade links, a
 * list of trader master names as Strings, and four copy-trading amounts. Setters store the
 * references they receive, so a list passed in stays shared with the caller, and getters return
 * those same instances.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.util.List;

/**
 * A model holding information about a User's Information
 */
public class RawUserData {

  private List<String> mTraderMasters;
  private RawSocialUser mUserDetails;
  private List<RawTradeLink> mTradesLiks;
  /**
   * The allocation amounts are primitives, so an unset instance reports 0 for the int amounts and
   * 0.0 for the double lot amounts, with no way to tell an unset value from a real zero.
   */
  private int mDefaultEquityAllocationAmount;
  private int mMinimumEquityAllocationAmount;
  private double mDefaultCopyByFixedLotAmount;
  private double mMaximumCopyByFixedLotAmount;

  public RawUserData() {
  }

  @Override
public String toString() {
    // Nested objects print through their own toString, so mUserDetails expands to a
    // RawSocialUser{...} block, and each list prints through its own toString, or as null when
    // unset.
    final StringBuffer sb = new StringBuffer("RawUserData{");
    sb.append("mTraderMasters=").append(mTraderMasters);
    sb.append(", mUserDetails=").append(mUserDetails);
    sb.append(", mTradesLinks=").append(mTradesLiks);
    sb.append(", mDefaultEquityAllocationAmount=").append(mDefaultEquityAllocationAmount);
    sb.append(", mMinimumEquityAllocationAmount=").append(mMinimumEquityAllocationAmount);
    sb.append(", mDefaultCopyByFixedLotAmount=").append(mDefaultCopyByFixedLotAmount);
    sb.append(", mMaximumCopyByFixedLotAmount=").append(mMaximumCopyByFixedLotAmount);
    sb.append('}');
    return sb.toString();
  }

  public void setUserDetails(RawSocialUser userDetails) {
    mUserDetails = userDetails;
  }

  public void setTradesLinks(List<RawTradeLink> tradeLinks) {
    mTradesLiks = tradeLinks;
  }

  public void setTraderMasters(List<String> traderMasters) {
    mTraderMasters = traderMasters;
  }

  public RawSocialUser getUserDetails() {
    return mUserDetails;
  }

  public List<RawTradeLink> getTradesLinks() {
    return mTradesLiks;
  }

  public List<String> getTraderMasters() {
    return mTraderMasters;
  }

  public int getDefaultEquityAllocationAmount() {
    return mDefaultEquityAllocationAmount;
  }

  public void setDefaultEquityAllocationAmount(int defaultEquityAllocationAmount) {
    mDefaultEquityAllocationAmount = defaultEquityAllocationAmount;
  }

  public int getMinimumEquityAllocationAmount() {
    return mMinimumEquityAllocationAmount;
  }

  public void setMinimumEquityAllocationAmount(int mMinimumEquityAllocationAmount) {
    // The parameter shadows the field of the same name, so this is required; without it the value
    // would go to the parameter and the field would stay 0.
    this.mMinimumEquityAllocationAmount = mMinimumEquityAllocationAmount;
  }

  public double getDefaultCopyByFixedLotAmount() {
    return mDefaultCopyByFixedLotAmount;
  }

  public void setDefaultCopyByFixedLotAmount(double mDefaultCopyByFixedLotAmount) {
    this.mDefaultCopyByFixedLotAmount = mDefaultCopyByFixedLotAmount;
  }

  public double getMaximumCopyByFixedLotAmount() {
    return mMaximumCopyByFixedLotAmount;
  }

  public void setMaximumCopyByFixedLotAmount(double maximumCopyByFixedLotAmount) {
    this.mMaximumCopyByFixedLotAmount = maximumCopyByFixedLotAmount;
  }
}
