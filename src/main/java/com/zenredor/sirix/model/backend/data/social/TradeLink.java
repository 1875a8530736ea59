/*
 * Holds one trade link record: a position id, guru and master nicknames, the master's stop-loss
 * and take-profit rates, an avatar string and a TradeLinkType, plus the local id and state that
 * Stateful requires. Every field starts null and is filled only through setters, with no
 * validation except for the link type. setTradeLinkType takes an ordinal rather than the enum, so
 * stored integers decode by declaration order. Being Serializable, the record carries all its
 * fields, whose types are themselves serializable.
 */
package com.zenredor.sirix.model.backend.data.social;

import com.zenredor.sirix.model.content.BaseContentFacade;

import java.io.Serializable;
import java.math.BigDecimal;

public class TradeLink implements Stateful, Serializable {
    private String mGuruNickname;
    private Long mLocalId;
    private BaseContentFacade.State mLocalState;
    private Long mPositionID;
    private String mMasterNickname;
    /**
     * Stays null until setTradeLinkType receives a valid ordinal.
     */
    private TradeLinkType mTradeLinkType;
    /**
     * Null is allowed for both rates; nothing here checks that a value is positive.
     */
    private BigDecimal mMasterStopLossRate;
    private BigDecimal mMasterTakeProfitRate;
    private String mMasterAvatar;

    public String getGuruNickname() {
        return mGuruNickname;
    }

    public void setGuruNickname(String guruNickname) {
        mGuruNickname = guruNickname;
    }

    @Override
    public Long getLocalId() {
        return mLocalId;
    }

    @Override
    public void setLocalId(Long id) {
        mLocalId = id;
    }

    @Override
    public BaseContentFacade.State getLocalState() {
        return mLocalState;
    }

    @Override
    public void setLocalState(BaseContentFacade.State localState) {
        mLocalState = localState;
    }

    public String getMasterNickname() {
        return mMasterNickname;
    }

    public void setMasterNickname(String masterNickname) {
        mMasterNickname = masterNickname;
    }

    public BigDecimal getMasterStopLossRate() {
        return mMasterStopLossRate;
    }

    public void setMasterStopLossRate(BigDecimal masterStopLossRate) {
        mMasterStopLossRate = masterStopLossRate;
    }

    public BigDecimal getMasterTakeProfitRate() {
        return mMasterTakeProfitRate;
    }

    public void setMasterTakeProfitRate(BigDecimal masterTakeProfitRate) {
        mMasterTakeProfitRate = masterTakeProfitRate;
    }

    public Long getPositionID() {
        return mPositionID;
    }

    public void setPositionID(Long positionID) {
        mPositionID = positionID;
    }

    public TradeLinkType getTradeLinkType() {
        return mTradeLinkType;
    }

    /**
     * Decodes an ordinal by declaration order: 0 is LINKED, 1 UNLINKED, 2 MANUAL. A null, negative
     * or too large index, such as 3, is ignored and keeps the previous value instead of clearing
     * it. Reordering or inserting constants in TradeLinkType changes what stored indexes mean.
     */
    public void setTradeLinkType(Integer typeIndex) {
        if (typeIndex != null && typeIndex >= 0 && typeIndex < TradeLinkType.values().length) {
            mTradeLinkType = TradeLinkType.values()[typeIndex];
        }
    }

    public String getMasterAvatar() {
        return mMasterAvatar;
    }

    public void setMasterAvatar(String masterAvatar) {
        mMasterAvatar = masterAvatar;
    }

    @Override
    public String toString() {
        // Produces TradeLink{mGuruNickname='…', …} with the string fields in single quotes and
        // every field listed, nulls printed as "null".
        final StringBuffer sb = new StringBuffer("TradeLink{");
        sb.append("mGuruNickname='").append(mGuruNickname).append('\'');
        sb.append(", mLocalId=").append(mLocalId);
        sb.append(", mLocalState=").append(mLocalState);
        sb.append(", mPositionID=").append(mPositionID);
        sb.append(", mMasterNickname='").append(mMasterNickname).append('\'');
        sb.append(", mTradeLinkType=").append(mTradeLinkType);
        sb.append(", mMasterStopLossRate=").append(mMasterStopLossRate);
        sb.append(", mMasterTakeProfitRate=").append(mMasterTakeProfitRate);
        sb.append(", mMasterAvatar='").append(mMasterAvatar).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
