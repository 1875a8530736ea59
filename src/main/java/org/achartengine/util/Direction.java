package org.achartengine.util;

/**
 * An enum for description direction of diagonal or another area positioning relative to a point.
 * 
 */
public enum Direction {

    /** The direction up. */
    UP,
    /** The direction on the same level. */
    NONE,
    /** The direction down. */
    DOWN

}
