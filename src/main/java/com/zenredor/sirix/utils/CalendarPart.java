package com.zenredor.sirix.utils;

/**
 * Describes calendar parts to be used for calculations.
 */
public enum CalendarPart {

    /**
     * Full calendar. The whole calendar.
     */
    FULL,
    /**
     * Calls only day, month and year parts (DAY_OF_MONTH, MONTH, YEAR in Calendar)
     */
    DATE,
    /**
     * Calls only hours, minutes and seconds parts (HOUR_OF_DAY, MINUTE, SECOND in Calendar)
     */
    TIME
}
