/*
 * Holds one pending trade for a profile as a plain mutable record: the no-argument constructor
 * leaves every field unset, setters fill each one, and getters read it back with no checks or
 * derived values.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

public class RawProfilePendingTrades {

  private String mInstrumentName;
  private BigDecimal mPrice;
  private String mNickname;
  /**
   * The two type codes are primitive ints, so a record whose setters were never called reports 0
   * for both rather than null.
   */
  private int mTradeType;
  private int mPendingType;

  public RawProfilePendingTrades() {
  }

  public String getInstrumentName() {
    return mInstrumentName;
  }

  public BigDecimal getPrice() {
    return mPrice;
  }

  public String getNickname() {
    return mNickname;
  }

  public int getTradeType() {
    return mTradeType;
  }

  public int getPendingType() {
    return mPendingType;
  }

  public void setInstrumentName(String instrumentName) {
    this.mInstrumentName = instrumentName;
  }

  public void setPrice(BigDecimal price) {
    this.mPrice = price;
  }

  public void setNickname(String nickname) {
    this.mNickname = nickname;
  }

  public void setTradeType(int tradeType) {
    this.mTradeType = tradeType;
  }

  public void setPendingType(int pendingType) {
    this.mPendingType = pendingType;
  }
}
