/*
 * Collects string keys as interface constants, so every class that uses them shares one spelling
 * for each key.
 */
package com.zenredor.sirix.model.utils;

public interface ContractConstants {
    String DIALOG_TAG = "tag";
    String ADAPTER = "adapter";
    String PERIOD = "period";
    String INSTRUMENT = "instrument";
    String DATA = "data";
    String INITIAL = "initial";
    String PARCEL = "parcel";
    String TRADER_NAME = "nickname";
    String INDEX = "index";
    String SENDER_WHO = "sender.who";
    String AVATAR_NAME = "avatarName";
}
