/*
 * Holds the client-side social-trading state: the user's details, suitability test results, the
 * masters the user copies or follows, candidate traders, and cached P&L graphs. Masters and
 * traders live in LinkedHashMaps keyed by nickname, so lists built from them keep insertion order.
 * Graphs live in a HashMap keyed by nickname plus time frame. onHandleTraderAction turns a
 * candidate trader into a master entry, which getInterestingTraders then excludes. reset replaces
 * every collection with a fresh empty one.
 */
package com.zenredor.sirix.v2.Models;

import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.achartengine.model.XYSeries;

public class SocialModel {

    private static SocialModel sharedServices;

    /**
     * Starts non-null, and both the setter and reset keep it non-null, so callers can chain on
     * getSocialUserDetailsDataObject without checking.
     */
    private SocialUserDetailsDataObject mSocialUserDetailsDataObject = new SocialUserDetailsDataObject();
    private SuitabilityTestResultsDataObject mSuitabilityTestResultsDataObject;


    private LinkedHashMap<String, SocialTraderMasterDataObject> mSocialTraderMastersMap = new LinkedHashMap<String, SocialTraderMasterDataObject>();
    private LinkedHashMap<String, SocialTradersDataObject.Data> mSocialTradersMap = new LinkedHashMap<String, SocialTradersDataObject.Data>();
    private HashMap<String, SocialPLGraphsDataObject> mSocialTradersPlGraphs = new HashMap<String, SocialPLGraphsDataObject>();


    public static synchronized SocialModel getInstance() {
        if (sharedServices == null) {
            sharedServices = new SocialModel();
        }

        return sharedServices;
    }

    private SocialModel() {
    }

    public SocialUserDetailsDataObject getSocialUserDetailsDataObject() {
        return mSocialUserDetailsDataObject;
    }

    public void setSocialUserDetailsDataObject(SocialUserDetailsDataObject socialUserDetailsDataObject) {
        if (socialUserDetailsDataObject != null) {
            mSocialUserDetailsDataObject = socialUserDetailsDataObject;
        }
    }

    public SuitabilityTestResultsDataObject getSuitabilityTestResultsDataObject() {
        return mSuitabilityTestResultsDataObject;
    }

