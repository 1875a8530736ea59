/*
 * Wires the create-account flow together and reacts to two events. The constructor builds the
 * session performer, hands it to the click listener and hands that listener to the view. Selecting
 * an environment configures the listener and decides whether the link shows. A CRM session result
 * after a click either starts account creation or just ends the loading state.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import android.content.Context;

public class SessionManagerImpl implements SessionManager {

    private final SessionPerformer mSessionPerformer;
    private final SessionView mSessionView;
    private final CreateAccountLinkClickListener mCreateAccountLinkClickListener;

    public SessionManagerImpl(Context context,
                              SessionView sessionView,
                              CreateAccountLinkClickListener createAccountLinkClickListener) {
        mSessionPerformer = new SessionPerformerImpl(context);
        mSessionView = sessionView;
        mCreateAccountLinkClickListener = createAccountLinkClickListener;
        // This must happen before the view shows the link, since showing it calls the listener's
        // onLinkShown, which uses this performer.
        mCreateAccountLinkClickListener.setSessionPerformer(mSessionPerformer);
        mSessionView.setCreateAccountLinkClickListener(mCreateAccountLinkClickListener);
    }

    public void onSelectEnvironment(CrmStatusHolder crmStatusHolder) {
        boolean isCRMSupported = crmStatusHolder.isCrmSupported();
        boolean isWebRegSupported = crmStatusHolder.isWebRegistrationSupported();
        String webRegLink = crmStatusHolder.getWebRegLink();

        configListener(isCRMSupported, isWebRegSupported, webRegLink);

        if (!isCRMSupported && !isWebRegSupported) {
            mSessionView.hideCreateAccountLink();
        } else {
            mSessionView.showCreateAccountLink();
        }

    }

    private void configListener(boolean isCRMSupported, boolean isWebRegSupported,String webRegLink) {
        mCreateAccountLinkClickListener.setIfCRMRegSupported(isCRMSupported);
        mCreateAccountLinkClickListener.setIfWebRegSupported(isWebRegSupported);
        mCreateAccountLinkClickListener.setWebRegLink(webRegLink);
    }

    @Override
    public void onCrmSession(CrmSessionHolder crmSessionHolder) {
        // Session results that arrive without a pending click are ignored, and a result that is
        // neither obtained nor failed leaves the indicator and the clicked flag unchanged.
        if (mSessionView.isLinkClicked()) {
            if (crmSessionHolder.isSessionObtained()) {
                mSessionPerformer.startCreateAccountActivity();
                mSessionView.hideLoadingIndicator();
                mSessionView.dropIsLinkClickedStatus();
            } else if (crmSessionHolder.isFailObtainingSession()) {
                mSessionView.hideLoadingIndicator();
                mSessionView.dropIsLinkClickedStatus();
            }
        }
    }


}
