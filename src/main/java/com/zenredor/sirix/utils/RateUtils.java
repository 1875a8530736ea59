/*
 * Snaps a rate into optional bounds and then onto an increment grid.
 */
package com.zenredor.sirix.utils;

import java.math.BigDecimal;

public class RateUtils {


    public static BigDecimal getClosestRate(BigDecimal rate, BigDecimal minBoundary, BigDecimal maxBoundary, BigDecimal increment) {
        BigDecimal retval;
        // A null rate yields minBoundary if set, else maxBoundary if set, else null; a non-null
        // rate outside a set bound is clamped to that bound.
        if(minBoundary != null && (rate == null || rate.compareTo(minBoundary) < 0)){
            retval = minBoundary;
        } else if (maxBoundary != null && (rate == null || rate.compareTo(maxBoundary) > 0)) {
            retval = maxBoundary;
        } else if(rate == null){
            retval = null;
        } else {
            BigDecimal min = minBoundary != null ? minBoundary : BigDecimal.ZERO;
            BigDecimal rateWoMin = rate.subtract(min);
            // The quotient keeps the scale of rate minus min, then rounds half up to whole steps.
            // For rate 1.237, min 1.2 and increment 0.01: 0.037 / 0.01 = 3.700, which rounds to 4
            // steps and gives 1.24.
            BigDecimal stepsCount = rateWoMin.divide(increment, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP);
            retval = stepsCount.multiply(increment).add(min);
        }
        return retval;
    }
}
