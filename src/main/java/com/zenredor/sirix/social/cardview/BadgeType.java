/*
 * Enumerates badge kinds and maps a raw integer to one by its declaration position.
 */
package com.zenredor.sirix.social.cardview;

public enum  BadgeType {
    FEATURED,
    RANK,
    MONTHLY_PNL,
    YEARLY_PNL,
    COPIERS;

    public static BadgeType getByRawValue(int rawValue) {
        // Raw values 0 to 4 map in declaration order, so FEATURED is 0 and COPIERS is 4. Any other
        // value throws ArrayIndexOutOfBoundsException.
        return values()[rawValue];
    }
}
