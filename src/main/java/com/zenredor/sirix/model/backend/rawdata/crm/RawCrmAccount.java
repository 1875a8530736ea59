package com.zenredor.sirix.model.backend.rawdata.crm;

/**
 *******************************************************************************
 * An object that contains all information about an account.
 *******************************************************************************
 */
public class RawCrmAccount {

    /**
     * Account name to trade.
     */
    private String  mAccount;

    /**
     * Platform id account is related to.
     */
    private String  mTradingPlatformId;

    /**
     * @return Account name to trade.
     */
    public String getAccount() {
        // May be null; nothing here sets a default value.
        return mAccount;
    }

    /**
     * @param account Account name to trade.
     */
    public void setAccount(final String account) {
        mAccount = account;
    }

    /**
     * @return Platform id account is related to.
     */
    public String getTradingPlatformId() {
        return mTradingPlatformId;
    }

    /**
     * @param tradingPlatformId Platform id account is related to.
     */
    public void setTradingPlatformId(final String tradingPlatformId) {
        mTradingPlatformId = tradingPlatformId;
    }

    /**
     * Prints both fields in quotes, so a null field shows as 'null' and an empty string shows as
     * ''.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RawCrmAccount{");
        sb.append("mAccount='").append(mAccount).append('\'');
        sb.append(", mTradingPlatformId='").append(mTradingPlatformId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Two accounts are equal only when the account name and the platform id both match, with null
     * matching only null.
     */
    @Override
    public boolean equals(final Object o) {

        // The starting value is true, so any object that passes both field checks below stays
        // equal.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if ((o == null) || getClass() != o.getClass()) {
            result = false;
        } else {
            final RawCrmAccount that = (RawCrmAccount) o;
            if (mAccount != null ? ! mAccount.equals(that.mAccount) : that.mAccount != null) {
                result = false;
            } else if (mTradingPlatformId != null ? ! mTradingPlatformId.equals(that.mTradingPlatformId)
                    : that.mTradingPlatformId != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses the same two fields as equals, so equal accounts always hash alike and can be used as
     * map keys.
     */
    @Override
    public int hashCode() {
        int result;
        result = (mAccount != null ? mAccount.hashCode() : 0);
        // Combines the two fields with a factor of 31. For example, name hash 2 and platform hash
        // 5 give 31 * 2 + 5 = 67.
        result = (31 * result) + (mTradingPlatformId != null ? mTradingPlatformId.hashCode() : 0);
        return result;
    }
}
