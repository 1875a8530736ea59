/*
 * JoinActivity builds no fragment for ERROR_JOINING and splits the other values into JOIN and
 * REJOIN.
 */
package com.zenredor.sirix.social.join.joinscreen;

public enum JoinScreenType {
    JOIN_AFTER_COPY,
    JOIN_AFTER_WATCH,
    JOIN_SOCIAL_WELCOME,
    ERROR_JOINING,

    REJOIN_WELCOME_BACK,
    REJOIN_AFTER_COPY,
    REJOIN_AFTER_WATCH
}
