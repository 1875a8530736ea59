/*
 * Runs the social sign-in chain on a social account service through three reusable network
 * listeners built once in the constructor. A membership check leads to fetching user details when
 * it succeeds. When it fails, a non-real account gets an automatic join first, and a real account
 * goes straight to the details fetch. A successful details response is stored through the content
 * facades as the social user, default copy settings, trade links and trader masters, and then the
 * trade-link stream is refreshed.
 */
package com.zenredor.sirix.model.content.services;

import android.util.Log;

import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.services.executionlistener.ServiceRequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.RequestExecutionListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListener;
import com.zenredor.sirix.model.techservices.network.networkexecutor.listeners.NetworkResponseListenerImpl;
import com.zenredor.sirix.model.techservices.network.responses.social.AutoJoinResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.GetUserDataBySessionIdResponse;
import com.zenredor.sirix.model.techservices.network.responses.social.IsJoinedResponse;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;

import com.zenredor.sirix.model.BuildConfig;

public class StartSocialManager {
    private static final String LOG_TAG = StartSocialManager.class.getSimpleName();
    /**
     * The service is used as the request executor for every step and is passed to each content
     * facade call.
     */
    private final SocialAccountService mSocialAccountService;

    /**
     * The listeners are kept in fields so each step can hand the next one to the service. The next
     * listener is read only when a callback runs, so its position in the declaration order does
     * not matter.
     */
    private NetworkResponseListener<IsJoinedResponse> mIsJoinedResponseListener;
    private NetworkResponseListener<AutoJoinResponse> mAutoJoinResponseListener;
    private NetworkResponseListener<GetUserDataBySessionIdResponse> mGetUserDataListener;

    public StartSocialManager(SocialAccountService socialAccountService) {
        mSocialAccountService = socialAccountService;
        // All three listeners must exist before startSocial or obtainUserDetails run, because
        // those methods pass them straight to the service.
        initListeners();
    }

    private void initListeners() {
        //create listener for isJoined request.
        mIsJoinedResponseListener = new NetworkResponseListenerImpl<IsJoinedResponse>(
                new ServiceRequestExecutionListener<IsJoinedResponse>() {
                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }

                    @Override
                    public void onRequestSuccessful(IsJoinedResponse isJoinedResponse) {
                        if (BuildConfig.SNAPSHOT) {
                            Log.d(LOG_TAG, "social is joined");
                        }
                        // A successful membership check skips the join step and moves directly to
                        // the details request.
                        mSocialAccountService.obtainUserDetails(mGetUserDataListener);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        if (BuildConfig.SNAPSHOT) {
                            Log.d(LOG_TAG, "social is not joined");
                        }
                        // The join branch depends on isReal. A non-real account is auto-joined,
                        // while a real account is asked for its details even though the membership
                        // check failed.
                        if (!mSocialAccountService.isReal()) {
                            mSocialAccountService.performAutoJoin(mAutoJoinResponseListener);
                        } else {
                            mSocialAccountService.obtainUserDetails(mGetUserDataListener);
                        }
                    }

                    @Override
                    public void onSilentRelogin() {

                    }
                });
        //create listener for auto join request.
        mAutoJoinResponseListener = new NetworkResponseListenerImpl<AutoJoinResponse>(
                new RequestExecutionListener<AutoJoinResponse>() {
                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }

                    @Override
                    public void onRequestSuccessful(AutoJoinResponse autoJoinResponse) {
                        if (BuildConfig.SNAPSHOT) {
                            Log.d(LOG_TAG, "social auto join succeeded");
                        }
                        // After an auto join succeeds, the flow rejoins the same details step used
                        // by the other two paths.
                        mSocialAccountService.obtainUserDetails(mGetUserDataListener);
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        // A failed auto join ends the chain, because no details request follows.
                        // Outside SNAPSHOT builds the failure leaves no trace.
                        if (BuildConfig.SNAPSHOT) {
                            Log.d(LOG_TAG, "social auto join failed");
                        }
                    }

                    @Override
                    public void onSilentRelogin() {

                    }
                });
        mGetUserDataListener = new NetworkResponseListenerImpl<GetUserDataBySessionIdResponse>(
                new ServiceRequestExecutionListener<GetUserDataBySessionIdResponse>() {
                    @Override
                    public boolean isRunResultsOnUiThread() {
                        return false;
                    }

                    @Override
                    public void onRequestSuccessful(GetUserDataBySessionIdResponse getUserDataBySessionIdResponse) {
                        // If either the response or its raw user data is null, nothing is saved
                        // and the trade links are not retrieved.
                        if (getUserDataBySessionIdResponse != null && getUserDataBySessionIdResponse.getRawUserData() != null) {
                            if (BuildConfig.SNAPSHOT) {
                                Log.d(LOG_TAG, "Social user details: " + getUserDataBySessionIdResponse
                                        .getRawUserData().getUserDetails());
                            }
                            // The trailing true argument is passed to saveSocialUser with every
                            // successful details response.
                            ContentFacade.getUsersContentFacade().saveSocialUser(mSocialAccountService,
                                    getUserDataBySessionIdResponse.getRawUserData().getUserDetails(), true);
                            ContentFacade.getSettingsContentFacade().setSocialDefaultCopy(mSocialAccountService,
                                    getUserDataBySessionIdResponse.getRawUserData());
                            ContentFacade.getPositionsContentFacade().saveTradeLinks(mSocialAccountService,
                                    getUserDataBySessionIdResponse.getRawUserData().getTradesLinks());
                            // The trader master list is null-checked before the loop, and each
                            // entry is then added one at a time.
                            if (getUserDataBySessionIdResponse.getRawUserData().getTraderMasters() != null) {
                                for (String traderMaster : getUserDataBySessionIdResponse.getRawUserData().getTraderMasters()) {
                                    ContentFacade.getUsersContentFacade().addTraderMaster(mSocialAccountService, traderMaster);
                                }
                            }
                            // The trade links are refreshed only after the user data above has
                            // been saved.
                            ISocialStreamService socialStreamService =
                                    ApiServiceHelper.getServiceClient(mSocialAccountService, SocialStreamService.class);
                            socialStreamService.retrieveTradeLinks();
                        }
                    }

                    @Override
                    public void onRequestFailed(RequestFailedInfo requestFailedInfo) {
                        if (BuildConfig.SNAPSHOT) {
                            // The failure message is resolved with the service's resources and is
                            // only logged in SNAPSHOT builds.
                            Log.d(LOG_TAG, "obtainUserDetails failed: " +
                                    requestFailedInfo.getMessage(mSocialAccountService.getResources()));
                        }
                    }
                });
    }


    /**
     * This entry point starts the full chain with the membership check.
     */
    public void startSocial() {
        mSocialAccountService.performIsJoined(mIsJoinedResponseListener);
    }

    /**
     * This entry point skips the membership and join steps and fetches the details directly.
     */
    public void obtainUserDetails() {
        mSocialAccountService.obtainUserDetails(mGetUserDataListener);
        // SocialManager's current user data is also requested here, with null passed as its
        // argument.
        SocialManager.getInstance().getCurrentUserData(null);

    }
}
