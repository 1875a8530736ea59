/*
 * Holds one entry of a best-performer list as a mutable record: setters store values unchanged,
 * getters return them, and toString prints all six fields for logging.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

/**
 * Information about the Best performers
 */
public class RawSocialPerformer {
  /**
   * The added reason is an Integer code that nothing in this class interprets, and like every
   * field here it stays null until set.
   */
  private Integer mAddedReason;
  private String mNickname;
  /**
   * Profit is a BigDecimal so the exact decimal value survives. Compare it with compareTo rather
   * than equals, since equals also compares scale, so 1.0 and 1.00 are not equal.
   */
  private BigDecimal mProfit;
  private Integer mCopiers;
  private String mAvatar;
  private String mCountry;

  public Integer getAddedReason() {
    return mAddedReason;
  }

  public void setAddedReason(Integer addedReason) {
    this.mAddedReason = addedReason;
  }

  public String getAvatar() {
    return mAvatar;
  }

  /**
   * @param avatar
   *            Url
   */
  public void setAvatar(String avatar) {
    this.mAvatar = avatar;
  }

  public Integer getCopiers() {
    return mCopiers;
  }

  /**
   * @param copiers
   *            copiers number
   */
  public void setCopiers(Integer copiers) {
    this.mCopiers = copiers;
  }

  public String getCountry() {
    return mCountry;
  }

  /**
   * @param country
   *            name
   */
  public void setCountry(String country) {
    this.mCountry = country;
  }

  public String getNickname() {
    return mNickname;
  }

  /**
   * @param nickname
   *            of performer
   */
  public void setNickname(String nickname) {
    this.mNickname = nickname;
  }

  public BigDecimal getProfit() {
    return mProfit;
  }

  public void setProfit(BigDecimal profit) {
    this.mProfit = profit;
  }

  @Override
public String toString() {
    // Unset fields print as null; the String fields are quoted and the numeric ones are not.
    final StringBuffer sb = new StringBuffer("RawSocialPerformer{");
    sb.append("mAddedReason=").append(mAddedReason);
    sb.append(", mNickname='").append(mNickname).append('\'');
    sb.append(", mProfit=").append(mProfit);
    sb.append(", mCopiers=").append(mCopiers);
    sb.append(", mAvatar='").append(mAvatar).append('\'');
    sb.append(", mCountry='").append(mCountry).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
