package com.zenredor.sirix.social.widgets.dotindicator;

/**
 * Selects one dot of an indicator by index; the range of valid positions is left to the
 * implementation.
 */
public interface DotIndicator {

    /**
     * Select dot by index
     *
     * @param position - position to be selected
     */
    public void selectDot(int position);
}
