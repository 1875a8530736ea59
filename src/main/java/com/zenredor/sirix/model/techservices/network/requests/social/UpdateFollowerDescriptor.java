/*
 * Builds the request that changes how a follower copies a master trader. It posts to the
 * UpdateFollower path with the master's nickname, the session part, server address, amount and
 * copy type, and its reply is read by the same parser used when adding a follower.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.techservices.network.parsers.social.AddFollowerParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.AddFollowerResponse;

import java.math.BigDecimal;

/**
 * Descriptor for the request that updates the copy settings of a follower.
 */
public class UpdateFollowerDescriptor extends SessionRequestDescriptor<AddFollowerResponse> {

    private final String mMasterNickName;
    private final String mWebServerAddress;
    private final BigDecimal mAmount;
    private final CopyType mCopyType;

    public UpdateFollowerDescriptor(String masterNickName, String sessionId,
            String webServerAddress, BigDecimal amount, CopyType copyType) {
        super(new AddFollowerParser(), sessionId);
        mMasterNickName = masterNickName;
        mWebServerAddress = webServerAddress;
        mAmount = amount;
        mCopyType = copyType;
    }

    @Override
    public String getUrl() {
        return "/Following/UpdateFollower";
    }

    @Override
    protected String getPayload() {
        // Joins the pairs with '&' and leaves a trailing '&'. The key after super.getPayload() has
        // no leading '&', so that inherited text must end with a separator. A null mCopyType
        // throws NullPointerException at typeValue.
        String payload = "";

        payload += "masterNickname=" + mMasterNickName;
        payload += "&" + super.getPayload();
        payload += "webServerAddress=" + mWebServerAddress;
        payload += "&amount=" + mAmount;
        payload += "&copyType=" + mCopyType.typeValue;
        payload += "&";

        return payload;
    }

}
