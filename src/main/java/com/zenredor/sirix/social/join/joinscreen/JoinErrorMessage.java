/*
 * Maps the string error codes "0" to "4" onto the join error constants.
 */
package com.zenredor.sirix.social.join.joinscreen;

public enum JoinErrorMessage {
    GENERAL_ERROR("0"),
    UNABLE_TO_RESOLVE_USER("1"),
    INVALID_NICKNAME("2"),
    NICKNAME_TAKEN("3"),
    INVALID_TOURNAMENT_ID("4");

    String code;

    JoinErrorMessage(String code) {
        this.code = code;
    }

    /**
     * Scans the constants in order and compares with equals, so an unknown or null code returns
     * null.
     */
    static JoinErrorMessage getErrorMessageByCode(String code) {
        for (JoinErrorMessage errorMessage : JoinErrorMessage.values()) {
            if (errorMessage.code.equals(code)) {
                return errorMessage;
            }
        }

        return null;
    }

}
