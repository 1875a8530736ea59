/*
 * Turns the root JSON object of a server reply into a GetUserFriendsResponse by mapping its "Data"
 * member onto Friends with the given Gson instance.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social.community;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.rawdata.social.community.Friends;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.ErrorParser;
import com.zenredor.sirix.model.techservices.network.responses.social.community.GetUserFriendsResponse;

public class GetFriendsParser extends ErrorParser<GetUserFriendsResponse> {

    @Override
    protected GetUserFriendsResponse parseRootJsonObject(Gson gson, JsonParser parser, JsonObject rootJson) throws FailureRequestException {
        // Gson's JsonObject.get returns null when "Data" is absent, so such a reply ends in a
        // NullPointerException here rather than a FailureRequestException.
        JsonObject childData = rootJson.get("Data").getAsJsonObject();
        Friends friends = gson.fromJson(childData, Friends.class);

        return new GetUserFriendsResponse(friends);
    }
}
