/*
 * Declares the Retrofit service whose methods describe each social request: its path, its HTTP
 * verb, and how each argument is encoded. Retrofit generates the implementation, and calling a
 * method only builds a Call, which is sent once it is enqueued or executed. Form-encoded POST
 * methods put their @Field arguments in the request body, while the GET methods add their @Query
 * arguments to the URL. All paths and parameter names come from SocialWebServicesStrings, so
 * renaming a key there changes the wire format of every method that uses it. Most methods also
 * send the session id and web server address.
 */
package com.zenredor.sirix.v2.WebServices.Social;

import com.zenredor.sirix.v2.DataObjects.Social.SocialDataForCopyDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialPLGraphsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTradersDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.SuitabilityTestResultsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.UserFriendsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.community.LeaveDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * On the wire each argument is named by its annotation, not by its position, but Java callers bind
 * by position. Methods with long runs of same-typed parameters therefore depend on callers keeping
 * the exact order.
 */
public interface SocialServicesAPI {
    // Shared API
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getUserDataBySessionID)
    Call<SocialUserDetailsDataObject> getCurrentUserData(@Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getUserProfilePage)
    Call<SocialUserDetailsDataObject> loadUserProfile(@Field(SocialWebServicesStrings.strSocialServicesKeyNickname) String nickname, @Field(SocialWebServicesStrings.strSocialServicesKeyFollowersMax) Integer folowersMax, @Field(SocialWebServicesStrings.strSocialServicesKeyFollowingMax) Integer followingMax);

    /**
     * timeFrame is boxed, so a null value omits it from the form body rather than sending a
     * default.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getPlAndStats)
    Call<SocialPLGraphsDataObject> loadPlAndStats(@Field(SocialWebServicesStrings.strSocialServicesKeyNickname) String nickname, @Field(SocialWebServicesStrings.strSocialServicesKeyTimeFrame) Integer timeFrame);


    /**
     * Sends the trader's nickname and time frame together with the caller's session, so the server
     * knows both whose positions to load and who is asking.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getPositions)
    Call<ProfileTradeDataObject> loadTraderPositions(@Field(SocialWebServicesStrings.strSocialServicesKeyNickname) String nickname, @Field(SocialWebServicesStrings.strSocialServicesKeyTimeFrame) Integer timeFrame, @Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);


    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getInterestingTraders)
    Call<SocialTradersDataObject> loadInterestingTraders(@Field(SocialWebServicesStrings.strSocialServicesKeyNickname) int nickname, @Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    /**
     * All seven fields are reference types, so each one can be left out of the request by passing
     * null. The Long length is written as its decimal string.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_getFriends)
    Call<UserFriendsDataObject> getFriends(@Field(SocialWebServicesStrings.strSocialServicesKeyNickname) String nickname, @Field(SocialWebServicesStrings.strSocialServicesKeyKind) Integer kind, @Field(SocialWebServicesStrings.strSocialServicesKeyStartUserNickname) String startUserNickname, @Field(SocialWebServicesStrings.strSocialServicesKeyLength) Long length, @Field(SocialWebServicesStrings.strSocialServicesKeyTimeFrame) Integer timeFrame, @Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);


    /**
     * Needs only the session pair and returns a LeaveDataObject rather than the shared
     * SocialDataObject reply type.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_leaveSocial)
    Call<LeaveDataObject> leaveSocial(@Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    // Watchers API
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_addFollower)
    Call<SocialTraderMasterDataObject> addFollower(@Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress, @Field(SocialWebServicesStrings.strSocialServicesKeyMasterNickname) String masterNickname, @Field(SocialWebServicesStrings.strSocialServicesKeyCopyType) int copyType, @Field(SocialWebServicesStrings.strSocialServicesKeyAmount) double amount);

    /**
     * Same as addFollower but without an amount. copyType is a primitive int, so it is always
     * sent; for example, 2 goes as copyType=2.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_updateFollower)
    Call<SocialDataObject> updateFollower(@Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress, @Field(SocialWebServicesStrings.strSocialServicesKeyMasterNickname) String masterNickname, @Field(SocialWebServicesStrings.strSocialServicesKeyCopyType) int copyType);

    /**
     * Calls the removeFollower path under the method name unwatchTrader. The master is identified
     * by nickname rather than by an id.
     */
    @FormUrlEncoded
    @POST(SocialWebServicesStrings.strSocialServicesRequestURL_removeFollower)
    Call<SocialDataObject> unwatchTrader(@Field(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Field(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress, @Field(SocialWebServicesStrings.strSocialServicesKeyMasterNickname) String masterNickname);

    // Regulated Users API
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_updateSuitabilityTestResults)
    Call<SuitabilityTestResultsDataObject> updateSuitabilityTestResults(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingExperienceLevel) Integer tradingExperienceLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingKnowledgeLevel) Integer tradingKnowledgeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyIncomeLevel) Integer incomeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyIncomeSource) Integer incomeSource, @Query(SocialWebServicesStrings.strSocialServicesKeyNetWorthLevel) Integer netWorthLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyInvestmentAmount) Integer investmentAmount, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingPurpose) Integer tradingPurpose, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingStrategy) Integer tradingStrategy, @Query(SocialWebServicesStrings.strSocialServicesKeyRiskAttitudeLevel) Integer riskAttitudeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedStocks) Boolean tradedStocks, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedCurrencies) Boolean tradedCurrencies, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedCommodities) Boolean tradedCommodities, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedIndices) Boolean tradedIndices);

    /**
     * Has the same fifteen query parameters as updateSuitabilityTestResults above, and both are
     * GET requests, so every answer travels in the URL. Null Integer or Boolean values are left
     * out, and a Boolean that is present is written as true or false.
     */
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_calculateSuitabilityTestScore)
    Call<SocialDataObject> calculateSuitabilityTestScore(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingExperienceLevel) Integer tradingExperienceLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingKnowledgeLevel) Integer tradingKnowledgeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyIncomeLevel) Integer incomeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyIncomeSource) Integer incomeSource, @Query(SocialWebServicesStrings.strSocialServicesKeyNetWorthLevel) Integer netWorthLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyInvestmentAmount) Integer investmentAmount, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingPurpose) Integer tradingPurpose, @Query(SocialWebServicesStrings.strSocialServicesKeyTradingStrategy) Integer tradingStrategy, @Query(SocialWebServicesStrings.strSocialServicesKeyRiskAttitudeLevel) Integer riskAttitudeLevel, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedStocks) Boolean tradedStocks, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedCurrencies) Boolean tradedCurrencies, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedCommodities) Boolean tradedCommodities, @Query(SocialWebServicesStrings.strSocialServicesKeyTradedIndices) Boolean tradedIndices);

    /**
     * Sends only the session pair; the stored answers come back typed as
     * SuitabilityTestResultsDataObject.
     */
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_getSuitabilityTestResults)
    Call<SuitabilityTestResultsDataObject> getSuitabilityTestResults(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    // -------Suitability Test API-------------
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_finishSuitabilityTest)
    Call<SocialDataObject> finishSuitabilityTest(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    /**
     * Typed as Call<Object> because the body is never read. This method and the GET methods below
     * all send the session pair, and getDataForCopy adds the master nickname before it.
     */
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_abandonSuitabilityTest)
    Call<Object> abandonSuitabilityTest(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    // -------Suitability Test API End-------------

    // -------Diversification Exceeded Alert API-------------
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_acceptDiversityExceeded)
    Call<SocialDataObject> acceptDiversityExceeded(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    // -------Trader Fail Alert API-------------
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_acceptCopySuspended)
    Call<SocialDataObject> acceptCopySuspended(@Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

    // ------- Get Data For Copy Dialog API-------------
    @GET(SocialWebServicesStrings.strSocialServicesRequestURL_getDataForCopy)
    Call<SocialDataForCopyDataObject> getDataForCopy(@Query(SocialWebServicesStrings.strSocialServicesKeyMasterNickname) String nickname, @Query(SocialWebServicesStrings.strSocialServicesKeySessionID) String sessionID, @Query(SocialWebServicesStrings.strSocialServicesKeyWebServerAddress) String webServerAddress);

}
