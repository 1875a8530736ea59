/*
 * Declares no fields or methods; it provides only the type name.
 */
package com.zenredor.sirix.utils;

public class EventUtils {
}
