/*
 * Debugging helper whose only method, createMemoryDump, always throws AssertionError.
 */
package com.zenredor.sirix.common;

public class DebugUtils {
  private static final String LOG_TAG = DebugUtils.class.getSimpleName();

  public static void createMemoryDump() {
    throw new AssertionError();
  }
}
