package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class UserDetails {

    @SerializedName("Nickname")
    String nickname;

    @SerializedName("Avatar")
    String avatar;

    /**
     * This field is package-private so that SocialUserDetailsDataObject can read and write it
     * directly. Absent keys leave false, null or 0.0.
     */
    @SerializedName("IsEnabled")
    boolean isEnabled;

    @SerializedName("MetaJoinDate")
    Calendar metaJoinDate;

    @SerializedName("RiskLevel")
    double riskLevel;
}
