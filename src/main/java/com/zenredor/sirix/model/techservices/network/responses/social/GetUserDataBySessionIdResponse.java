/*
 * Holds the raw user data returned for a session; unlike most responses here, it can be replaced
 * after construction through its setter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawUserData;

public class GetUserDataBySessionIdResponse {

    private RawUserData mRawUserData;

    public GetUserDataBySessionIdResponse(RawUserData rawUserData) {
        mRawUserData = rawUserData;
    }

    public RawUserData getRawUserData() {
        return mRawUserData;
    }

    /**
     * The parameter shadows the field's name, so the this. qualifier is what makes the assignment
     * reach the field.
     */
    public void setRawUserData(RawUserData mRawUserData) {
        this.mRawUserData = mRawUserData;
    }

    @Override
    public String toString() {
        // A null user data prints as "mRawUserData=null" instead of throwing.
        final StringBuffer sb = new StringBuffer("GetUserDataBySessionIdResponse{");
        sb.append("mRawUserData=").append(mRawUserData);
        sb.append('}');
        return sb.toString();
    }

}
