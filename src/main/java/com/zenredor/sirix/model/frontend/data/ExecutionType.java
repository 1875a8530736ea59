/*
 * Maps numeric order codes to the two execution modes, market and instant.
 */
package com.zenredor.sirix.model.frontend.data;

public enum ExecutionType {
    MARKET(0),
    INSTANT(1);

    private static final String LOG_TAG = ExecutionType.class.getSimpleName();

    private int mCode;

    ExecutionType(int code){
        mCode = code;
    }

    private int getCode(){
        return mCode;
    }

    /**
     * Scans the values for a matching code; any other number, such as 5, yields MARKET instead of
     * an error.
     */
    public static ExecutionType fromOrderType(int orderType) {
        for(ExecutionType t : ExecutionType.values()){
            if(t.getCode() == orderType) {
                return t;
            }
        }
        return MARKET;
    }
}
