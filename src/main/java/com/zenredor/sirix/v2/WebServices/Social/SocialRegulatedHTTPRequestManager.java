/*
 * Sends the suitability-test and copy-alert requests for regulated social users over Retrofit.
 * Each method builds a call through the inherited socialServicesAPI, using the session id and
 * environment URL from SharedData, then enqueues it so that it runs asynchronously. Results come
 * back through listener interfaces declared on SocialRegulatedManager; when the listener is null,
 * the reply is simply dropped. Six of the eight request methods return without sending anything
 * when the inherited retrofit field is null. suitabilityTestFinished has no listener and instead
 * marks the user in SocialModel as finished. The instance is a lazily created singleton that
 * resetRetrofit discards.
 */
package com.zenredor.sirix.v2.WebServices.Social;

import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.SharedData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state of its own: each method reads the session from SharedData at call
 * time, so a new session is picked up without rebuilding this object.
 */
public class SocialRegulatedHTTPRequestManager extends SocialHTTPBaseRequestManager {
    // Private Variables
    private static SocialRegulatedHTTPRequestManager sharedServices = null;


    // Methods
    public static synchronized SocialRegulatedHTTPRequestManager getInstance() {
        // synchronized makes this check and the construction one atomic step, so two threads
        // calling at once cannot each build an instance.
        if (sharedServices == null) {
            sharedServices = new SocialRegulatedHTTPRequestManager();
        }
        return sharedServices;
    }

    public void resetRetrofit() {
        // Clears only the static reference. Callers that kept the old instance go on using it, and
        // the next getInstance call constructs a new one.
        sharedServices = null;
    }

