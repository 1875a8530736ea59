/*
 * Checked exception for a failed request that carries its failure details as a RequestFailedInfo
 * object alongside an optional message.
 */
package com.zenredor.sirix.model.techservices.network.exceptions;

import androidx.annotation.NonNull;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;

import veldedor.core.ObjectUtils;

/**
 * Carries the failure details that callers read through getRequestFailedInfo(); the info is required and
 * non-null.
 */
public class FailureRequestException extends Exception {

    private final RequestFailedInfo mRequestFailedInfo;

    public FailureRequestException(@NonNull RequestFailedInfo requestFailedInfo) {
        mRequestFailedInfo = ObjectUtils.notNull(requestFailedInfo);
    }

    /**
     * The message goes to Exception's detail message, while the info is stored separately.
     */
    public FailureRequestException(String message, @NonNull RequestFailedInfo requestFailedInfo) {
        super(message);
        mRequestFailedInfo = ObjectUtils.notNull(requestFailedInfo);
    }

    @NonNull
    public RequestFailedInfo getRequestFailedInfo() {
        return mRequestFailedInfo;
    }

}
