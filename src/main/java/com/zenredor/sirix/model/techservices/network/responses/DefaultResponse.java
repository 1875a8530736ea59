/*
 * Minimal reply holding only the success flag from the JSON key "success";
 * UpdateOpenPositionResponse builds on it.
 */
package com.zenredor.sirix.model.techservices.network.responses;

import com.google.gson.annotations.SerializedName;

public class DefaultResponse {

    @SerializedName("success")
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }
}
