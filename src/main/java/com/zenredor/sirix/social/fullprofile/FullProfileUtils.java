/*
 * Provides the layout direction used by the full profile screen and computes compounded
 * profit-and-loss values. Each element's cumulative value is the product of (1 + normalized P/L)
 * over itself and all earlier elements. The two list methods compute this in one forward pass, and
 * each step reads the value the previous step stored.
 */
package com.zenredor.sirix.social.fullprofile;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.rawdata.social.RawPL;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;

import java.math.BigDecimal;
import java.util.List;

public class FullProfileUtils {

    private FullProfileUtils() {
    }

    /**
     * Maps the RTL flag from CommonUtils to a Mode, so callers can compare against Mode constants.
     */
    public static Mode getMode() {
        boolean isRTL = CommonUtils.isRtl();
        return isRTL ? Mode.RTL : Mode.LTR;
    }

    /**
     * Recursive form of the compounding: index 0 yields p0 + 1, and each higher index multiplies
     * the previous result by (p + 1). For [0.1, -0.2] and index 1 this gives 1.1 × 0.8 = 0.88.
     * Recursion depth is index + 1, and an empty list throws at get(0).
     */
    public static BigDecimal getCumulativePL(int index, List<BigDecimal> normalizedPList) {
        if (index == 0) {
            return normalizedPList.get(0).add(BigDecimal.ONE);
        } else {
            return getCumulativePL(index - 1, normalizedPList).multiply(normalizedPList.get(index).add(BigDecimal.ONE));
        }
    }

    /**
     * Writes cumulative P/L into each element of the given list in place and returns the same
     * list; an empty list is returned untouched. Elements must be processed in order because step
     * i reads the value set at step i - 1.
     */
    public static List<RawPL> getRawPlListWithCumulativePL(List<RawPL> list) {

        int count = list.size();
        for (int i = 0; i < count; i++) {
            RawPL rawPL = list.get(i);
            if (i == 0) {
                rawPL.setCumulativePL(rawPL.getNormalizedPL().add(BigDecimal.ONE));
            } else {
                RawPL prevPL = list.get(i - 1);
                BigDecimal prevCumulativePL = prevPL.getCumulativePL();
                rawPL.setCumulativePL(prevCumulativePL.multiply(rawPL.getNormalizedPL().add(BigDecimal.ONE)));
            }
        }
        return list;
    }

    /**
     * Applies the same in-place compounding to graph entries, reading the normalizedPL field
     * directly; a null normalizedPL throws on add.
     */
    public static List<SocialPLGraphsDataObject.DailyPl> getDailyPlListWithCumulativePL(List<SocialPLGraphsDataObject.DailyPl> list) {

        int count = list.size();
        for (int i = 0; i < count; i++) {
            SocialPLGraphsDataObject.DailyPl rawPL = list.get(i);
            if (i == 0) {
                rawPL.setCumulativePL(rawPL.normalizedPL.add(BigDecimal.ONE));
            } else {
                SocialPLGraphsDataObject.DailyPl prevPL = list.get(i - 1);
                BigDecimal prevCumulativePL = prevPL.getCumulativePL();
                rawPL.setCumulativePL(prevCumulativePL.multiply(rawPL.normalizedPL.add(BigDecimal.ONE)));
            }
        }
        return list;
    }
}
