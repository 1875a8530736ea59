/*
 * Contract for an object that can scroll its top part down and report whether that part is
 * visible.
 */
package com.zenredor.sirix.utils;

public interface SlidingTopPartHolder {
    void scrollDown();
    boolean isTopPartVisible();
}
