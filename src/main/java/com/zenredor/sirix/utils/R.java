package com.zenredor.sirix.utils;

/**
 * Customized R for Utils module.
 *
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131231382;
    }
}
