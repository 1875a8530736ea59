/*
 * Holds a server reply whose Data is a single integer, and offers an enum that turns such an
 * integer into a suitability score level.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

public class SocialDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    private Integer data;

    public Integer getData() {
        return data;
    }

    /**
     * Different levels of the SuitabilityTest score
     */
    public enum SuitabilityTestScoreResult {

        Low(0), LowMedium(1), Medium(2), MediumHigh(3), High(4);

        private final Integer value;

        SuitabilityTestScoreResult(Integer value) {
            this.value = value;
        }

        /**
         * Looks the constant up by position, so it relies on each value equalling its ordinal: 2
         * yields Medium, and 5 or more yields null.
         */
        public static SuitabilityTestScoreResult getSuitabilityTestScoreResult(Integer value) {
            SuitabilityTestScoreResult suitabilityTestScore = null;
            if (value < values().length) {
                suitabilityTestScore = values()[value];
            }
            return suitabilityTestScore;
        }

        /**
         * @return The value of the enum.
         */
        public int getValue() {
            return value;
        }
    }
}