    /**
     * Null is accepted and clears the results. A non-null object lacking its data part gets an
     * empty one, built with the inner-class syntax, so readers need only check the outer object
     * before using data.
     */
    public void setSuitabilityTestResultsDataObject(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {
        this.mSuitabilityTestResultsDataObject = suitabilityTestResultsDataObject;

        if (this.mSuitabilityTestResultsDataObject != null && this.mSuitabilityTestResultsDataObject.data == null) {
            this.mSuitabilityTestResultsDataObject.data = this.mSuitabilityTestResultsDataObject.new Data();
        }
    }

    public void reset() {
        // A fresh object rather than null keeps the non-null rule for user details.
        mSocialUserDetailsDataObject = new SocialUserDetailsDataObject();
        mSuitabilityTestResultsDataObject = null;
        mSocialTraderMastersMap = new LinkedHashMap<String, SocialTraderMasterDataObject>();
        mSocialTradersMap = new LinkedHashMap<String, SocialTradersDataObject.Data>();
        mSocialTradersPlGraphs = new HashMap<String, SocialPLGraphsDataObject>();
    }

    /**
     * A null list leaves the map untouched, while an empty list clears it. With duplicate
     * nicknames the later object wins but stays in the first one's position, since LinkedHashMap
     * keeps insertion order when a key is put again.
     */
    public void setSocialTraderMasters(ArrayList<SocialTraderMasterDataObject> socialTraderMastersList) {

        if (socialTraderMastersList != null) {

            mSocialTraderMastersMap.clear();

            for (int i = 0; i < socialTraderMastersList.size(); i++) {

                mSocialTraderMastersMap.put(socialTraderMastersList.get(i).nickname, socialTraderMastersList.get(i));
            }
        }
    }

    /**
     * Splits masters by copy type: FOLLOW returns only followed masters, and any other argument
     * returns every master whose type differs from FOLLOW's value. Masters with no copy type
     * appear in neither list. For example, stored types FOLLOW, CopyByFixLots and null give one
     * master for FOLLOW and one for CopyByMarginAllocation.
     */
    public ArrayList<SocialTraderMasterDataObject> getSocialTraderMastersList(SocialTraderMasterDataObject.CopyTypeEnum currentCopyTypeEnum) {

        ArrayList<SocialTraderMasterDataObject> masters = new ArrayList<SocialTraderMasterDataObject>();
        if (mSocialTraderMastersMap != null) {

            for (Map.Entry<String, SocialTraderMasterDataObject> entry : mSocialTraderMastersMap.entrySet()) {
                SocialTraderMasterDataObject master = entry.getValue();

                if (master.copyType != null) {

                    if (currentCopyTypeEnum == SocialTraderMasterDataObject.CopyTypeEnum.FOLLOW) {

                        if (master.copyType == SocialTraderMasterDataObject.CopyTypeEnum.FOLLOW.getValue()) {
                            masters.add(master);
                        }
                    } else {

                        if (master.copyType != SocialTraderMasterDataObject.CopyTypeEnum.FOLLOW.getValue()) {
                            masters.add(master);
                        }
                    }
                }
            }
        }
        return masters;
    }

    /**
     * Returns -1 when the nickname is not among the masters.
     */
    public int getMasterCopyType(String masterNickName) {

        if (mSocialTraderMastersMap != null && mSocialTraderMastersMap.containsKey(masterNickName)) {
            return mSocialTraderMastersMap.get(masterNickName).copyType;
        }

        return -1;
    }

    public void setSocialTradersDataObject(SocialTradersDataObject socialTradersDataObject) {

        if (socialTradersDataObject != null && socialTradersDataObject.data != null) {

            mSocialTradersMap.clear();

            for (int i = 0; i < socialTradersDataObject.data.size(); i++) {

                mSocialTradersMap.put(socialTradersDataObject.getSocialTrader(i).nickname, socialTradersDataObject.getSocialTrader(i));
            }
        }
    }

    /**
     * The first graph stored for a key wins, and later calls for the same nickname and time frame
     * are ignored. For example, nickname trader1 with time frame 7 gives the key trader1-7.
     */
    public void setTraderPlsGraphs(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject) {
        if (mSocialTradersPlGraphs != null && !mSocialTradersPlGraphs.containsKey(nickName + "-" + timeFrameNum)) {
            mSocialTradersPlGraphs.put(nickName + "-" + timeFrameNum, plGraphsDataObject);
        }
    }

    public SocialPLGraphsDataObject getTraderPlsGraphs(String nickName, String timeFrameNum) {

        if (mSocialTradersPlGraphs != null && mSocialTradersPlGraphs.containsKey(nickName + "-" + timeFrameNum)) {
            return mSocialTradersPlGraphs.get(nickName + "-" + timeFrameNum);
        }

        return null;
    }

    /**
     * Candidates are traders that are neither current masters nor the user, returned in the order
     * they were inserted.
     */
    public ArrayList<SocialTradersDataObject.Data> getInterestingTraders() {

        ArrayList<SocialTradersDataObject.Data> traders = new ArrayList<SocialTradersDataObject.Data>();

        for (Map.Entry<String, SocialTradersDataObject.Data> entry : mSocialTradersMap.entrySet()) {

            if (!mSocialTraderMastersMap.containsKey(entry.getKey())) {

                if (!entry.getKey().equals(SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname())) {
                    traders.add(entry.getValue());
                }
            }
        }

        return traders;
    }

    public SocialTradersDataObject.Data getInterestingTrader(String masterNickName) {
        return mSocialTradersMap.get(masterNickName);
    }

    /**
     * Existing entries are kept, so the first object stored under a nickname stays.
     */
    public void addInterestingTraderIfNotExist(SocialTradersDataObject.Data trader) {

        if (mSocialTradersMap != null && trader != null) {

            if (!mSocialTradersMap.containsKey(trader.nickname)) {
                mSocialTradersMap.put(trader.nickname, trader);
            }
        }

    }

    /**
     * Unknown copy types return early. Copy and follow actions need the trader in the candidate
     * map to build the master entry; otherwise nothing changes. An existing master with that
     * nickname is overwritten but keeps its place in the order.
     */
    public void onHandleTraderAction(String masterNickName, int copyType, double amount) {

        SocialTraderMasterDataObject.CopyTypeEnum copyTypeEnum = SocialTraderMasterDataObject.CopyTypeEnum.fromInteger(copyType);

        if(copyTypeEnum == null){
            return;
        }

        switch (copyTypeEnum) {

            case CopyByMarginAllocation:
            case CopyByFixLots:
            case FOLLOW:

                SocialTradersDataObject.Data trader = SocialModel.getInstance().getInterestingTrader(masterNickName);

                if (trader != null) {

                    SocialTraderMasterDataObject traderMaster = new SocialTraderMasterDataObject();
                    traderMaster.nickname = trader.nickname;
                    traderMaster.avatar = trader.avatar;
                    traderMaster.amount = amount;
                    traderMaster.copiersCount = trader.copiers;
                    traderMaster.copyType = copyType;
                    mSocialTraderMastersMap.put(trader.nickname, traderMaster);
                }

                break;
            // Uncopy keeps the master entry and only sets its copy type to 4, so getMasterCopyType
            // and the list filters see that value. Unfollow instead removes the entry.
            case UNCOPY:
                if (mSocialTraderMastersMap.containsKey(masterNickName)) {
                    mSocialTraderMastersMap.get(masterNickName).copyType = 4;
                }
                break;
            case UN_FOLLOWED:
                if (mSocialTraderMastersMap.containsKey(masterNickName)) {
                    mSocialTraderMastersMap.remove(masterNickName);
                }
                break;
        }
    }

    /**
     * Attaches the series only to a graph already stored under this key, so setTraderPlsGraphs
     * must run first or the series is dropped.
     */
    public void setSocialGraph(String nickName, String timeFrameNum, XYSeries xySeries) {
        if (mSocialTradersPlGraphs != null && mSocialTradersPlGraphs.containsKey(nickName + "-" + timeFrameNum)) {
            mSocialTradersPlGraphs.get(nickName + "-" + timeFrameNum).setXYSeries(xySeries);
        }
    }

    /**
     * Returns null when no graph object is stored for the nickname and time frame.
     */
    public XYSeries getSocialGraph(String nickName, String timeFrameNum) {
        if (mSocialTradersPlGraphs != null && mSocialTradersPlGraphs.containsKey(nickName + "-" + timeFrameNum)) {
            return mSocialTradersPlGraphs.get(nickName + "-" + timeFrameNum).getXySeries();
        }

        return null;
    }
}
