/*
 * Holds one trade link that ties a position, by its ID, to a guru nickname, a master's nickname
 * and avatar, the master's stop loss and take profit rates, and an Integer link type. It is a
 * mutable record: setters store values unchanged, getters return them, and all fields start as
 * null.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

/**
 * Class holding information on the trade link.
 */
public class RawTradeLink {

  private Long mPositionID;
  private String mGuruNickname;
  private String mMasterNickname;
  private String mMasterAvatar;
  private Integer mTradeLinkType;
  /**
   * The rates are BigDecimal so exact decimal values are kept; equals on them also compares scale,
   * so 1.5 and 1.50 are not equal.
   */
  private BigDecimal mMasterStopLossRate;
  private BigDecimal mMasterTakeProfitRate;

  public RawTradeLink() {
  }

  public String getGuruNickname() {
    return mGuruNickname;
  }

  public void setGuruNickname(String guruNickname) {
    mGuruNickname = guruNickname;
  }

  public String getMasterNickname() {
    return mMasterNickname;
  }

  public void setMasterNickname(String masterNickname) {
    this.mMasterNickname = masterNickname;
  }

  public BigDecimal getMasterStopLossRate() {
    return mMasterStopLossRate;
  }

  public void setMasterStopLossRate(BigDecimal masterStopLossRate) {
    this.mMasterStopLossRate = masterStopLossRate;
  }

  public BigDecimal getMasterTakeProfitRate() {
    return mMasterTakeProfitRate;
  }

  public void setMasterTakeProfitRate(BigDecimal masterTakeProfitRate) {
    this.mMasterTakeProfitRate = masterTakeProfitRate;
  }

  public String getMasterAvatar() {
    return mMasterAvatar;
  }

  public void setMasterAvatar(String mMasterAvatar) {
    // The parameter shares the field's name, so the this qualifier is what makes the assignment
    // reach the field instead of the parameter itself.
    this.mMasterAvatar = mMasterAvatar;
  }

  public Long getPositionID() {
    return mPositionID;
  }

  public void setPositionID(Long positionID) {
    this.mPositionID = positionID;
  }

  public Integer getTradeLinkType() {
    return mTradeLinkType;
  }

  public void setTradeLinkType(Integer tradeLinkType) {
    this.mTradeLinkType = tradeLinkType;
  }

  @Override
public String toString() {
    // The avatar field is not included in this output.
    final StringBuffer sb = new StringBuffer("RawTradeLink{");
    sb.append("mGuruNickname='").append(mGuruNickname).append('\'');
    sb.append(", mPositionID=").append(mPositionID);
    sb.append(", mMasterNickname='").append(mMasterNickname).append('\'');
    sb.append(", mTradeLinkType=").append(mTradeLinkType);
    sb.append(", mMasterStopLossRate=").append(mMasterStopLossRate);
    sb.append(", mMasterTakeProfitRate=").append(mMasterTakeProfitRate);
    sb.append('}');
    return sb.toString();
  }
}
