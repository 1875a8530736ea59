package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Helper class to access respective data objects of social trading server response
 */
public class UserFriendsDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    public UserFriends data;

    public ArrayList<SocialTraderMasterDataObject> getUserFriends(){
       // Null when "Data" is absent. The list may also be null if "UserFriends" is missing.
       return data != null ? data.friends : null;
    }


    public class UserFriends {

        /**
         * Each friend reuses the trader model, so fields missing from the friend payload keep
         * their defaults.
         */
        @SerializedName("UserFriends")
        public ArrayList<SocialTraderMasterDataObject> friends;
    }
}
