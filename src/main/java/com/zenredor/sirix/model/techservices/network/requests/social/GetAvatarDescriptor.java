/*
 * Describes a request for an avatar by name, built without a session ID. The name is URL-encoded
 * into the imageQuery parameter, and the reply is parsed into a GetAvatarResponse.
 */
package com.zenredor.sirix.model.techservices.network.requests.social;

import com.zenredor.sirix.model.techservices.network.parsers.social.GetAvatarParser;
import com.zenredor.sirix.model.techservices.network.requests.RequestDescriptor;
import com.zenredor.sirix.model.techservices.network.responses.social.GetAvatarResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Obtains an avatar from the server
 */
public class GetAvatarDescriptor extends RequestDescriptor<GetAvatarResponse> {

    private final String mAvatarName;

    public GetAvatarDescriptor(String avatarName) {
        super(new GetAvatarParser());
        mAvatarName = avatarName;
    }

    @Override
    public String getUrl() {
        return "/Avatars/GetAvatar";
    }

    @Override
    protected String getPayload() {
        // For example, the avatar name "my pic" yields imageQuery=my+pic&, and a null name yields
        // imageQuery=null&.
        return "imageQuery=" + encode(mAvatarName) + "&";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
