/*
 * Single entry point for loading social data and for clearing social state on logout. Most loaders
 * delegate to SocialHTTPRequestManager. Some pass the caller's listener straight through, while
 * others wrap it to forward both outcomes. getCurrentUserData also stores the result in
 * SocialModel and, for regulated users who have not finished the suitability test, starts a fetch
 * of the test results. logout clears both social models and resets the Retrofit clients of both
 * HTTP managers, so later requests start from fresh state.
 */
package com.zenredor.sirix.v2.Managers.Social;

import android.support.annotation.Nullable;

import com.zenredor.sirix.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;
import com.zenredor.sirix.v2.Models.SocialDataForCopyModel;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.WebServices.Social.SocialHTTPRequestManager;
import com.zenredor.sirix.v2.WebServices.Social.SocialRegulatedHTTPRequestManager;

import java.util.ArrayList;

public class SocialManager {
    // region Properties
    private static SocialManager sharedInstance;
    // endregion Properties

    public static synchronized SocialManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SocialManager();
        }

        return sharedInstance;
    }

    private SocialManager() {
    }

    /**
     * Logging out only clears social state; it sends no request of its own.
     */
    public void logout() {
        resetSocialData();
    }

    /**
     * Clears the cached models first, then resets the Retrofit clients of both the regular and the
     * regulated request managers.
     */
    private void resetSocialData() {
        SocialModel.getInstance().reset();
        SocialDataForCopyModel.getInstance().reset();

        SocialHTTPRequestManager.getInstance().resetRetrofit();
        SocialRegulatedHTTPRequestManager.getInstance().resetRetrofit();
    }

    /**
     * Retrieve social details for the current user and store them in the social model.
     *
     * @param getCurrentUserData - handler to callback method.
     */
    public void getCurrentUserData(final IGetCurrentUserData getCurrentUserData) {
        // The wrapper stores the details before forwarding them, so the caller's success callback
        // already sees them in SocialModel.
        IGetCurrentUserData iGetCurrentUserData = new IGetCurrentUserData() {
            @Override
            public void onGetCurrentUserDataSuccess(SocialUserDetailsDataObject socialUserDetailsDataObject) {

                SocialModel.getInstance().setSocialUserDetailsDataObject(socialUserDetailsDataObject);

                // Reads the stored object back from the model. The suitability fetch is started
                // but not awaited, so the caller's callback runs without waiting for those
                // results.
                if (SocialModel.getInstance().getSocialUserDetailsDataObject().isRegulated() && !SocialModel.getInstance().getSocialUserDetailsDataObject().isFinishedSuitabilityTest())
                    SocialRegulatedManager.getInstance().getSuitabilityTestResults();

                // A null caller is allowed: the details are still stored and the suitability check
                // still runs.
                if (getCurrentUserData != null)
                    getCurrentUserData.onGetCurrentUserDataSuccess(socialUserDetailsDataObject);
            }

            @Override
            public void onGetCurrentUserDataFail() {
                if (getCurrentUserData != null)
                    getCurrentUserData.onGetCurrentUserDataFail();
            }
        };

        SocialHTTPRequestManager.getInstance().getCurrentUserData(iGetCurrentUserData);
    }


    /**
     * @param nickName       Nickname to load details for.
     * @param kind           Kind of request.
     * @param startUserNick  Nickname of the requesting user.
     * @param amountOfItems  Amount of items to fetch.
     * @param timeFrame      Time frame of the data.
     * @param saveToModel    If true save to model
     * @param listener       Interface response
     */
    public void loadMastersTraders(String nickName, int kind, String startUserNick, long amountOfItems,
                                   Integer timeFrame, boolean saveToModel,
                                   final OnLoadGetFriendsListener listener) {
        // The wrapper only forwards both outcomes and ignores a null listener; saveToModel is
        // passed on to the HTTP manager, and this class stores nothing here.
        SocialHTTPRequestManager.getInstance().loadMastersTraders(nickName, kind, startUserNick,
                amountOfItems, timeFrame, saveToModel, new OnLoadGetFriendsListener() {
                    @Override
                    public void onLoadFriendsSucceed(int friendRequestEnum, ArrayList<SocialTraderMasterDataObject> masters) {
                        if (listener != null) {
                            listener.onLoadFriendsSucceed(friendRequestEnum, masters);
                        }
                    }

                    @Override
                    public void onLoadFriendsFailed(Throwable t) {
                        if (listener != null) {
                            listener.onLoadFriendsFailed(t);
                        }
                    }
                });
    }

    public void loadUserProfile(String nickname, int followersMax, int followingMax,
                                final OnLoadUserProfileListener loadUserProfileListener) {
        // The listener must be non-null, because both outcomes call it directly without a check.
        SocialHTTPRequestManager.getInstance().loadUserProfile(nickname, followersMax, followingMax, new OnLoadUserProfileListener() {
            @Override
            public void onLoadUserProfileSucceed(SocialUserDetailsDataObject tradersDataObject) {
                loadUserProfileListener.onLoadUserProfileSucceed(tradersDataObject);
            }

            @Override
            public void onLoadUserProfileFailed() {
                loadUserProfileListener.onLoadUserProfileFailed();

            }
        });
    }

    public void loadPlAndStats(String nickName, int timeFrame, boolean saveToModel, final OnLoadPlAndStatsListener loadPlAndStatsListener) {

        // Same rule as loadUserProfile: both outcomes call loadPlAndStatsListener without a null
        // check.
        SocialHTTPRequestManager.getInstance().loadPlAndStats(nickName, timeFrame, saveToModel, new OnLoadPlAndStatsListener() {

            @Override
            public void onSuccess(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject) {
                loadPlAndStatsListener.onSuccess(nickName, timeFrameNum, plGraphsDataObject);

            }

            @Override
            public void onFailed(@Nullable Throwable throwable) {
                loadPlAndStatsListener.onFailed(throwable);
            }
        });
    }

    /**
     * The callback is passed straight through, with no wrapping.
     */
    public void loadInterestingTraders(int numOfResults, EmptyResponseCallback callback) {

        SocialHTTPRequestManager.getInstance().loadInterestingTraders(numOfResults, callback);
    }

    public void loadTraderPositions(String nickName, int timeFrame,
                                    final OnLoadPositionsListener positionsListener) {

        // positionsListener is passed on as is; its result object holds the open, closed and
        // pending trade lists.
        SocialHTTPRequestManager.getInstance().loadTraderPositions(nickName, timeFrame, positionsListener);
    }

    public interface OnLoadUserProfileListener {
        void onLoadUserProfileSucceed(SocialUserDetailsDataObject tradersDataObject);

        void onLoadUserProfileFailed();
    }

    public interface OnLoadGetFriendsListener {
        void onLoadFriendsSucceed(int friendRequestEnum, ArrayList<SocialTraderMasterDataObject> masters);

        void onLoadFriendsFailed(Throwable t);
    }

    /**
     * onFailed may receive a null throwable, so implementations must handle that.
     */
    public interface OnLoadPlAndStatsListener {
        void onSuccess(String nickName, String timeFrameNum, SocialPLGraphsDataObject plGraphsDataObject);

        void onFailed(@Nullable Throwable throwable);
    }

    /**
     * The getters of ProfileTradeDataObject return null for every list when its Data part is
     * missing.
     */
    public interface OnLoadPositionsListener {
        void onLoadPositionsSucceed(ProfileTradeDataObject profileTradeDataObject);

        void onLoadPositionsFailed(Throwable throwable);
    }

    /**
     * Also used internally to wrap the caller's listener in getCurrentUserData.
     */
    public interface IGetCurrentUserData {
        void onGetCurrentUserDataSuccess(SocialUserDetailsDataObject socialUserDetailsDataObject);

        void onGetCurrentUserDataFail();
    }
}
