/*
 * Gson reads the JSON values "0" and "1" into these constants.
 */
package com.zenredor.sirix.model.backend.utils;

import com.google.gson.annotations.SerializedName;

public enum ProfitCalculationType {
    @SerializedName("0")FOREX,
    @SerializedName("1")CFD;
}
