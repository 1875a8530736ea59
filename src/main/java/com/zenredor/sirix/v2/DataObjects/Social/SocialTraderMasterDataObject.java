/*
 * Describes one social trader as the server sends it, with nickname, avatar, copier count, amount,
 * cumulative profit and a raw copy-type code, plus an enum that translates that code.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Social trader data model
 */
public class SocialTraderMasterDataObject {

    /**
     * Enum for the possible CopyType results from the server.
     */
    public enum CopyTypeEnum {
        CopyByFixLots(1), CopyByMarginAllocation(2), UNCOPY(3), FOLLOW(4), UN_FOLLOWED(-1);

        private final int value;

        CopyTypeEnum(int value) {
            this.value = value;
        }

        /**
         * Maps the code by explicit cases rather than by position, because the codes start at 1
         * and include -1; for example 2 gives CopyByMarginAllocation, and an unlisted code such as
         * 0 gives null.
         */
        public static CopyTypeEnum fromInteger(int value) {
            CopyTypeEnum result = null;
            switch (value) {
                case 1:
                    result = CopyByFixLots;
                    break;
                case 2:
                    result = CopyByMarginAllocation;
                    break;
                case 3:
                    result = UNCOPY;
                    break;
                case 4:
                    result = FOLLOW;
                    break;
                case -1:
                    result = UN_FOLLOWED;
                    break;
            }
            return result;
        }

        /**
         * @return The value of the enum.
         */
        public int getValue() {
            return value;
        }

    }

    @SerializedName("success")
    public boolean success;

    @SerializedName("CumulativePnl")
    public BigDecimal cumulativePnl;

    @SerializedName("Amount")
    public double amount;

    @SerializedName("Avatar")
    public String avatar;

    @SerializedName("CopiersCount")
    public int copiersCount;

    @SerializedName("Nickname")
    public String nickname;

    /**
     * Kept as the raw server code; decode it with CopyTypeEnum.fromInteger. Null means the reply
     * omitted it.
     */
    @SerializedName("CopyType")
    public Integer copyType;


}
