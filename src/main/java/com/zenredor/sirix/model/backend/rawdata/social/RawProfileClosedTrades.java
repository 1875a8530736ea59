package com.zenredor.sirix.model.backend.rawdata.social;

import java.math.BigDecimal;

// -------------------------------------------------------------
// ProfileClosedTrades Class
// -------------------------------------------------------------

public class RawProfileClosedTrades {

    /**
     * Both the action type and the trade type are plain ints, so each reads as 0 until it is set.
     */
    private int mTradeActionType;
    private String mInstrumentName;
    /**
     * The only field that can be null without being set.
     */
    private BigDecimal mPL;

    private int mTradeType;
    private String mNickname;

    /**
     * @param type the mTradeType to set
     */
    public void setTradeType(int type) {
        // Stores the value as given. No range of valid values is checked here.
        mTradeType = type;
    }

    /**
     * @return the mTradeType
     */
    public int getTradeType() {
        return mTradeType;
    }

    /**
     * @param nickname the mNickname to set
     */
    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    /**
     * @return the mNickname
     */
    public String getNickname() {
        // Returns null until setNickname is called.
        return mNickname;
    }

    // //////////////////////////////////////////////////////////////// SETTERS / GETTERS

    /**
     * @return the mInstrumentName
     */
    public String getInstrumentName() {
        return mInstrumentName;
    }

    /**
     * @return the mTradeActionType
     */
    public int getTradeActionType() {
        return mTradeActionType;
    }

    /**
     * @return the mPL
     */
    public BigDecimal getPL() {
        return mPL;
    }

    /**
     * @param instrumentName the mInstrumentName to set
     */
    public void setInstrumentName(String instrumentName) {
        mInstrumentName = instrumentName;
    }

    /**
     * @param tradeActionType the mTradeActionType to set
     */
    public void setTradeActionType(int tradeActionType) {
        mTradeActionType = tradeActionType;
    }

    /**
     * @param pL the mPL to set
     */
    public void setPL(BigDecimal pL) {
        // Stores the value as given, including null or a negative loss.
        mPL = pL;
    }
}
