/*
 * Holds a social trading user's profile as a mutable record: setters store each value unchanged,
 * getters return it, and toString prints all eleven fields. Every field is a reference type that
 * starts as null, so each getter can return null for data that was never set.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Information about the user .
 */
public class RawSocialUser {

  private String mAvatar;
  private String mCountry;
  /**
   * The two flags are boxed Booleans. Boolean.TRUE.equals(getIsCopyAllowed()) tests them without
   * the NullPointerException that unboxing a null value would throw.
   */
  private Boolean mIsCopyAllowed;
  private Boolean mIsEnabled;
  /**
   * Two separate join dates are kept, and the class never relates one to the other. Getters hand
   * back the stored Calendar objects, so changes a caller makes to them show up in this user.
   */
  private Calendar mJoinDate;
  private Calendar mMetaJoinDate;
  private String mNickname;
  private String mPersonalDescription;
  /**
   * Proficiency is an Integer level while risk is a BigDecimal, so risk can carry fractional
   * values such as 2.5 that proficiency cannot.
   */
  private Integer mProficiencyLevel;
  private BigDecimal mRiskLevel;
  private String mStrategyDescription;


  /**
   * Sets nothing; every field stays null until its setter runs.
   */
  public RawSocialUser() {
  }

  /**
   * Returns the avatar.
   *
   * @return url str.
   */
  public String getAvatar() {
    return mAvatar;
  }

  /**
   * @param avatar url
   */
  public void setAvatar(String avatar) {
    this.mAvatar = avatar;
  }

  public String getCountry() {
    return mCountry;
  }

  /**
   *
   * @param country name
   */
  public void setCountry(String country) {
    this.mCountry = country;
  }

  /**
   * @return TRUE if Guru is allowed to copy his trades othet traders
   */
  public Boolean getIsCopyAllowed() {
    return mIsCopyAllowed;
  }

  /**
   * @param isCopyAllowed is allowed to be copied
   */
  public void setIsCopyAllowed(Boolean isCopyAllowed) {
    this.mIsCopyAllowed = isCopyAllowed;
  }

  public Boolean getIsEnabled() {
    return mIsEnabled;
  }


  public void setIsEnabled(Boolean enabled) {
    mIsEnabled = enabled;
  }

  public Calendar getJoinDate() {
    return mJoinDate;
  }

  public void setJoinDate(Calendar joinDate) {
    this.mJoinDate = joinDate;
  }

  public Calendar getMetaJoinDate() {
    return mMetaJoinDate;
  }

  public void setMetaJoinDate(Calendar metaJoinDate) {
    this.mMetaJoinDate = metaJoinDate;
  }

  public String getNickname() {
    return mNickname;
  }

  public void setNickname(String nickname) {
    mNickname = nickname;
  }

  public String getPersonalDescription() {
    return mPersonalDescription;
  }

  public void setPersonalDescription(String personalDescription) {
    this.mPersonalDescription = personalDescription;
  }

  /**
   * Returns the proficiency level
   *
   * @return the proficiency level
   */
  public Integer getProficiencyLevel() {
    return mProficiencyLevel;
  }

  public void setProficiencyLevel(Integer proficiencyLevel) {
    this.mProficiencyLevel = proficiencyLevel;
  }

  /**
   * @return risk level
   */
  public BigDecimal getRiskLevel() {
    return mRiskLevel;
  }

  /**
   * @param riskLevel risk level
   */
  public void setRiskLevel(BigDecimal riskLevel) {
    this.mRiskLevel = riskLevel;
  }

  /**
   * @return the trading strategy description
   */
  public String getStrategyDescription() {
    return mStrategyDescription;
  }

  /**
   * Set trading strategy description
   *
   * @param strategyDescription string
   */
  public void setStrategyDescription(String strategyDescription) {
    this.mStrategyDescription = strategyDescription;
  }

  @Override
public String toString() {
    // Field order in the output differs from declaration order. String values are wrapped in
    // single quotes, while Booleans, Calendars and numbers are not.
    final StringBuffer sb = new StringBuffer("RawSocialUser{");
    sb.append("mAvatar='").append(mAvatar).append('\'');
    sb.append(", mNickname='").append(mNickname).append('\'');
    sb.append(", mIsEnabled=").append(mIsEnabled);
    sb.append(", mCountry='").append(mCountry).append('\'');
    sb.append(", mJoinDate=").append(mJoinDate);
    sb.append(", mMetaJoinDate=").append(mMetaJoinDate);
    sb.append(", mProficiencyLevel=").append(mProficiencyLevel);
    sb.append(", mRiskLevel=").append(mRiskLevel);
    sb.append(", mPersonalDescription='").append(mPersonalDescription).append('\'');
    sb.append(", mStrategyDescription='").append(mStrategyDescription).append('\'');
    sb.append(", mIsCopyAllowed=").append(mIsCopyAllowed);
    sb.append('}');
    return sb.toString();
  }
}
