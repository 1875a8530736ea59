/*
 * Holds the raw social stream from a response, set only by the constructor and returned by the
 * getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawSocialStream;

/**
 * Pojo class for interpretation response of proxy protocol `SocialStream`
 * <p/>
 * {@link com.zenredor.sirix.model.backend.rawdata.social.RawSocialStream}
 ***************************************************************************/
public class SocialStreamResponse {

    /**
     * Stored by reference with no null check, so callers of the getter should handle null.
     */
    private RawSocialStream mSocialStream;

    public RawSocialStream getSocialStream() {
        return mSocialStream;
    }

    public SocialStreamResponse(RawSocialStream socialStream) {
        mSocialStream = socialStream;
    }

    @Override
    public String toString() {
        // Delegates to the stream's toString for content; a null stream prints as "null" and does
        // not throw.
        final StringBuffer sb = new StringBuffer("SocialStreamResponse{");
        sb.append("mSocialStream=").append(mSocialStream);
        sb.append('}');
        return sb.toString();
    }
}
