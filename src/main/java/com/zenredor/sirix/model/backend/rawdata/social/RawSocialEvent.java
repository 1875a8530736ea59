/*
 * Carries one social-feed trade event as a mutable, Serializable record that is filled field by
 * field through setters and read back through getters, without validation or conversion. Every
 * field is a boxed or reference type, so null marks a value that was never set. All of the field
 * types (String, BigDecimal, Long, Integer, Boolean, Calendar) are themselves Serializable, which
 * lets the whole object be serialized. toString lists every field for logging.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * No custom readObject or writeObject is defined, so default field-by-field Java serialization
 * applies.
 */
public class RawSocialEvent implements Serializable {

  private String mAvatarURL;
  private String mInstrumentName;
  /**
   * Stop loss and take profit are BigDecimal, while the price, open price, close price and
   * profit-and-loss values below are kept as Strings, so callers must parse those before doing
   * arithmetic.
   */
  private BigDecimal mStopLoss;
  private BigDecimal mTakeProfit;
  private String mNickname;
  /**
   * Boxed Long, so a missing hash is null, and unboxing it into a long throws
   * NullPointerException.
   */
  private Long mTradeHash;

  private Integer mTradeType;
  private Integer mTradeActionType;
  private Integer mTradeState;

  /**
   * The Calendar getters return the stored instance itself, so a caller that changes the returned
   * Calendar changes this event too.
   */
  private Calendar mTimeStamp;
  private Calendar mOpenTime;
  private String mCountryCode;

  private String mPL;

  private String mClosePrice;
  private Calendar mCloseTime;
  /**
   * The Boolean flags here are boxed: getIsPartial or getIsCopied on an unset event yields null,
   * and testing that value directly in an if statement throws NullPointerException.
   */
  private Boolean mIsPartial;
  private Integer mNumberOfCopiedPositions;
  private String mPrice;
  /**
   * Read and written only through getExpiration and setExpiration.
   */
  private Calendar mExperation;
  private Calendar mPendingOpenTime;
  /**
   * Pending type is an Integer here but a primitive int in RawProfilePendingTrades, so only this
   * class can report an unset pending type as null.
   */
  private Integer mPendingType;

  private Boolean mIsCopied;
  private String mOpenPrice;


  public String getAvatarURL() {
    return mAvatarURL;
  }

  public void setAvatarURL(String avatarURL) {
    this.mAvatarURL = avatarURL;
  }

  public String getCountryCode() {
    return mCountryCode;
  }

  public void setCountryCode(String countryCode) {
    this.mCountryCode = countryCode;
  }

  public String getInstrumentName() {
    return mInstrumentName;
  }

  public void setInstrumentName(String instrumentName) {
    this.mInstrumentName = instrumentName;
  }

  public Boolean getIsCopied() {
    return mIsCopied;
  }

  public void setIsCopied(Boolean isCopied) {
    mIsCopied = isCopied;
  }

  public String getNickname() {
    return mNickname;
  }

  public void setNickname(String nickname) {
    this.mNickname = nickname;
  }

  public String getOpenPrice() {
    return mOpenPrice;
  }

  public void setOpenPrice(String openPrice) {
    mOpenPrice = openPrice;
  }

  public Calendar getOpenTime() {
    return mOpenTime;
  }

  public void setOpenTime(Calendar openTime) {
    this.mOpenTime = openTime;
  }

  public BigDecimal getStopLoss() {
    return mStopLoss;
  }

  public void setStopLoss(BigDecimal stopLoss) {
    this.mStopLoss = stopLoss;
  }

  public BigDecimal getTakeProfit() {
    return mTakeProfit;
  }

  public void setTakeProfit(BigDecimal takeProfit) {
    this.mTakeProfit = takeProfit;
  }

  public Calendar getTimeStamp() {
    return mTimeStamp;
  }

  public void setTimeStamp(Calendar timeStamp) {
    this.mTimeStamp = timeStamp;
  }

  public Integer getTradeActionType() {
    return mTradeActionType;
  }

