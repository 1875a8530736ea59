/*
 * Holds a server reply's success flag, read by Gson from the JSON key "success", together with a
 * data string. Both come from the constructor, and there are no setters.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("success")
    private boolean mSuccess;

    private String mData;

    public BaseResponse(boolean mSuccess, String mData) {
        super();
        this.mSuccess = mSuccess;
        this.mData = mData;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getData() {
        return mData;
    }
}
