/*
 * Formatting contract with a plain form and a form tied to an instrument name.
 */
package com.zenredor.sirix.model.frontend.utils;

public interface InstrumentFormatter {

    String format(Object object);

    String format(String instrumentName, Object object);
}