  public void setTradeActionType(Integer tradeActionType) {
    this.mTradeActionType = tradeActionType;
  }

  public Long getTradeHash() {
    return mTradeHash;
  }

  public void setTradeHash(Long tradeHash) {
    mTradeHash = tradeHash;
  }

  public Integer getTradeState() {
    return mTradeState;
  }

  public void setTradeState(Integer tradeState) {
    this.mTradeState = tradeState;
  }

  public Integer getTradeType() {
    return mTradeType;
  }

  public void setTradeType(Integer tradeType) {
    this.mTradeType = tradeType;
  }

  public void setPL(String PL){
    mPL = PL;
  }

  public String getPL(){
    return mPL;
  }

  public void setClosePrice(String closePrice) {
    mClosePrice = closePrice;
  }

  public String getClosePrice(){
    return mClosePrice;
  }

  public void setCloseTime(Calendar closeTime) {
    mCloseTime = closeTime;
  }

  public Calendar getCloseTime(){
    return mCloseTime;
  }

  public void setIsPartial(Boolean isPartial) {
    mIsPartial = isPartial;
  }

  public Boolean getIsPartial(){
    return mIsPartial;
  }

  public void setNumberOfCopiedPositions(Integer numberOfCopiedPositions) {
    mNumberOfCopiedPositions = numberOfCopiedPositions;
  }

  public Integer getNumberOfCopiedPositions(){
    return mNumberOfCopiedPositions;
  }

  public void setPrice(String price) {
    mPrice = price;
  }

  public String getPrice(){
    return mPrice;
  }

  public void setExpiration(Calendar expiration) {
    mExperation = expiration;
  }

  public Calendar getExpiration(){
    return mExperation;
  }

  public void setPendingType(Integer pendingType) {
    mPendingType = pendingType;
  }

  public Integer getPendingType(){
    return mPendingType;
  }

  public void setPendingOpenTime(Calendar pendingOpenTime) {
    mPendingOpenTime = pendingOpenTime;
  }

  public Calendar getPendingOpenTime(){
    return mPendingOpenTime;
  }

  @Override
public String toString() {
    // Builds a single-line dump under the label RawSocialAction. StringBuffer.append writes the
    // word null for unset fields, and most String fields are wrapped in single quotes. For
    // example, an event with only mNickname set to abc prints mNickname='abc' and null for every
    // other field.
    final StringBuffer sb = new StringBuffer("RawSocialAction{");
    sb.append("mAvatarURL='").append(mAvatarURL).append('\'');
    sb.append(", mOpenPrice='").append(mOpenPrice).append('\'');
    sb.append(", mTradeState=").append(mTradeState);
    sb.append(", mOpenTime=").append(mOpenTime);
    sb.append(", mTradeActionType=").append(mTradeActionType);
    sb.append(", mStopLoss=").append(mStopLoss);
    sb.append(", mTakeProfit=").append(mTakeProfit);
    sb.append(", mTradeType=").append(mTradeType);
    sb.append(", mTimeStamp=").append(mTimeStamp);
    sb.append(", mNickname='").append(mNickname).append('\'');
    sb.append(", mCountryCode='").append(mCountryCode).append('\'');
    sb.append(", mTradeHash=").append(mTradeHash);
    sb.append(", mIsCopied=").append(mIsCopied);
    sb.append(", mInstrumentName='").append(mInstrumentName).append('\'');
    sb.append(", mPL=").append(mPL);
    sb.append(", mClosePrice='").append(mClosePrice).append('\'');
    sb.append(", mCloseTime=").append(mCloseTime);
    sb.append(", mIsPartial=").append(mIsPartial);
    sb.append(", mNumberOfCopiedPositions=").append(mNumberOfCopiedPositions);
    sb.append(", mPrice='").append(mPrice).append('\'');
    sb.append(", mExperation=").append(mExperation);
    sb.append(", mPendingType=").append(mPendingType);
    sb.append(", mPendingOpenTime=").append(mPendingOpenTime);
    sb.append('}');
    return sb.toString();
  }
}
