/*
 * Maps the string codes of leave-community errors to enum values. getErrorTypeByCode scans the
 * values for an equal code. An unknown or null code falls back to GENERAL_ERROR, so "2" gives
 * MASTER_HAS_OPEN_POSITIONS and "9" gives GENERAL_ERROR.
 */
package com.zenredor.sirix.social.editprofile;

public enum LeaveCommunityError {
    GENERAL_ERROR("0"),
    UNABLE_TO_RESOLVE_USER("1"),
    MASTER_HAS_OPEN_POSITIONS("2");

    private String code;

    LeaveCommunityError(String code) {
        this.code = code;
    }

    public static LeaveCommunityError getErrorTypeByCode(String code) {
        LeaveCommunityError leaveCommunityError;
        LeaveCommunityError[] valuesToLook = LeaveCommunityError.values();

        for (LeaveCommunityError value : valuesToLook) {
            if (value.code.equals(code)) {
                leaveCommunityError = value;
                return leaveCommunityError;
            }
        }

        leaveCommunityError = GENERAL_ERROR;
        return leaveCommunityError;
    }
}
