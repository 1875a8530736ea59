/*
 * Connects the social-trading flows to SocialRegulatedHTTPRequestManager. Each public method
 * starts one request through that manager's single instance, and most of them pass an anonymous
 * callback that writes the outcome into the shared SocialModel or SocialDataForCopyModel
 * singletons. Suitability test results flow both ways. getSuitabilityTestResults stores what the
 * server returns in SocialModel, or null on failure. updateSuitabilityTestResults and
 * getCalculatedSuitabilityTestScore then read that same stored object to send back, so they send
 * whatever the last fetch or set left there, possibly null. The nested interfaces define the
 * callback shapes the request manager invokes.
 */
package com.zenredor.sirix.v2.Managers.Social;

import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.Models.SocialDataForCopyModel;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.WebServices.Social.SocialRegulatedHTTPRequestManager;

public class SocialRegulatedManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object; the private constructor keeps it the only instance.
     */
    private static SocialRegulatedManager sharedInstance = new SocialRegulatedManager();

    public static SocialRegulatedManager getInstance() {
        return sharedInstance;
    }

    private SocialRegulatedManager() {
    }

    /**
     * Fetches copy data for one master and, on success, stores it in SocialDataForCopyModel keyed
     * by masterNickname, replacing any earlier entry for that nickname. The callback interface has
     * no failure method, so only a success changes the model.
     */
    public void getDataForCopy(final String masterNickname) {

        SocialRegulatedHTTPRequestManager.getInstance().getDataForCopy(masterNickname, new IGetDataForCopy() {

            @Override
            public void onGetDataForCopySuccess(SocialDataForCopyDataObject socialDataForCopyDataObject) {
                SocialDataForCopyModel.getInstance().addTrader(masterNickname, socialDataForCopyDataObject);
            }
        });
    }

    public interface IGetDataForCopy {

        public void onGetDataForCopySuccess(SocialDataForCopyDataObject socialDataForCopyDataObject);
    }


    /**
     * Sends the results object SocialModel holds at call time. It is null after a failed
     * getSuitabilityTestResults or a reset.
     */
    public void updateSuitabilityTestResults() {

        SocialRegulatedHTTPRequestManager.getInstance().updateSuitabilityTestResults(new IUpdateSuitabilityTestResults() {

            @Override
            public void onUpdateSuitabilityTestResultsCallSuccess() {


            }

            @Override
            public void onUpdateSuitabilityTestResultsCallFail() {

            }
        }, SocialModel.getInstance().getSuitabilityTestResultsDataObject());
    }

    public interface IUpdateSuitabilityTestResults {

        public void onUpdateSuitabilityTestResultsCallSuccess();

        public void onUpdateSuitabilityTestResultsCallFail();
    }

    /**
     * Asks the server to score the stored results and relays the outcome through a wrapper. The
     * wrapper checks the caller's listener for null on both paths, so callers may pass null when
     * they do not need the answer.
     */
    public void getCalculatedSuitabilityTestScore(final IGetCalculatedSuitabilityTestScore iGetCalculatedSuitabilityTestScore) {

        SocialRegulatedHTTPRequestManager.getInstance().getCalculatedSuitabilityTestScore(SocialModel.getInstance().getSuitabilityTestResultsDataObject(), new IGetCalculatedSuitabilityTestScore() {
            @Override
            public void onGetCalculatedSuitabilityTestScoreSuccess(SocialDataObject.SuitabilityTestScoreResult suitabilityTestScoreResult) {

                if (iGetCalculatedSuitabilityTestScore != null)
                    iGetCalculatedSuitabilityTestScore.onGetCalculatedSuitabilityTestScoreSuccess(suitabilityTestScoreResult);

            }

            @Override
            public void onGetCalculatedSuitabilityTestScoreFail() {
                if (iGetCalculatedSuitabilityTestScore != null)
                    iGetCalculatedSuitabilityTestScore.onGetCalculatedSuitabilityTestScoreFail();
            }
        });
    }

    public interface IGetCalculatedSuitabilityTestScore {

        public void onGetCalculatedSuitabilityTestScoreSuccess(SocialDataObject.SuitabilityTestScoreResult suitabilityTestScoreResult);

        public void onGetCalculatedSuitabilityTestScoreFail();
    }

    /**
     * Loads the saved answers into SocialModel. On failure it stores null instead of keeping the
     * previous results, so later update and score calls send null.
     */
    public void getSuitabilityTestResults() {

        SocialRegulatedHTTPRequestManager.getInstance().getSuitabilityTestResults(new IGetSuitabilityTestResults() {
            @Override
            public void onGetSuitabilityTestResultsSuccess(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject) {

                SocialModel.getInstance().setSuitabilityTestResultsDataObject(suitabilityTestResultsDataObject);
            }

            @Override
            public void onGetSuitabilityTestResultsFail() {

                SocialModel.getInstance().setSuitabilityTestResultsDataObject(null);
            }
        });
    }

    public interface IGetSuitabilityTestResults {

        public void onGetSuitabilityTestResultsSuccess(SuitabilityTestResultsDataObject suitabilityTestResultsDataObject);

        public void onGetSuitabilityTestResultsFail();
    }


    /**
     * Both notifications are forwarded with no callback, so nothing here learns whether the
     * request succeeded.
     */
    public void suitabilityTestAbandoned() {
        SocialRegulatedHTTPRequestManager.getInstance().suitabilityTestAbandoned();
    }

    public void suitabilityTestFinished() {
        SocialRegulatedHTTPRequestManager.getInstance().suitabilityTestFinished();
    }

    /**
     * Marks the copy-suspended notice as accepted in the local user details only after the server
     * confirms. SocialModel never holds null user details, so the chained call needs no null
     * check.
     */
    public void acceptCopySuspended() {

        SocialRegulatedHTTPRequestManager.getInstance().acceptCopySuspended(new IAcceptCopySuspendedResults() {
            @Override
            public void onAcceptCopySuspendedSuccess() {
                SocialModel.getInstance().getSocialUserDetailsDataObject().updateCopySuspendedAccepted();
            }
        });
    }

    public interface IAcceptCopySuspendedResults {
        public void onAcceptCopySuspendedSuccess();
    }


    /**
     * Follows the same pattern as acceptCopySuspended, updating the diversity-exceeded flag only
     * on success.
     */
    public void acceptDiversityExceeded() {

        SocialRegulatedHTTPRequestManager.getInstance().acceptDiversityExceeded(new IAcceptDiversityExceeded() {

            @Override
            public void onAcceptDiversityExceededSuccess() {
                SocialModel.getInstance().getSocialUserDetailsDataObject().updateDiversityExceededAccepted();
            }
        });

    }

    public interface IAcceptDiversityExceeded {
        public void onAcceptDiversityExceededSuccess();
    }

}