    public void updateSuitabilityTestResults(final SocialRegulatedManager.IUpdateSuitabilityTestResults iUpdateSuitabilityTestResults, SuitabilityTestResultsDataObject suitabilityTestResultsObject) {
        // Without a results object there is nothing to send, so a null argument returns silently
        // and neither listener method is called.
        if (retrofit != null && suitabilityTestResultsObject != null) {
            // Each enum-like answer is sent as its getValue(), or as null when unanswered. The
            // investment amount and the four traded flags are passed through unchanged. Retrofit
            // leaves null query values out of the URL, so an unanswered income source, for
            // example, just does not appear. The arguments bind to the interface by position, so
            // their order here must match updateSuitabilityTestResults there.
            Call<SuitabilityTestResultsDataObject> updateSuitabilityTestResultsCall = socialServicesAPI.updateSuitabilityTestResults(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl(), suitabilityTestResultsObject.getTradingExperienceLevel() != null ? suitabilityTestResultsObject.getTradingExperienceLevel().getValue() : null, suitabilityTestResultsObject.getTradingKnowledgeLevel() != null ? suitabilityTestResultsObject.getTradingKnowledgeLevel().getValue() : null, suitabilityTestResultsObject.getIncomeLevel() != null ? suitabilityTestResultsObject.getIncomeLevel().getValue() : null, suitabilityTestResultsObject.getIncomeSource() != null ? suitabilityTestResultsObject.getIncomeSource().getValue() : null, suitabilityTestResultsObject.getNetWorthLevel() != null ? suitabilityTestResultsObject.getNetWorthLevel().getValue() : null, suitabilityTestResultsObject.getInvestmentAmount(), suitabilityTestResultsObject.getTradingPurpose() != null ? suitabilityTestResultsObject.getTradingPurpose().getValue() : null, suitabilityTestResultsObject.getTradingStrategy() != null ? suitabilityTestResultsObject.getTradingStrategy().getValue() : null, suitabilityTestResultsObject.getRiskAttitudeLevel() != null ? suitabilityTestResultsObject.getRiskAttitudeLevel().getValue() : null, suitabilityTestResultsObject.getIsTradedStocks(), suitabilityTestResultsObject.getIsTradedCurrencies(), suitabilityTestResultsObject.getIsTradedCommodities(), suitabilityTestResultsObject.getIsTradedIndices());
            updateSuitabilityTestResultsCall.enqueue(new Callback<SuitabilityTestResultsDataObject>() {
                @Override
                public void onResponse(Call<SuitabilityTestResultsDataObject> call, Response<SuitabilityTestResultsDataObject> response) {
                    // Success needs a body with the success flag set. Any other reply is routed
                    // to onFailure, which reads neither argument.
                    if (response != null && response.body() != null && response.body().success) {
                        // The listener is optional; a null one turns this request into
                        // fire-and-forget.
                        if (iUpdateSuitabilityTestResults != null) {
                            iUpdateSuitabilityTestResults.onUpdateSuitabilityTestResultsCallSuccess();
                        }
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(Call<SuitabilityTestResultsDataObject> call, Throwable t) {
                    if (iUpdateSuitabilityTestResults != null) {
                        iUpdateSuitabilityTestResults.onUpdateSuitabilityTestResultsCallFail();
                    }
                }
            });

        }
    }

    /**
     * Takes the same answers as updateSuitabilityTestResults but asks the server to score them, so
     * the answers can be scored with this call without also sending them through the update
     * endpoint.
     */
    public void getCalculatedSuitabilityTestScore(SuitabilityTestResultsDataObject suitabilityTestResultsObject, final SocialRegulatedManager.IGetCalculatedSuitabilityTestScore iGetCalculatedSuitabilityTestScore) {
        if (retrofit != null && suitabilityTestResultsObject != null) {
            // Same fifteen-argument mapping as the update call, in the same positional order.
            // Swapping two of the Integer arguments would still compile but would send the values
            // under each other's keys.
            Call<SocialDataObject> calculateSuitabilityTestScore = socialServicesAPI.calculateSuitabilityTestScore(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl(), suitabilityTestResultsObject.getTradingExperienceLevel() != null ? suitabilityTestResultsObject.getTradingExperienceLevel().getValue() : null, suitabilityTestResultsObject.getTradingKnowledgeLevel() != null ? suitabilityTestResultsObject.getTradingKnowledgeLevel().getValue() : null, suitabilityTestResultsObject.getIncomeLevel() != null ? suitabilityTestResultsObject.getIncomeLevel().getValue() : null, suitabilityTestResultsObject.getIncomeSource() != null ? suitabilityTestResultsObject.getIncomeSource().getValue() : null, suitabilityTestResultsObject.getNetWorthLevel() != null ? suitabilityTestResultsObject.getNetWorthLevel().getValue() : null, suitabilityTestResultsObject.getInvestmentAmount(), suitabilityTestResultsObject.getTradingPurpose() != null ? suitabilityTestResultsObject.getTradingPurpose().getValue() : null, suitabilityTestResultsObject.getTradingStrategy() != null ? suitabilityTestResultsObject.getTradingStrategy().getValue() : null, suitabilityTestResultsObject.getRiskAttitudeLevel() != null ? suitabilityTestResultsObject.getRiskAttitudeLevel().getValue() : null, suitabilityTestResultsObject.getIsTradedStocks(), suitabilityTestResultsObject.getIsTradedCurrencies(), suitabilityTestResultsObject.getIsTradedCommodities(), suitabilityTestResultsObject.getIsTradedIndices());
            calculateSuitabilityTestScore.enqueue(new Callback<SocialDataObject>() {
                @Override
                public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {
                    // Unlike the update call, success here also needs getData() to be non-null,
                    // because the score is built from it on the next line.
                    if (response != null && response.body() != null && response.body().success && response.body().getData() != null) {
                        // Converts the generic data payload into a typed score result before
                        // handing it to the listener.
                        SocialDataObject.SuitabilityTestScoreResult result = SocialDataObject.SuitabilityTestScoreResult.getSuitabilityTestScoreResult(response.body().getData());
                        if (iGetCalculatedSuitabilityTestScore != null) {
                            iGetCalculatedSuitabilityTestScore.onGetCalculatedSuitabilityTestScoreSuccess(result);
                        }
                    } else {
                        // An unsuccessful reply or one missing its data is routed to onFailure, so
                        // the listener sees it the same way as a transport error.
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(Call<SocialDataObject> call, Throwable t) {
                    if (iGetCalculatedSuitabilityTestScore != null) {
                        iGetCalculatedSuitabilityTestScore.onGetCalculatedSuitabilityTestScoreFail();
                    }
                }
            });

        }
    }

    public void getSuitabilityTestResults(final SocialRegulatedManager.IGetSuitabilityTestResults iGetSuitabilityTestResults) {
        // Needs no input beyond the session; the server looks up the stored answers for the
        // current user.
        if (retrofit != null) {
            Call<SuitabilityTestResultsDataObject> getSuitabilityTestResultsCall = socialServicesAPI.getSuitabilityTestResults(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            getSuitabilityTestResultsCall.enqueue(new Callback<SuitabilityTestResultsDataObject>() {
                @Override
                public void onResponse(Call<SuitabilityTestResultsDataObject> call, Response<SuitabilityTestResultsDataObject> response) {
                    // A reply whose success flag is false reaches neither listener method here.
                    // onGetSuitabilityTestResultsFail is reached only through Retrofit's own
                    // onFailure.
                    if (response != null && response.body() != null && response.body().success) {
                        if (iGetSuitabilityTestResults != null) {
                            // Hands over the whole response body, which has the same type the
                            // update call sends its answers from.
                            iGetSuitabilityTestResults.onGetSuitabilityTestResultsSuccess(response.body());
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuitabilityTestResultsDataObject> call, Throwable t) {
                    if (iGetSuitabilityTestResults != null) {
                        iGetSuitabilityTestResults.onGetSuitabilityTestResultsFail();
                    }
                }
            });
        }
    }

    /**
     * Fire-and-forget: the reply is typed as Object and both callbacks are empty, so neither the
     * outcome nor an error reaches the caller.
     */
    public void suitabilityTestAbandoned() {
        if (retrofit != null) {
            Call<Object> abandonSuitabilityTestCall = socialServicesAPI.abandonSuitabilityTest(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            abandonSuitabilityTestCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Reports to no listener; its only visible effect is the local flag set below on a successful
     * reply.
     */
    public void suitabilityTestFinished() {
        if (retrofit != null) {
            Call<SocialDataObject> suitabilityTestDoneCall = socialServicesAPI.finishSuitabilityTest(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            suitabilityTestDoneCall.enqueue(new Callback<SocialDataObject>() {
                @Override
                public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {
                    if (response != null && response.body() != null && response.body().success) {
                        // Updates the shared user details only after the server confirms, so the
                        // local flag does not claim a finish that the server rejected.
                        SocialModel.getInstance().getSocialUserDetailsDataObject().setIsFinishedSuitabilityTest(true);
                    }
                }

                @Override
                public void onFailure(Call<SocialDataObject> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Only a confirmed success reaches the listener; errors and unsuccessful replies produce no
     * callback.
     */
    public void acceptCopySuspended(final SocialRegulatedManager.IAcceptCopySuspendedResults iAcceptCopySuspendedResults) {
        if (retrofit != null) {
            Call<SocialDataObject> acceptCopySuspended = socialServicesAPI.acceptCopySuspended(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
            acceptCopySuspended.enqueue(new Callback<SocialDataObject>() {
                @Override
                public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {
                    if (response != null && response.body() != null && response.body().success) {
                        if (iAcceptCopySuspendedResults != null) {
                            iAcceptCopySuspendedResults.onAcceptCopySuspendedSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SocialDataObject> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Follows the same success-only pattern as acceptCopySuspended, calling its own endpoint; the
     * local variable keeps the name acceptCopySuspended.
     */
    public void acceptDiversityExceeded(final SocialRegulatedManager.IAcceptDiversityExceeded iAcceptDiversityExceeded) {
        Call<SocialDataObject> acceptCopySuspended = socialServicesAPI.acceptDiversityExceeded(SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
        acceptCopySuspended.enqueue(new Callback<SocialDataObject>() {
            @Override
            public void onResponse(Call<SocialDataObject> call, Response<SocialDataObject> response) {
                if (response != null && response.body() != null && response.body().success) {
                    if (iAcceptDiversityExceeded != null) {
                        iAcceptDiversityExceeded.onAcceptDiversityExceededSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<SocialDataObject> call, Throwable t) {
            }
        });
    }

    /**
     * The master's nickname is sent first as a query parameter alongside the session values, and
     * the full body is passed to the listener on success.
     */
    public void getDataForCopy(final String masterNickname, final SocialRegulatedManager.IGetDataForCopy iGetDataForCopy) {
        Call<SocialDataForCopyDataObject> getDataForCopy = socialServicesAPI.getDataForCopy(masterNickname, SharedData.getInstance().getSessionId(), SharedData.getInstance().getEnvironmentUrl());
        getDataForCopy.enqueue(new Callback<SocialDataForCopyDataObject>() {
            @Override
            public void onResponse(Call<SocialDataForCopyDataObject> call, Response<SocialDataForCopyDataObject> response) {
                if (response != null && response.body() != null && response.body().success) {
                    if (iGetDataForCopy != null) {
                        iGetDataForCopy.onGetDataForCopySuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<SocialDataForCopyDataObject> call, Throwable t) {
            }
        });
    }
}
