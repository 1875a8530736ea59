/*
 * Lazily created singleton that caches per-master copy data in a HashMap keyed by master nickname.
 * addTrader fills the map and reset empties it.
 */
package com.zenredor.sirix.v2.Models;

import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;

import java.util.HashMap;
import java.util.Map;

public class SocialDataForCopyModel {

    private static SocialDataForCopyModel sharedServices;

    private Map<String, SocialDataForCopyDataObject> mSocialTradersMap;

    /**
     * Synchronized so that two threads calling for the first time at once cannot both build an
     * instance.
     */
    public static synchronized SocialDataForCopyModel getInstance() {

        if (sharedServices == null) {
            sharedServices = new SocialDataForCopyModel();
        }

        return sharedServices;
    }

    private SocialDataForCopyModel() {
        mSocialTradersMap = new HashMap<String, SocialDataForCopyDataObject>();
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes alter the cache directly.
     */
    public Map<String, SocialDataForCopyDataObject> getSocialTradersDictionary() {
        return mSocialTradersMap;
    }

    public SocialDataForCopyDataObject getSocialDataForCopyDataObject(String masterNickname) {

        if (masterNickname != null && mSocialTradersMap != null) {
            return mSocialTradersMap.get(masterNickname);
        }

        return null;
    }

    /**
     * put replaces any existing entry under the same nickname, so the most recent fetch wins.
     */
    public void addTrader(String masterNickname, SocialDataForCopyDataObject socialDataForCopyDataObject) {

        if (mSocialTradersMap != null) {
            mSocialTradersMap.put(masterNickname, socialDataForCopyDataObject);
        }
    }

    public void reset() {
        mSocialTradersMap.clear();
    }

}
