/*
 * Enumerates the ways a backend request can fail and maps each reason to two Android string
 * resource ids: one for a user-facing message and one for an analytics label. httpStatusToReason
 * turns an HTTP status into a reason. RequestFailedInfo resolves the ids for display and parcels
 * the reason by its ordinal.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.model.R;

/**
 * RequestFailedInfo writes these constants to a Parcel by ordinal, so the writer and the reader
 * must see the same declaration order; inserting or reordering constants changes what a stored
 * ordinal decodes to.
 */
public enum RequestFailReason {
    NO_INTERNET_CONNECTION,
    SESSION_EXPIRED,
    INVALID_CREDENTIALS,
    /**
     * Has no text of its own: both lookups give it the same resources as UNKNOWN.
     */
    BAD_REQUEST,
    SERVER_ERROR,
    UNABLE_TO_CONNECT_TO_SERVER,
    TIMEOUT,
    UNKNOWN,
    INSUFFICIENT_MARGIN,
    CONNECTION_IS_NOT_TRUSTED,
    URL_IS_NOT_SECURE,
    UNSUPPORTED_VERSION,
    ;


    /**
     * Resource id of the message shown to the user; RequestFailedInfo's one-argument constructor
     * copies this value when it is built.
     */
    public int getStringId() {
        switch (this) {
            case NO_INTERNET_CONNECTION:
                return R.string.check_internet_connection_and_try_again;
            case SESSION_EXPIRED:
                return R.string.session_expired;
            case INVALID_CREDENTIALS:
                return R.string.invalid_credentials;
            case BAD_REQUEST:
                return R.string.unknown_error_contact_support;
            case SERVER_ERROR:
                return R.string.server_side_error_have_occurred_contact_support;
            case UNABLE_TO_CONNECT_TO_SERVER:
                return R.string.unable_to_connect_to_server_contact_support;
            case TIMEOUT:
                return R.string.timeout_error_try_again_or_contact_support;
            case UNKNOWN:
                return R.string.unknown_error_contact_support;
            case INSUFFICIENT_MARGIN:
                return R.string.insufficient_margin;
            case CONNECTION_IS_NOT_TRUSTED:
                return R.string.connection_is_not_trusted_contact_support;
            case URL_IS_NOT_SECURE:
                return R.string.endpoint_url_is_not_secure_contact_support;
            case UNSUPPORTED_VERSION:
                return R.string.unsupported_version;
            // Java does not treat an enum switch as exhaustive, so a default branch is needed for
            // the method to compile; it also covers any constant added without its own case.
            default:
                return R.string.unknown_error_contact_support;
        }
    }

    /**
     * Separate label for analytics, so tracked events use their own text and not the user-facing
     * message.
     */
    public int getAnalyticsStringId() {
        switch (this) {
            case NO_INTERNET_CONNECTION:
                return R.string.ga_no_interner_connection;
            case SESSION_EXPIRED:
                return R.string.ga_session_expired;
            case INVALID_CREDENTIALS:
                return R.string.ga_invalid_credentials;
            case BAD_REQUEST:
                return R.string.ga_unknown_error;
            case SERVER_ERROR:
                return R.string.ga_server_side_error;
            case UNABLE_TO_CONNECT_TO_SERVER:
                return R.string.ga_unable_to_connect_to_server;
            case TIMEOUT:
                return R.string.ga_timeout_error;
            case UNKNOWN:
                return R.string.ga_unknown_error;
            case INSUFFICIENT_MARGIN:
                return R.string.ga_insufficient_margin;
            case CONNECTION_IS_NOT_TRUSTED:
                return R.string.ga_connection_is_not_trusted;
            case URL_IS_NOT_SECURE:
                return R.string.ga_url_is_not_secure;
            case UNSUPPORTED_VERSION:
                return R.string.ga_unsupported_version;
            default:
                return R.string.ga_unknown_error;
        }
    }

    public static RequestFailReason responseErrorCodeToReason(int serverErrorCode) {
        return UNKNOWN;
    }

    /**
     * Maps only two statuses: 401 gives SESSION_EXPIRED and 500 gives SERVER_ERROR, and every
     * other code, such as 404 or 503, falls through to UNKNOWN.
     */
    public static RequestFailReason httpStatusToReason(int statusCode) {
        RequestFailReason reason;
        switch (statusCode) {
            case 401:
                reason = RequestFailReason.SESSION_EXPIRED;
                break;
            case 500:
                reason = RequestFailReason.SERVER_ERROR;
                break;
            default:
                reason = RequestFailReason.UNKNOWN;
        }
        return reason;
    }
}
