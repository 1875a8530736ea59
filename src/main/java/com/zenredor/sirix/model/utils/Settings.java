/*
 * Declares read-only accessors for an attempt count and three long timing values that an
 * implementation supplies.
 */
package com.zenredor.sirix.model.utils;

public interface Settings {
    int getAttemptsPerServer();

    long getDelayBetweenAttempts();

    long getReadWriteTimeout();

    long getConnectionTimeout();
}
