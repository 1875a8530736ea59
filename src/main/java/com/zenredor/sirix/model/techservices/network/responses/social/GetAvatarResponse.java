/*
 * Carries avatar bytes; the getter returns the stored array itself, so changes to it show through
 * here.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

public class GetAvatarResponse {
    byte[] mAvatarBytes;

    public GetAvatarResponse(byte[] avatarBytes) {
        mAvatarBytes = avatarBytes;
    }

    public byte[] getAvatarBytes() {
        return mAvatarBytes;
    }

}
