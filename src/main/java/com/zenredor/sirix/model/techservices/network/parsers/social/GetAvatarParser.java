/*
 * Wraps the raw bytes handed to parse into a GetAvatarResponse, with no JSON handling and no check
 * on length or content.
 */
package com.zenredor.sirix.model.techservices.network.parsers.social;

import com.zenredor.sirix.model.techservices.network.parsers.ByteArrayParser;
import com.zenredor.sirix.model.techservices.network.responses.social.GetAvatarResponse;

public class GetAvatarParser extends ByteArrayParser<GetAvatarResponse> {

    @Override
    public GetAvatarResponse parse(byte[] byteArray) {
        return new GetAvatarResponse(byteArray);
    }
}
