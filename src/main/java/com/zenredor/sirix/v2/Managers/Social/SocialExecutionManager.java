/*
 * Runs social follow actions (uncopy, unwatch, add follower, leave) by forwarding them to
 * SocialHTTPRequestManager. Each action wraps the caller's callback in a request-level interface.
 * The wrapper turns that request's own success or fail call into the generic onRequestSuccessful
 * or onRequestFailed of IUpdateFollower or IUnwatchTrader. If the caller passed null, the result
 * is dropped. addFollower adds a local balance check that can fail the request before any network
 * call is made.
 */
package com.zenredor.sirix.v2.Managers.Social;

import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Shared.SharedData;
import com.zenredor.sirix.v2.WebServices.Social.SocialHTTPRequestManager;

public class SocialExecutionManager {

    // region Properties
    private static SocialExecutionManager sharedInstance;
    // endregion Properties

    public static synchronized SocialExecutionManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SocialExecutionManager();
        }

        return sharedInstance;
    }

    private SocialExecutionManager() {
    }

    /**
     * Uncopying is sent as an updateFollower request; its result comes back as IUpdateFollower
     * success or failure.
     */
    public void uncopyTrader(final IUpdateFollower iUpdateFollower, final String masterNickname) {

        IUpdateFollowerRequest updateFollowerRequest = new IUpdateFollowerRequest() {
            @Override
            public void onUpdateFollowerSuccess() {
                if (iUpdateFollower != null)
                    iUpdateFollower.onRequestSuccessful();
            }

            @Override
            public void onUpdateFollowerFail() {
                if (iUpdateFollower != null)
                    iUpdateFollower.onRequestFailed();
            }
        };

        SocialHTTPRequestManager.getInstance().updateFollower(updateFollowerRequest, masterNickname);
    }


    public void unwatchTrader(final IUnwatchTrader iUnwatchTrader, final String masterNickname) {
        IUnwatchTraderRequest unwatchTraderRequest = new IUnwatchTraderRequest() {
            @Override
            public void onUnwatchTraderSuccess() {
                if (iUnwatchTrader != null)
                    iUnwatchTrader.onRequestSuccessful();
            }

            @Override
            public void onUnwatchTraderFail() {
                if (iUnwatchTrader != null)
                    iUnwatchTrader.onRequestFailed();
            }
        };

        SocialHTTPRequestManager.getInstance().unwatchTrader(unwatchTraderRequest, masterNickname);
    }

    /**
     * For CopyByMarginAllocation, an amount above the SharedData balance fails at once. Example:
     * with a balance of 500, an amount of 600 fails without a request, while 500 goes through
     * because the test is strictly greater. Other copy types skip this check.
     */
    public void addFollower(final IUpdateFollower iUpdateFollower, int copyTypeInt, final String masterNickname, double amount) {

        SocialTraderMasterDataObject.CopyTypeEnum copyType = SocialTraderMasterDataObject.CopyTypeEnum.fromInteger(copyTypeInt);
        boolean copyFail = false;

        // If it's Copy By Margin allocation and the amount is higher than the current balance, the copy fails.
        if (copyType == SocialTraderMasterDataObject.CopyTypeEnum.CopyByMarginAllocation && amount > SharedData.getInstance().getBalance().doubleValue())
            copyFail = true;

        if (copyFail) {
            // This failure is reported synchronously, on the caller's thread, before this method
            // returns.
            iUpdateFollower.onRequestFailed();
        } else {
            IAddFollowerRequest addFollowerRequest = new IAddFollowerRequest() {
                @Override
                public void onAddFollowerSuccess() {
                    if (iUpdateFollower != null) {
                        iUpdateFollower.onRequestSuccessful();
                    }
                }

                @Override
                public void onAddFollowerFail() {
                    if (iUpdateFollower != null) {
                        iUpdateFollower.onRequestFailed();
                    }
                }
            };

            // The enum is converted again from the same integer, so it equals copyType.
            SocialHTTPRequestManager.getInstance().addFollower(addFollowerRequest, masterNickname, SocialTraderMasterDataObject.CopyTypeEnum.fromInteger(copyTypeInt), amount);

        }
    }

    /**
     * The callback goes through unwrapped, so the caller receives all three outcomes directly.
     */
    public void leaveSocial(ILeaveCommunityCallback leaveCommunityCallback){
        SocialHTTPRequestManager.getInstance().leaveSocial(leaveCommunityCallback);
    }

    public interface ILeaveCommunityCallback {
        void onLeaveSuccessfully();
        void onLeaveFailed(Throwable throwable);
        void onLeaveError(String messageId);
    }

    /**
     * Called back by SocialHTTPRequestManager for updateFollower, which serves uncopyTrader here.
     */
    public interface IUpdateFollowerRequest{
        void onUpdateFollowerSuccess();
        void onUpdateFollowerFail();
    }

    public interface IUnwatchTraderRequest{
        void onUnwatchTraderSuccess();
        void onUnwatchTraderFail();
    }

    /**
     * Request-level callback for addFollower; addFollower adapts it to IUpdateFollower.
     */
    public interface IAddFollowerRequest {
        void onAddFollowerSuccess();
        void onAddFollowerFail();
    }
}
