/*
 * Groups shared numeric constants: one int type code, plus several intervals and a timeout held as
 * longs.
 */
package com.zenredor.sirix.model.utils;

public class Const {
    public static final int PLATFORM_TYPE = 5;

    public static final long TRADING_DATA_UPDATE_INTERVAL = 3 * 1000;
    public static final long DEFAULT_INTERVAL = 500;
    public static final long RATE_TICK_INTERVAL = 500;
	public static final long NEW_ORDER_TIMEOUT = 20000;
}
