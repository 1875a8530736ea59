/*
 * Holds the raw user profile from a profile-page response, set only through the constructor and
 * read back by the getter.
 */
package com.zenredor.sirix.model.techservices.network.responses.social;

import com.zenredor.sirix.model.backend.rawdata.social.RawUserProfile;

public class GetUserProfilePageResponse {

    private RawUserProfile mUserProfile;

    public RawUserProfile getUserProfile() {
        return mUserProfile;
    }

    public GetUserProfilePageResponse(RawUserProfile userProfile) {
        mUserProfile = userProfile;
    }


    @Override
    public String toString() {
        // Output depends on the profile's toString; a null profile yields
        // "GetUserProfilePageResponse{mUserProfile=null}".
        final StringBuffer sb = new StringBuffer("GetUserProfilePageResponse{");
        sb.append("mUserProfile=").append(mUserProfile);
        sb.append('}');
        return sb.toString();
    }

}
