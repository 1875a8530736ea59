/*
 * Builds the paged request for a user's friends list on the GetFriends path. The constructor
 * stores nickname, kind, start nickname, page length and time frame with the session id, and
 * getPayload turns them into form text whose reply GetFriendsParser reads.
 */
package com.zenredor.sirix.model.techservices.network.requests.social.community;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.techservices.network.parsers.social.community.GetFriendsParser;
import com.zenredor.sirix.model.techservices.network.requests.SessionRequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.community.GetUserFriendsResponse;

public class GetFriendsDescriptor extends SessionRequestDescriptor<GetUserFriendsResponse> {

    private String mNickname;
    private int mKind;
    private String mStartUserNickname;
    private int mLength;
    private TimeFrame mTimeFrame;

    public GetFriendsDescriptor(String nickname, int kind, String startUserNickname,
            int length, TimeFrame timeFrame, String sessionId) {
        super(new GetFriendsParser(), sessionId);
        mNickname = nickname;
        mKind = kind;
        mStartUserNickname = startUserNickname;
        mLength = length;
        mTimeFrame = timeFrame;
    }

    @Override
    public String getUrl() {
        return "/UserProfile/GetFriends";
    }

    @Override
    protected String getPayload() {
        // A null start nickname drops the startUserNickname key entirely. The time frame is sent
        // as its enum ordinal, so reordering the TimeFrame constants changes the number sent.
        String payload = "nickname=" + mNickname + "&kind=" + mKind
                + (mStartUserNickname != null ? "&startUserNickname=" + mStartUserNickname : "")
                + "&length=" + mLength + "&timeFrame="
                + mTimeFrame.ordinal();
        // The session part goes first, then this descriptor's pairs, then a trailing '&'.
        payload = super.getPayload() + payload + "&";

        return payload;
    }

}
