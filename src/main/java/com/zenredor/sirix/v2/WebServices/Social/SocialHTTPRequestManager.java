/*
 * Sends the social-trading requests through the inherited SocialServicesAPI and turns each
 * asynchronous Retrofit reply into calls on the caller's listener. Each method does nothing when
 * no Retrofit client was built. Otherwise it enqueues a call, most of which carry the session id
 * and environment URL from SharedData. A reply counts as success only when its body is present and
 * flagged successful, and other cases mostly go to the failure method. Some loaders also store
 * results in SocialModel. The class is a lazily created singleton; resetRetrofit discards it so
 * getInstance rebuilds it.
 */
package com.zenredor.sirix.v2.WebServices.Social;

import android.text.TextUtils;

import com.zenredor.sirix.callbacks.EmptyResponseCallback;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.UserFriendsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.community.LeaveDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.SharedData;

import java.util.ArrayList;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialHTTPRequestManager extends SocialHTTPBaseRequestManager{

    /**
     * Null until first use, and again after resetRetrofit.
     */
    private static SocialHTTPRequestManager sharedServices;

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized SocialHTTPRequestManager getInstance() {

        if (sharedServices == null)
            sharedServices = new SocialHTTPRequestManager();

        return sharedServices;
    }

    public void resetRetrofit(){
        // Only drops the reference, and calls already enqueued still complete. Call it after
        // changing the social URL so that the next getInstance builds a client for the new
        // address.
        sharedServices = null;
    }

    public void getCurrentUserData(final SocialManager.IGetCurrentUserData iGetCurrentUserData){

        // With no client nothing is sent and the listener is never called; every method below
        // follows the same rule.
        if (retrofit != null) {
            // Session id and environment URL are read at call time, so a session set after this
            // instance was built is still used.
            Call<SocialUserDetailsDataObject> getCurrentUserDataCall = socialServicesAPI.getCurrentUserData(
                    SharedData.getInstance().getSessionId(),
                    SharedData.getInstance().getEnvironmentUrl());
            getCurrentUserDataCall.enqueue(new Callback<SocialUserDetailsDataObject>() {
                @Override
                public void onResponse(Call<SocialUserDetailsDataObject> call, Response<SocialUserDetailsDataObject> response) {

                    // Retrofit gives a null body for a non-2xx response, so that case reaches the
                    // failure branch just like a body whose success flag is false.
                    if(response != null && response.body() != null && response.body().success){
                        if(iGetCurrentUserData != null){
                            iGetCurrentUserData.onGetCurrentUserDataSuccess(response.body());
                        }
                    }else{
                        if(iGetCurrentUserData != null){
                            iGetCurrentUserData.onGetCurrentUserDataFail();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialUserDetailsDataObject> call, Throwable t) {
                    if(iGetCurrentUserData != null){
                        iGetCurrentUserData.onGetCurrentUserDataFail();
                    }
                }
            });
        }
    }

    public void updateFollower(final SocialExecutionManager.IUpdateFollowerRequest iUpdateFollower,String masterNickname){

        if (retrofit != null) {
            // Always sends the FOLLOW copy type; the caller chooses only the trader.
            Call<SocialDataObject> updateFollower = socialServicesAPI.updateFollower(
                    SharedData.getInstance().getSessionId(),
                    SharedData.getInstance().getEnvironmentUrl(),
                    masterNickname,
                    SocialTraderMasterDataObject.CopyTypeEnum.FOLLOW.getValue());
            updateFollower.enqueue(new Callback<SocialDataObject>() {
                @Override
                public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {

                    if(response != null && response.body() != null && response.body().success){
                        if(iUpdateFollower != null){
                            iUpdateFollower.onUpdateFollowerSuccess();
                        }
                    }else{
                        if(iUpdateFollower != null){
                            iUpdateFollower.onUpdateFollowerFail();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialDataObject> call, Throwable t) {
                    if(iUpdateFollower != null){
                        iUpdateFollower.onUpdateFollowerFail();
                    }
                }
            });
        }
    }

    public void unwatchTrader(final SocialExecutionManager.IUnwatchTraderRequest iUnwatchTrader,String masterNickname){

        if (retrofit != null) {
            // Sends only the trader nickname besides the session data, and reports success or
            // failure without any payload.
            Call<SocialDataObject> unwatchTrader = socialServicesAPI.unwatchTrader(
                    SharedData.getInstance().getSessionId(),
                    SharedData.getInstance().getEnvironmentUrl(),
                    masterNickname);
            unwatchTrader.enqueue(new Callback<SocialDataObject>() {
                @Override
                public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {

                    if(response != null && response.body() != null && response.body().success){
                        if(iUnwatchTrader != null){
                            iUnwatchTrader.onUnwatchTraderSuccess();
                        }
                    }else{
                        if(iUnwatchTrader != null){
                            iUnwatchTrader.onUnwatchTraderFail();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialDataObject> call, Throwable t) {
                    if(iUnwatchTrader != null){
                        iUnwatchTrader.onUnwatchTraderFail();
                    }
                }
            });
        }
    }

    public void addFollower(final SocialExecutionManager.IAddFollowerRequest iAddFollower, String masterNickName, SocialTraderMasterDataObject.CopyTypeEnum copyType, double amount){

        if (retrofit != null) {
            // copyType.getValue() runs before anything is enqueued, so a null copyType throws here
            // instead of reaching onAddFollowerFail.
            Call<SocialTraderMasterDataObject> addFollower = socialServicesAPI.addFollower(
                    SharedData.getInstance().getSessionId(),
                    SharedData.getInstance().getEnvironmentUrl(),
                    masterNickName,
                    copyType.getValue(),
                    amount);
            addFollower.enqueue(new Callback<SocialTraderMasterDataObject>() {
                @Override
                public void onResponse(Call<SocialTraderMasterDataObject> call, Response<SocialTraderMasterDataObject> response) {
                    // The returned master object is not passed on; the listener learns only
                    // success or failure.
                    if(response != null && response.body() != null && response.body().success){
                        if(iAddFollower != null){
                            iAddFollower.onAddFollowerSuccess();
                        }

                    }else{
                        if(iAddFollower != null){
                            iAddFollower.onAddFollowerFail();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialTraderMasterDataObject> call, Throwable t) {
                    if(iAddFollower != null){
                        iAddFollower.onAddFollowerFail();
                    }
                }
            });
        }
    }

    public void loadMastersTraders(String nickName, int kind, String startUserNickname, long length, Integer timeFrame, boolean saveToModel, final SocialManager.OnLoadGetFriendsListener listener) {

        if (retrofit != null) {
            // Parameter order here must match the SocialServicesAPI declaration, because the
            // success branch reads request fields back by position.
            Call<UserFriendsDataObject> getFriends = socialServicesAPI.getFriends(nickName, kind, startUserNickname, length,timeFrame, SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            getFriends.enqueue(new Callback<UserFriendsDataObject>() {
                @Override
                public void onResponse(Call<UserFriendsDataObject> call, Response<UserFriendsDataObject> response) {

                    if(response != null && response.body() != null && response.body().success){

                        if (listener != null) {
                            // Stays 0 when the request body that was sent is not a form.
                            int friendRequestEnum = 0;
                            if(call.request().body() instanceof FormBody){
                                // Reads the second URL-encoded field of the request as it was
                                // sent; a non-numeric value makes parseInt throw inside this
                                // callback.
                                friendRequestEnum = Integer.parseInt(((FormBody) call.request().body()).encodedValue(1));
                            }
                            ArrayList<SocialTraderMasterDataObject> masters = response.body().getUserFriends();
                            // Saving sits inside the listener check, so with a null listener the
                            // model is not updated either.
                            if(saveToModel){
                                SocialModel.getInstance().setSocialTraderMasters(masters);
                            }
                            listener.onLoadFriendsSucceed(friendRequestEnum, masters);
                        }
                    }else{
                        if (listener != null) {
                            // An unsuccessful reply reports a Throwable with an empty message,
                            // while onFailure passes the real cause.
                            listener.onLoadFriendsFailed(new Throwable(""));
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserFriendsDataObject> call, Throwable t) {
                    if (listener != null) {
                        listener.onLoadFriendsFailed(t);
                    }
                }
            });
        }
    }

    public void loadUserProfile(String nickname, int followersMax, int followingMax, final SocialManager.OnLoadUserProfileListener loadUserProfileListener) {
        if (retrofit != null) {
            // Unlike most requests here, no session id or environment URL is sent.
            Call<SocialUserDetailsDataObject> loadUserProfile = socialServicesAPI.loadUserProfile(nickname, followersMax, followingMax);
            loadUserProfile.enqueue(new Callback<SocialUserDetailsDataObject>() {
                @Override
                public void onResponse(Call<SocialUserDetailsDataObject> call, Response<SocialUserDetailsDataObject> response) {

                    // An unsuccessful response, like a network failure, reaches
                    // onLoadUserProfileFailed.
                    if(response != null && response.body() != null && response.body().success && loadUserProfileListener != null){
                        loadUserProfileListener.onLoadUserProfileSucceed(response.body());
                    }else if(loadUserProfileListener != null){
                        loadUserProfileListener.onLoadUserProfileFailed();
                    }
                }

                @Override
                public void onFailure(Call<SocialUserDetailsDataObject> call, Throwable t) {
                    if (loadUserProfileListener != null) {
                        loadUserProfileListener.onLoadUserProfileFailed();
                    }
                }
            });
        }
    }

    /**
     * saveToModel decides whether the graphs are also cached in SocialModel under the nickname and
     * time frame read back from the request.
     */
    public void loadPlAndStats(String nickName, int timeFrame, boolean saveToModel, final SocialManager.OnLoadPlAndStatsListener loadPlAndStatsListener) {

        if (retrofit != null) {
            // Also sent without session id or environment URL.
            Call<SocialPLGraphsDataObject> loadPlAndStats = socialServicesAPI.loadPlAndStats(nickName, timeFrame);
            loadPlAndStats.enqueue(new Callback<SocialPLGraphsDataObject>() {
                @Override
                public void onResponse(Call<SocialPLGraphsDataObject> call, Response<SocialPLGraphsDataObject> response) {
                    if(response != null && response.body() != null && response.body().success){

                        if(call.request().body() instanceof FormBody) {
                            FormBody body = (FormBody) call.request().body();
                            // Fields 0 and 1 are read in encoded form, so a nickname with special
                            // characters arrives percent-encoded and the time frame arrives as
                            // text.
                            String nickName = body.encodedValue(0);
                            String timeFrame = body.encodedValue(1);
                            // If the body is not a form, neither the model nor the listener is
                            // notified.
                            if(saveToModel){
                                // Stored before the listener runs, so by the time onSuccess is
                                // called SocialModel already holds these graphs.
                                SocialModel.getInstance().setTraderPlsGraphs(nickName, timeFrame, response.body());
                            }
                            if (loadPlAndStatsListener != null) {
                                loadPlAndStatsListener.onSuccess(nickName, timeFrame, response.body());
                            }
                        }
                    } else if (loadPlAndStatsListener != null) {
                        // Unlike onFailure, an unsuccessful reply passes null as the cause.
                        loadPlAndStatsListener.onFailed(null);
                    }
                }

                @Override
                public void onFailure(Call<SocialPLGraphsDataObject> call, Throwable t) {
                    if (loadPlAndStatsListener != null) {
                        loadPlAndStatsListener.onFailed(t);
                    }
                }
            });
        }
    }

    public void loadInterestingTraders(int numOfResults, final EmptyResponseCallback callback) {
        if (retrofit != null) {
            Call<SocialTradersDataObject> loadInterestingTraders = socialServicesAPI.loadInterestingTraders(numOfResults, SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            loadInterestingTraders.enqueue(new Callback<SocialTradersDataObject>() {
                @Override
                public void onResponse(Call<SocialTradersDataObject> call, Response<SocialTradersDataObject> response) {
                    // An unsuccessful reply calls neither onSuccess nor onFailed.
                    if(response != null && response.body() != null && response.body().success){

                        // The model is updated whether or not a callback was given.
                        SocialModel.getInstance().setSocialTradersDataObject(response.body());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialTradersDataObject> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailed(t);
                    }
                }
            });
        }
    }

    public void loadTraderPositions(String nickName, int timeFrame, final SocialManager.OnLoadPositionsListener callback) {
        if (retrofit != null) {
            Call<ProfileTradeDataObject> loadTraderPositions = socialServicesAPI.loadTraderPositions(nickName, timeFrame, SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            loadTraderPositions.enqueue(new Callback<ProfileTradeDataObject>() {
                @Override
                public void onResponse(Call<ProfileTradeDataObject> call, Response<ProfileTradeDataObject> response) {
                    if(response != null && response.body() != null && response.body().success) {

                        if (callback != null) {
                            callback.onLoadPositionsSucceed(response.body());
                        }
                    } else {
                        // Goes through onFailure so that both kinds of failure reach
                        // onLoadPositionsFailed; the reply case passes a Throwable with an empty
                        // message.
                        onFailure(call, new Throwable(""));
                    }
                }

                @Override
                public void onFailure(Call<ProfileTradeDataObject> call, Throwable t) {
                    if (callback != null) {
                        callback.onLoadPositionsFailed(t);
                    }
                }
            });
        }
    }

    public void leaveSocial(final SocialExecutionManager.ILeaveCommunityCallback leaveCommunityCallback) {
        if (retrofit != null) {
            Call<LeaveDataObject> leaveSocial = socialServicesAPI.leaveSocial(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            leaveSocial.enqueue(new Callback<LeaveDataObject>() {
                @Override
                public void onResponse(Call<LeaveDataObject> call, Response<LeaveDataObject> response) {

                    // A null body or a null callback ends here without any callback being made.
                    if(response != null && response.body() != null && leaveCommunityCallback != null) {
                        // Checked in order: success first, then a non-empty server message id for
                        // onLeaveError, and only with neither does onLeaveFailed run with an
                        // empty-message Throwable.
                        if (response.body().isSuccess()) {
                            leaveCommunityCallback.onLeaveSuccessfully();
                        } else if (!TextUtils.isEmpty(response.body().getMessageId())) {
                            leaveCommunityCallback.onLeaveError(response.body().getMessageId());
                        } else {
                            onFailure(call, new Throwable(""));
                        }
                    }
                }

                @Override
                public void onFailure(Call<LeaveDataObject> call, Throwable t) {
                    if (leaveCommunityCallback != null) {
                        // Network and conversion errors pass their real cause here.
                        leaveCommunityCallback.onLeaveFailed(t);
                    }
                }
            });
        }
    }

}
