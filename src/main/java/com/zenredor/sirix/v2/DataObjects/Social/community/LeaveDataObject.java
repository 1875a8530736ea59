package com.zenredor.sirix.v2.DataObjects.Social.community;

import com.google.gson.annotations.SerializedName;

/**
 * Mapped data object for leave community request
 */
public class LeaveDataObject {
    // region Properties
    @SerializedName("Message")
    private String messageId;

    /**
     * Bound from the lowercase "success" key while the other field reads "Message"; the two key
     * spellings differ and must match the payload exactly.
     */
    @SerializedName("success")
    private boolean success;
    // endregion Properties

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the value of the "Message" key; it stays null when the payload has no such key.
     */
    public String getMessageId() {
        return messageId;
    }
}
