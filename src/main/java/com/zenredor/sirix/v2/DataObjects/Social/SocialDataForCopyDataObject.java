/*
 * Wraps a server reply whose nested Data object carries an allocation maximum, read back through
 * getAllocationMaximum.
 */
package com.zenredor.sirix.v2.DataObjects.Social;

import com.google.gson.annotations.SerializedName;

public class SocialDataForCopyDataObject {

    @SerializedName("success")
    public boolean success;

    @SerializedName("Data")
    private Data data;

    /**
     * Yields null both when Data is absent and when it lacks AllocationMaximum, so callers must
     * check before unboxing.
     */
    public Double getAllocationMaximum(){
        return data==null?null:data.allocationMaximum;
    }


    private class Data{

        @SerializedName("AllocationMaximum")
        private Double allocationMaximum;
    }
}
