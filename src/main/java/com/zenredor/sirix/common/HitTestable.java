/*
 * Contract for objects that answer whether the point (x, y) hits them.
 */
package com.zenredor.sirix.common;

public interface HitTestable {
  boolean hitTest(float x, float y);
}
