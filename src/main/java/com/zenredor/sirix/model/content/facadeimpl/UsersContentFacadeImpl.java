/*
 * Stores and reads social trading users through the users content provider, and asks remote
 * services to fetch fresh data. Converter fields turn server beans into ContentValues. The save
 * methods then upsert or update user rows, matched by nickname or by the single isMe=1 flag.
 * Loader and query methods build selections over those same columns, and cursor helpers decode the
 * rows they return. Portfolio and community lists are stored as serialized blobs next to status
 * flag columns, while explore-list, nickname and joining-error state go to a separate loading
 * provider.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.backend.rawdata.social.RawInterestingTrader;
import com.zenredor.sirix.model.backend.rawdata.social.RawMostProfitable;
import com.zenredor.sirix.model.backend.rawdata.social.RawPlAndStats;
import com.zenredor.sirix.model.backend.rawdata.social.RawPortfolioInstrument;
import com.zenredor.sirix.model.backend.rawdata.social.RawSocialUser;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserMeasures;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserProfile;
import com.zenredor.sirix.model.backend.rawdata.social.community.FriendDetails;
import com.zenredor.sirix.model.backend.rawdata.social.community.TraderFollowingDetails;
import com.zenredor.sirix.model.backend.utils.Serializer;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.UsersContentFacade;
import com.zenredor.sirix.model.content.providers.UsersContentProvider;
import com.zenredor.sirix.model.content.providers.loading.LoadingColumnName;
import com.zenredor.sirix.model.content.providers.loading.LoadingContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.ISocialUserProfileService;
import com.zenredor.sirix.model.content.services.IUserDetailsService;
import com.zenredor.sirix.model.content.services.SocialAccountService;
import com.zenredor.sirix.model.content.services.SocialUserProfileService;
import com.zenredor.sirix.model.content.tasks.LoadAvatarTask;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import veldedor.core.Global;

/**
 * Most writes also set _state to READY. The load methods only dispatch a request to a service
 * client and write nothing to the provider themselves.
 */
public class UsersContentFacadeImpl extends BaseContentFacadeImpl implements UsersContentFacade {

  /**
   * Tag used by every Log.wtf call here, which logs serialization failures that are otherwise
   * swallowed.
   */
  private static final String LOG_TAG = UsersContentFacadeImpl.class.getSimpleName();
  /**
   * Count passed to retrieveInterestingTraders when the explore list is requested.
   */
  private static final int EXPLORE_LIST_SIZE = 30;

  /**
   * Converts a social user bean to content values.
   */
  private BeanToContentValuesConverter<RawSocialUser> mRawSocialUserToContentValuesConverter = new BeanToContentValuesConverter<RawSocialUser>() {
    @Override
    public ContentValues toContentValues(RawSocialUser socialUser) {
      // Each converter starts from a fresh instance from the shared factory, so values from one
      // bean never leak into another.
      ContentValues cv = getContentValuesFactory().newInstance();

      put(cv, "nickname", socialUser.getNickname());
      put(cv, "isEnabled", socialUser.getIsEnabled());
      put(cv, "avatar", socialUser.getAvatar());
      put(cv, "country", socialUser.getCountry());
      put(cv, "joinDate", socialUser.getJoinDate());
      put(cv, "metaJoinDate", socialUser.getMetaJoinDate());
      put(cv, "proficiencyLevel", socialUser.getProficiencyLevel());
      put(cv, "riskLevel", socialUser.getRiskLevel());
      put(cv, "personalDescription", socialUser.getPersonalDescription());
      put(cv, "strategyDescription", socialUser.getStrategyDescription());
      // These column names are the ones the loaders and selections below filter on, for example
      // isEnabled in isSocialEnabled.
      put(cv, "isCopyAllowed", socialUser.getIsCopyAllowed());

      return cv;
    }
  };

  /**
   * Converts a user profile bean, including its user details, to content values.
   */
  private BeanToContentValuesConverter<RawUserProfile> mRawUserProfileToContentValuesConverter = new BeanToContentValuesConverter<RawUserProfile>() {
    @Override
    public ContentValues toContentValues(RawUserProfile userProfile) {
      ContentValues cv = getContentValuesFactory().newInstance();

      // The nickname column that saveUserDetails later matches on is not set here; it is only
      // added when the nested user details are merged below.
      put(cv, "friendRelationshipType", userProfile.getFriendRelationshipType());
      put(cv, "amount", userProfile.getAmount());
      put(cv, "defaultEquityAllocationAmount", userProfile.getDefaultEquityAllocationAmount());
      put(cv, "minimumEquityAllocationAmount", userProfile.getMinimumEquityAllocationAmount());
      put(cv, "maximumCopyByFixedLotAmount", userProfile.getMaximumCopyByFixedLotAmount());
      put(cv, "copyType", userProfile.getCopyType());
      put(cv, "followersCount", userProfile.getFollowersCount());
      put(cv, "copiersCount", userProfile.getCopiersCount());
      put(cv, "rank", userProfile.getRank());

      // If the details are present, the social user columns are merged into the same map. Profile
      // and social user keys do not overlap, so putAll adds columns and overwrites none.
      if (userProfile.getUserDetails() != null) {
        ContentValues detailsContentValues = mRawSocialUserToContentValuesConverter.toContentValues(userProfile.getUserDetails());
        cv.putAll(detailsContentValues);
      }

      return cv;
    }
  };

  /**
   * Maps a most-profitable entry onto existing user columns. The server's join date time goes to
   * joinDate, and cumulative PnL and success rate go to the monthly* columns.
   */
  private BeanToContentValuesConverter<RawMostProfitable> mRawMostProfitableToContentValuesConverter = new BeanToContentValuesConverter<RawMostProfitable>() {
    @Override
    public ContentValues toContentValues(RawMostProfitable rawMostProfitable) {
      ContentValues cv = getContentValuesFactory().newInstance();

      put(cv, "nickname", rawMostProfitable.getNickname());
      put(cv, "copiersCount", rawMostProfitable.getCopiersCount());
      put(cv, "country", rawMostProfitable.getCountry());
      put(cv, "joinDate", rawMostProfitable.getJoinDateTime());
      put(cv, "monthlyCumulativePnl", rawMostProfitable.getCumulativePnl());
      put(cv, "monthlySuccessRate", rawMostProfitable.getSuccessRate());

      return cv;
    }
  };

  /**
   * Converts user measures to the yearly measure columns.
   */
  private BeanToContentValuesConverter<RawUserMeasures> mYearlyRawUserMeasuresToContentValuesConverter = new BeanToContentValuesConverter<RawUserMeasures>() {
    @Override
    public ContentValues toContentValues(RawUserMeasures rawUserMeasures) {
      ContentValues cv = getContentValuesFactory().newInstance();

      put(cv, "yearlyCumulativePnl", rawUserMeasures.getCumulativePnl());
      put(cv, "yearlyWinRatio", rawUserMeasures.getWinRatio());
      put(cv, "yearlyMaxSingleTradeProfit", rawUserMeasures.getMaxSingleTradeProfit());
      put(cv, "yearlyMaxSingleTradeLoss", rawUserMeasures.getMaxSingleTradeLoss());
      put(cv, "yearlyAvgDailyReturn", rawUserMeasures.getAvgDailyReturn());
      put(cv, "yearlyAvgMonthlyReturn", rawUserMeasures.getAvgMonthlyReturn());
      put(cv, "yearlyMaxDrawDown", rawUserMeasures.getMaxDrawDown());
      put(cv, "yearlyAverageCopySlippage", rawUserMeasures.getAverageCopySlippage());
      put(cv, "yearlyCopySlippageRank", rawUserMeasures.getCopySlippageRank());

      return cv;
    }
  };

  /**
   * Converts yearly PL and stats to content values.
   */
  private BeanToContentValuesConverter<RawPlAndStats> mYearlyRawPlAndStatsToContentValuesConverter = new BeanToContentValuesConverter<RawPlAndStats>() {
    @Override
    public ContentValues toContentValues(RawPlAndStats rawPlAndStats) {
      // Yearly PL data fills the yearly* columns. Only saveUserPlAndStats selects this converter,
      // for any time frame other than one month.
      ContentValues cv = getContentValuesFactory().newInstance();

      // putting PL breakdown
      putBlobIntoContentValue("yearlyPlBreakdown", cv, rawPlAndStats.getDailyPLs());

      // putting raw user measures
      RawUserMeasures rawUserMeasures = rawPlAndStats.getUserMeasures();
      // When measures are absent, only the breakdown blob (if any) is written, and the measure
      // columns keep their old values.
      if (rawUserMeasures != null) {
        ContentValues measures = mYearlyRawUserMeasuresToContentValuesConverter.toContentValues(rawUserMeasures);
        cv.putAll(measures);
      }

      return cv;
    }
  };

  /**
   * Converts one month PL and stats to content values.
   */
  private BeanToContentValuesConverter<RawPlAndStats> mOneMonthRawPlAndStatsToContentValuesConverter = new BeanToContentValuesConverter<RawPlAndStats>() {
    @Override
    public ContentValues toContentValues(RawPlAndStats rawPlAndStats) {
      ContentValues cv = getContentValuesFactory().newInstance();

      // putting PL breakdown
      putBlobIntoContentValue("oneMonthPlBreakdown", cv, rawPlAndStats.getDailyPLs());

      // putting raw user measures
      RawUserMeasures rawUserMeasures = rawPlAndStats.getUserMeasures();
      if (rawUserMeasures != null) {
        // One month measures go to the one-month columns that the table has, not the yearly ones.
        put(cv, "oneMonthCumulativePnl", rawUserMeasures.getCumulativePnl());
        // Only four measures are written for one month, against nine yearly ones. Drawdown, loss
        // and slippage have no one-month columns here.
        put(cv, "oneMonthWinRatio", rawUserMeasures.getWinRatio());
        put(cv, "oneMonthMaxSingleTradeProfit", rawUserMeasures.getMaxSingleTradeProfit());
        put(cv, "oneMonthAvgDailyReturn", rawUserMeasures.getAvgDailyReturn());
      }

      return cv;
    }
  };

  /**
   * Converts an interesting trader bean to content values marked as part of the explore list.
   */
  private BeanToContentValuesConverter<RawInterestingTrader> mRawInterestingTraderBeanToContentValuesConverter = new BeanToContentValuesConverter<RawInterestingTrader>() {
    @Override
    public ContentValues toContentValues(RawInterestingTrader rawInterestingTrader) {
      ContentValues cv = getContentValuesFactory().newInstance();

      // Flag 1 marks the row as an explore-list entry, which is the first condition tested by
      // getSocialExploreList.
      put(cv, "exploreList", 1);
      put(cv, "nickname", rawInterestingTrader.getNickname());
      put(cv, "avatar", rawInterestingTrader.getAvatar());
      // The MINI_CARD_* keys are the column names as they stand; the mini card uses them instead
      // of the regular joinDate/rank columns.
      put(cv, "MINI_CARD_JOIN_DATE", rawInterestingTrader.getJoinDate());
      put(cv, "country", rawInterestingTrader.getCountry());
      put(cv, "copiersCount", rawInterestingTrader.getCopiers());
      put(cv, "profit", rawInterestingTrader.getProfit());
      put(cv, "MINI_CARD_RANK", rawInterestingTrader.getRank());
      put(cv, "MINI_CARD_WIN_RATIO", rawInterestingTrader.getWinRatio());
      put(cv, "MINI_CARD_MAX_SINGLE_TRADE_PROFIT", rawInterestingTrader.getMaxSingleTradeProfit());
      put(cv, "MINI_CARD_AVERAGE_DAILY", rawInterestingTrader.getAverageDaily());
      put(cv, "MINI_CARD_AVERAGE_COPY_SLIPPAGE", rawInterestingTrader.getAverageCopySlippage());
      put(cv, "MINI_CARD_COPY_SLIPPAGE_RANK", rawInterestingTrader.getCopySlippageRank());
      put(cv, "MINI_CARD_BADGE", rawInterestingTrader.getBadge());

      return cv;
    }
  };

  @Override
  public void saveUserProfile(Context context, RawUserProfile userProfile) {
    if (userProfile != null) {
      ContentValues cv = mRawUserProfileToContentValuesConverter.toContentValues(userProfile);
      cv.put("_state", BaseContentFacade.State.READY.toString());
      saveUserDetails(context, cv, false);
    }
  }

  @Override
  public void saveSocialUser(Context context, RawSocialUser socialUser, boolean isMe) {
    if (socialUser != null || isMe) {
      ContentValues cv;
      if (socialUser != null) {
        cv = mRawSocialUserToContentValuesConverter.toContentValues(socialUser);
      } else {
        cv = getContentValuesFactory().newInstance();
        cv.put("isEnabled", 0);
        cv.put("nickname", "");
      }
      // The isMe flag is written as 1 or 0 on every call, so a non-own save also clears the flag
      // on the row it matches.
      cv.put("_state", BaseContentFacade.State.READY.toString());
      cv.put("isMe", isMe ? 1 : 0);
      saveUserDetails(context, cv, isMe);
    }
  }

  /**
   * Upsert of one user row. Own social saves match the single row flagged isMe=1 and other saves
   * match by nickname. When no row matches, the same values are inserted, so a first save creates
   * the row.
   */
  private void saveUserDetails(Context context, ContentValues cv, boolean social) {
    int recordsCount = 0;
    // Every user save marks the profile as loaded, whichever match path is taken.
    cv.put("user_profile_loaded", 1);
    // Example: saveSocialUser(ctx, user, true) updates WHERE isMe='1'. saveUserProfile updates
    // WHERE nickname equals the nickname taken from the values map.
    if (social) {
      recordsCount = context.getContentResolver().update(UsersContentProvider.USER_URI, cv, "isMe=?", new String[]{"1"});
    } else {
      recordsCount = context.getContentResolver().update(UsersContentProvider.USER_URI, cv, "nickname=?", new String[]{cv.getAsString("nickname")});
    }

    // Zero updated rows means no match, so the same values, including isMe and
    // user_profile_loaded, are inserted as a new row.
    if (recordsCount == 0) {
      context.getContentResolver().insert(UsersContentProvider.USER_URI, cv);
    }
  }

  @Override
  public void saveMostProfitable(Context context, RawMostProfitable mostProfitable) {
    if (mostProfitable != null) {
      ContentValues cv = mRawMostProfitableToContentValuesConverter.toContentValues(mostProfitable);
      cv.put("_state", BaseContentFacade.State.READY.toString());

      int record = context.getContentResolver().update(UsersContentProvider.USER_URI, cv, "nickname=?",
          new String[]{cv.getAsString("nickname")});

      if (record == 0) {
        // The _state key is removed only on the insert path, so a brand-new row gets no _state
        // value from this method.
        cv.remove("_state");
        context.getContentResolver().insert(UsersContentProvider.USER_URI, cv);
      }
    }
  }

  @Override
  public void saveUserPlAndStats(Context context, String nickname, RawPlAndStats plAndStats,
                                 TimeFrame timeFrame) {
    // Any null argument makes this a no-op rather than an error.
    if (nickname == null || plAndStats == null || timeFrame == null) {
      return;
    }

    // ONE_WEEK is rejected here explicitly. The portfolio column-name helpers would also throw for
    // it, through their default branch.
    if (timeFrame == TimeFrame.ONE_WEEK) {
      throw new IllegalArgumentException("One weak is not supported. Tried to save " + timeFrame);
    }

    ContentValues cv;
    // ONE_MONTH goes to the one-month columns. Every other accepted time frame (three months, six
    // months, one year) shares the yearly columns and its loaded flag.
    if (timeFrame == TimeFrame.ONE_MONTH) {
      cv = mOneMonthRawPlAndStatsToContentValuesConverter.toContentValues(plAndStats);
      cv.put("oneMonthPlBreakdownLoaded", 1);
    } else {
      cv = mYearlyRawPlAndStatsToContentValuesConverter.toContentValues(plAndStats);
      cv.put("yearlyPlBreakdownLoaded", 1);
    }
    cv.put("_state", BaseContentFacade.State.READY.toString());

    // Update only, with no insert fallback. If no row has this nickname, the PL data is dropped
    // and the call still returns normally.
    context.getContentResolver().update(UsersContentProvider.USER_URI,
        cv, "nickname=?", new String[]{nickname});
  }

  @Override
  public void saveUserPlChartLoadedStatus(Context context, String nickname) {
    // Update only: the chart-loaded flag is set on an existing row with this nickname, and nothing
    // happens if there is none.
    ContentValues cv = new ContentValues();
    cv.put("is_pl_chart_loaded", 1);
    cv.put("_state", BaseContentFacade.State.READY.toString());

    context.getContentResolver().update(UsersContentProvider.USER_URI, cv,
        "nickname=?", new String[]{nickname});
  }

  @Override
  public void savePortfolioBreakdown(Context context, String nickname,
                              List<RawPortfolioInstrument> portfolioData, TimeFrame timeFrame) {
    // Null nickname or time frame returns quietly. A null portfolio list is allowed and handled
    // below.
    if (nickname == null || timeFrame == null) {
      return;
    }

    ContentValues cv = getContentValuesFactory().newInstance();
    // The time frame picks the column pair. ONE_WEEK and other unmapped values throw
    // IllegalArgumentException here, before anything is written.
    Pair<String, String> pair = getPortfolioColumnNames(timeFrame);

    try {
      // With null data, the blob column is left out of the update, so any earlier blob stays while
      // the loaded flag is still set to 1.
      if (portfolioData != null) {
        cv.put(pair.first, Serializer.serialize(portfolioData));
      }
      // This flag is set inside the try, after serialization. If serialize throws, the flag is
      // skipped and only _state is written.
      cv.put(pair.second, 1);
    } catch (IOException e) {
      Log.wtf(LOG_TAG, e);
    }
    cv.put("_state", BaseContentFacade.State.READY.toString());

    context.getContentResolver().update(UsersContentProvider.USER_URI, cv, "nickname=?", new String[]{
        nickname});
  }
  /**
   * first is the blob column and second is the loaded-flag column. For example, ONE_MONTH gives
   * ("one_month_portfolio_breakdown", "one_month_portfolio_loaded").
   */
  private Pair<String, String> getPortfolioColumnNames(TimeFrame timeFrame) {
    return new Pair<>(getPortfolioBreakdownName(timeFrame),
        getPortfolioDownloadName(timeFrame));
  }

  @Override
  public Cursor getUsers(Context context, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
    // Synchronous query on the calling thread. The returned cursor may be null, which
    // isSocialEnabled(Context) checks for.
    return context.getContentResolver().query(UsersContentProvider.USER_URI, projection,
        selection, selectionArgs, sortOrder);
  }
  @Override
  public Uri addTraderMaster(Context context, String nickname) {
    ContentValues cv = getContentValuesFactory().newInstance();
    cv.put("nickname", nickname);
    cv.put("IS_TRADER_MASTER", 1);

    return context.getContentResolver().insert(UsersContentProvider.USER_URI, cv);
  }

  @Override
  public Uri addUser(Context context, String nickname) {
    ContentValues cv = getContentValuesFactory().newInstance();
    cv.put("nickname", nickname);
    return context.getContentResolver().insert(UsersContentProvider.USER_URI, cv);
  }

  @Override
  public void loadUserProfile(String nickname) {
    // The service client is created from the global application context, not from a
    // caller-supplied context. The same holds for every load method below.
    ISocialUserProfileService userDetailsService = ApiServiceHelper.getServiceClient(Global.getContext(),
        SocialUserProfileService.class);

    userDetailsService.retrieveUserProfile(nickname);
  }

  @Override
  public void loadPlAndStats(String nickname, TimeFrame timeFrame) {
    ISocialUserProfileService userDetailsService = ApiServiceHelper.getServiceClient(Global.getContext(),
        SocialUserProfileService.class);

    userDetailsService.retrievePlAndStats(nickname, timeFrame);
  }

  @Override
  public void getAutoGeneratedNickname() {
    ISocialUserProfileService socialUserProfileService = ApiServiceHelper.
        getServiceClient(Global.getContext(), SocialUserProfileService.class);
    socialUserProfileService.retrieveAutoGeneratedNickname();
  }

  @Override
  public void loadPortfolioBreakdown(String nickname, TimeFrame timeFrame) {
    ISocialUserProfileService socialUserProfileService = ApiServiceHelper
        .getServiceClient(Global.getContext(), SocialUserProfileService.class);
    socialUserProfileService.retrievePortfolioBreakdown(nickname, timeFrame);
  }

  /**
   * Serialize list and putting it into ContentValues
   * @param key key by which will be the blob retrieved
   * @param cv ContentValues
   * @param originalList list of original data
   * @param <T> type of the original data
   */
  private <T> void putBlobIntoContentValue(String key, ContentValues cv, List<T> originalList) {
    // A null list adds no key, so an update that uses this map keeps the column's previous blob.
    if (originalList != null) {
      try {
        cv.put(key, Serializer.serialize(originalList));
      } catch (IOException e) {
        // On a serialization failure the key is simply absent, and the caller's update goes ahead
        // without it.
        Log.wtf(LOG_TAG, e);
      }
    }
  }

  @Override
  public void loadAvatar(Context context, String avatarName, final ImageView avatarView, final int viewTag) {
    LoadAvatarTask loadAvatarTask = new LoadAvatarTask(context, avatarName, new LoadAvatarTask.AvatarListener() {
      @Override
      public void onAvatarReady(Drawable avatar, String avatarName) {
        // Example: a request starts for "a", then the view is re-tagged "b". When "a" arrives, the
        // tag no longer matches and the drawable is dropped. A missing tag also drops it.
        String markedAvatarName = (String)avatarView.getTag(viewTag);
        if (markedAvatarName != null && markedAvatarName.equals(avatarName)) {
          avatarView.setImageDrawable(avatar);
        }
      }

      // Failures are ignored, so the view keeps whatever image it already shows.
      @Override
      public void onFailed(String avatarName) {
        // do nothing
      }
    });

    //noinspection unchecked
    loadAvatarTask.execute();
  }

  @Override
  public void loadAvatar(Context context, String avatarName, LoadAvatarTask.AvatarListener avatarListener) {
    LoadAvatarTask loadAvatarTask = new LoadAvatarTask(context, avatarName, avatarListener);

    //noinspection unchecked
    loadAvatarTask.execute();
  }

  @Override
  public void saveCustomAvatar(Context context, String photoFileName, byte[] avatarBytes) {
    Bundle bundle = new Bundle();
    bundle.putString("avatarName", photoFileName);
    bundle.putByteArray("avatarBytes", avatarBytes);
    context.getContentResolver().call(UsersContentProvider.USER_URI, "saveAvatar", null, bundle);
  }

  @Override
  public byte[] loadCustomAvatar(Context context, String avatarName) {
    Bundle bundle = new Bundle();
    bundle.putString("avatarName", avatarName);
    bundle = context.getContentResolver().call(UsersContentProvider.USER_URI,
        "loadAvatar", null, bundle);
    return bundle.getByteArray("avatarBytes");
  }

  @Override
  public void getTradeLinksFromSocialServer() {
    IUserDetailsService userDetailsServiceImpl = ApiServiceHelper.
        getServiceClient(Global.getContext(), SocialAccountService.class);
    userDetailsServiceImpl.obtainTradeLinks();
  }

  @Override
  public void startSocial() {
    IUserDetailsService userDetailsServiceImpl = ApiServiceHelper.
        getServiceClient(Global.getContext(), SocialAccountService.class);
    userDetailsServiceImpl.startSocial();
  }

  @Override
  public void joinUser(String nickname, String avatarUrl) {
    IUserDetailsService userDetailsServiceImpl = ApiServiceHelper.
        getServiceClient(Global.getContext(), SocialAccountService.class);
    userDetailsServiceImpl.joinUser(nickname, avatarUrl);
  }

  @Override
  public int isSocialEnabled(Context context) {
    String selection = "isMe=?" ;
    String [] selectionArg = new String[]{String.valueOf(1)};
    String [] projection = new String[]{"isEnabled"};

    Cursor cursor = getUsers(context, projection, selection, selectionArg, null);

    int status;
    if (cursor == null) {
      status = -1;
    } else {
      status = isSocialEnabled(cursor);
      cursor.close();
    }
    return status;
  }

  /**
   * Uses a separate URI, which this code relies on to expose the mastersCount column next to
   * isEnabled for the own row.
   */
  @Override public CursorLoader getSocialModeAndMastersCountLoader(Context context) {
    String [] projection = new String[]{
        "isEnabled",
        "mastersCount"
      };
    String selection = "isMe=?";
    String [] selectionArg = new String[]{String.valueOf(1)};

    return new CursorLoader(context, UsersContentProvider.USER_SOCIAL_MODE_AND_MASTERS_URI,
        projection, selection, selectionArg, null);
  }

  @Override
  public CursorLoader getSocialModeLoader(Context context) {
    String selection = "isMe=?" ;
    String [] selectionArg = new String[]{String.valueOf(1)};
    String [] projection = new String[]{"isEnabled"};

    return new CursorLoader(context, UsersContentProvider.USER_URI, projection, selection,
        selectionArg, null);
  }

  @Override
  public int isSocialEnabled(Cursor cursor) {
    int status = -1;
    // getting the 'isEnabled' index in cursor
    int columnIndex = cursor.getColumnIndex("isEnabled");
    // if index is found and cursor contains data
    if (columnIndex >= 0 && cursor.moveToFirst()) {
      status = cursor.getInt(columnIndex);
    }
    return status;
  }

  @Override
  public boolean isSocialEnabledAndMastersNotEmpty(Cursor cursor) {
    boolean status = true;
    // getting the 'isEnabled' and 'mastersCount' indexes in cursor
    int isEnabledColumnIndex = cursor.getColumnIndex("isEnabled");
    int mastersCountIndex = cursor.getColumnIndex("mastersCount");
    if (isEnabledColumnIndex < 0 || mastersCountIndex < 0) {
      return false;
    }

    boolean isEnabled = false;
    int mastersCount = 0;
    if (cursor.moveToFirst()) {
      // isEnabled is read as a string and parsed, and the flag counts as enabled only when the
      // value is exactly 1.
      String enabledStatus = cursor.getString(isEnabledColumnIndex);
      int enabledInt = Integer.valueOf(enabledStatus);
      isEnabled = enabledInt == 1;
      mastersCount = cursor.getInt(mastersCountIndex);
    }

    // Example: isEnabled "1" with mastersCount 0 gives false, and "1" with 3 gives true. An empty
    // cursor leaves the defaults, so it also gives false.
    if (!isEnabled || mastersCount <= 0) {
      status = false;
    }

    return status;
  }

  @Override
  public CursorLoader getSocialMe(Context context) {
    String selection = "isMe=?" ;
    String [] selectionArg = new String[]{String.valueOf(1)};
    String [] projection = new String[]{
        "nickname",
        "avatar",
        "isEnabled"
      };

    return getTradersList(context, projection, selection, selectionArg, null);
  }

  @Override
  public CursorLoader getTraderCardsListByNickname(Context context, @Nullable String nickname) {
    String selection = nickname != null ? "nickname=?" : null;
    String [] selectionArg = nickname != null ? new String[] {nickname} : null;

    return getTraderCardsList(context, selection, selectionArg, null);
  }

  @Override
  public CursorLoader getCopyableTraderCardsListByNickname(Context context, @Nullable String nickname) {
    String selection = nickname != null ? "nickname=? AND copyType !=? AND copyType !=?" : null;
    String [] selectionArg = nickname != null ? new String[] { nickname,
                                                               String.valueOf(CopyType.COPY_BY_FIX_LOTS.typeValue),
                                                               String.valueOf(CopyType.COPY_BY_MARGINAL_LOCATION.typeValue)}
                                              : null;

    return getTradersList(context, TRADERS_LIST_VIEW, selection, selectionArg, null);
  }

  @Override
  public CursorLoader getTraderCardsList(Context context, String selection, String[] selectionArg, String sortOrder) {
    return getTradersList(context, TRADERS_LIST_VIEW, selection, selectionArg, sortOrder);
  }

  @Override
  public CursorLoader getTradersIWatchList(Context context) {
    String selection = "copyType =?";
    String [] selectionArg = new String[] {String.valueOf(4)};
    String sortOrder = "nickname";
    return getTradersList(context, TRADERS_I_COPY_LIST_VIEW, selection, selectionArg, sortOrder);
  }

  @Override
  public CursorLoader getTradersICopyList(Context context) {
    String selection = "copyType IN (?, ?)";
    String [] selectionArg = new String[] {String.valueOf(1),
        String.valueOf(2)};
    String sortOrder = "nickname";
    return getTradersList(context, TRADERS_I_COPY_LIST_VIEW, selection, selectionArg, sortOrder);
  }

  @Override
  public CursorLoader getTradersList(Context context, String[] projection, String selection,
                                     String[] selectionArg, String sortOrder) {
    return new CursorLoader(context, UsersContentProvider.USER_URI, projection, selection,
        selectionArg, sortOrder);
  }

  @Override
  public CursorLoader getPortfolioBreakdownLoader(Context context, String nickname, TimeFrame timeFrame) {
    Pair<String, String> pair = getPortfolioColumnNames(timeFrame);
    String [] projection = new String[]{ pair.second, pair.first };
    String selection = "nickname =?";
    String [] selectionArg = new String[] { nickname };

    return new CursorLoader(context, UsersContentProvider.USER_URI, projection, selection,
        selectionArg, null);
  }

  @Override
  public void removeFollower(Context context, String incomingValue) {
    updateColumnValue("start_unwatching_master", 1, incomingValue);

    ContentValues cv = getContentValuesFactory().newInstance();
    cv.put("copyType", CopyType.UN_FOLLOWED.typeValue);
    updateContentValuesForUser(cv, context, incomingValue);
  }

  /**
   * Writes a single integer column plus READY for one master. It goes through the shared facade
   * and the global context, not through this instance and the caller's context.
   */
  private void updateColumnValue(String columnName, int value, String masterNickname) {
    ContentValues values = new ContentValues();
    values.put("_state", BaseContentFacade.State.READY.toString());
    values.put(columnName, value);

    ContentFacade.getUsersContentFacade().updateContentValuesForUser(values, Global.getContext(),
        masterNickname);
  }

  @Override
  public void updateContentValuesForUser(ContentValues values, Context context, String nickName) {
    String selection = "nickname=?";
    String[] selectionArgument = new String[]{nickName};
    context.getContentResolver().update(UsersContentProvider.USER_URI, values, selection, selectionArgument);
  }

  @Override
  public void updateFollower(Context context, String masterName, BigDecimal newAmount, CopyType copyType) {
    // Any null argument makes the call a no-op. Amount is stored as BigDecimal text, for example
    // 100.50 is stored as "100.50".
    if (newAmount == null || masterName == null || copyType == null)
      return;

    ContentValues values = getContentValuesFactory().newInstance();
    values.put("amount", newAmount.toString());
    values.put("copyType", copyType.typeValue);
    updateContentValuesForUser(values, context, masterName);
  }

  @Override
  public void uncopyFollower(Context context, String nickname) {
    // Sets the uncopying marker first. The copy row then gets amount "1" and copyType UNCOPY.
    updateColumnValue("start_uncopying_master", 1, nickname);

    ContentValues cv = new ContentValues();
    cv.put("amount", BigDecimal.ONE.toString());
    cv.put("copyType", CopyType.UNCOPY.typeValue);
    updateContentValuesForUser(cv, context, nickname);
  }

  @Override
  public void watchFollower(Context context, String nickname) {
    // Sets the watching marker, then clears amount to SQL NULL and sets copyType to FOLLOW.
    updateColumnValue("start_watching_master", 1, nickname);

    ContentValues cv = new ContentValues();
    cv.putNull("amount");
    cv.put("copyType", CopyType.FOLLOW.typeValue);
    updateContentValuesForUser(cv, context, nickname);
  }

  @Override
  public void loadExploreList() {
    ISocialUserProfileService userDetailsServiceImpl = ApiServiceHelper.
        getServiceClient(Global.getContext(), SocialUserProfileService.class);
    userDetailsServiceImpl.retrieveInterestingTraders(EXPLORE_LIST_SIZE);
  }

  @Override
  public void saveInterestingTraders(List<RawInterestingTrader> rawInterestingTraders) {
    if (rawInterestingTraders != null) {
      ContentValues [] insertions = new ContentValues[rawInterestingTraders.size()];
      int i = 0;
      for (RawInterestingTrader rawInterestingTrader : rawInterestingTraders) {
        ContentValues cv = mRawInterestingTraderBeanToContentValuesConverter.toContentValues(rawInterestingTrader);
        insertions[i++] = cv;
      }

      Global.getContext().getContentResolver().bulkInsert(UsersContentProvider.USER_URI, insertions);
    }
  }

  @Override
  public CursorLoader getSocialExploreList(Context context) {
    // AND binds tighter than OR, so there are two branches. The first keeps explore rows whose
    // copyType differs from three given values. The second keeps explore rows with a NULL
    // copyType, which is needed because copyType<>? is never true for NULL in SQL.
    String selection = "exploreList=? AND isMe IS NULL AND IS_TRADER_MASTER IS NULL AND copyType<>? AND copyType<>? AND copyType<>? OR exploreList=? AND isMe IS NULL AND IS_TRADER_MASTER IS NULL AND copyType IS NULL";
    String [] selectionArg = EXPLORE_SELECTION_ARGS;

    return new CursorLoader(context, UsersContentProvider.USER_URI, EXPLORE_LIST_VIEW,
        selection, selectionArg, null);
  }

  @Override
  public void resetAllUsersPortfolioBreakdownData(Context context, TimeFrame timeFrame) {
    ContentValues values = getContentValuesFactory().newInstance();
    values.put(getPortfolioDownloadName(timeFrame), 0);
    values.put("_state", BaseContentFacade.State.READY.toString());
    context.getContentResolver().update(UsersContentProvider.USER_URI, values, null, null);
  }

  @Override
  public boolean isPortfolioBreakdownLoaded(Cursor c, TimeFrame timeFrame) {
    return c.getInt(c.getColumnIndex(getPortfolioDownloadName(timeFrame))) == 1;
  }

  @Override
  public List<RawPortfolioInstrument> getPortfolioBreakdown(Cursor c, TimeFrame timeFrame) {
    byte[] data = c.getBlob(c.getColumnIndex(getPortfolioBreakdownName(timeFrame)));
    List<RawPortfolioInstrument> result = new ArrayList<>();
    if (data != null) {
      try {
        result = (List<RawPortfolioInstrument>) Serializer.deserialize(data);
      } catch (Exception e) {
        // do nothing
      }
    }
    return result;
  }

  private String getPortfolioBreakdownName(TimeFrame timeFrame) {
    String result;
    // Each supported time frame maps to its own blob column. ONE_WEEK, and any value not listed,
    // throws.
    switch (timeFrame) {
      case ONE_MONTH:
        result = "one_month_portfolio_breakdown";
        break;
      case THREE_MONTHS:
        result = "three_month_portfolio_breakdown";
        break;
      case SIX_MONTHS:
        result = "six_month_portfolio_breakdown";
        break;
      case ONE_YEAR:
        result = "one_year_portfolio_breakdown";
        break;
      default:
        throw new IllegalArgumentException();
    }
    return result;
  }

  private String getPortfolioDownloadName(TimeFrame timeFrame) {
    String result;
    // Flag columns follow the same time-frame mapping as the blob columns above and throw for the
    // same values.
    switch (timeFrame) {
      case ONE_MONTH:
        result = "one_month_portfolio_loaded";
        break;
      case THREE_MONTHS:
        result = "three_month_portfolio_loaded";
        break;
      case SIX_MONTHS:
        result = "six_month_portfolio_loaded";
        break;
      case ONE_YEAR:
        result = "one_year_portfolio_loaded";
        break;
      default:
        throw new IllegalArgumentException();
    }
    return result;
  }

  @Override
  public void setExploreListLoaded() {
    setLoadingColumnStatus(LoadingColumnName.EXPLORE_LIST_LOADED);
  }

  /**
   * The row always goes to EXPLORE_LIST_LOADED_URI, whichever column is given; the only caller
   * passes EXPLORE_LIST_LOADED.
   */
  private void setLoadingColumnStatus(LoadingColumnName loadingColumnName) {
    ContentValues cv = new ContentValues();
    cv.put(loadingColumnName.columnName, 1);
    Global.getContext().getContentResolver().insert(LoadingContentProvider.EXPLORE_LIST_LOADED_URI, cv);
  }

  @Override
  public void loadCommunityFromServer(String nickname, FriendsRequest request, String startUserNickname,
                                      int count, TimeFrame timeFrame) {
    ISocialUserProfileService serviceClient = ApiServiceHelper.getServiceClient(Global.getContext(),
        SocialUserProfileService.class);

    serviceClient.retrieveCommunity(nickname, request, startUserNickname, count, timeFrame);
  }

  @Override
  public boolean saveFriends(String nickname, FriendsRequest friendsRequest,
                             List<FriendDetails> friendDetails, TraderFollowingDetails traderFollowingDetails) {
    ContentValues cv = getContentValuesFactory().newInstance();

    switch (friendsRequest) {
      case COPIER:
        // A null friend list adds no blob key, so the previously stored list for that kind stays.
        putBlobIntoContentValue(CommunityColumn.USER_FRIENDS_COPY_TRADER.columnName, cv, friendDetails);
        break;
      case COPYING:
        putBlobIntoContentValue(CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING.columnName, cv, friendDetails);
        break;
      case FOLLOWER:
        putBlobIntoContentValue(CommunityColumn.USER_FRIENDS_FOLLOW_TRADER.columnName, cv, friendDetails);
        break;
      case FOLLOWING:
        putBlobIntoContentValue(CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING.columnName, cv, friendDetails);
        break;
    }

    // All four relationship counters are written on every call, whichever request kind is being
    // saved.
    put(cv, CommunityColumn.COPY_TRADER.columnName, traderFollowingDetails.getCopyTrader());
    put(cv, CommunityColumn.TRADERS_IS_COPYING.columnName, traderFollowingDetails.getTraderIsCopying());
    put(cv, CommunityColumn.FOLLOW_TRADER.columnName, traderFollowingDetails.getFollowTrader());
    put(cv, CommunityColumn.TRADER_IS_FOLLOWING.columnName, traderFollowingDetails.getTraderIsFollowing());
    cv.put("_state", BaseContentFacade.State.READY.toString());

    int recordsCount = Global.getContext().getContentResolver().update(UsersContentProvider.USER_URI, cv,
        "nickname=?", new String[]{nickname});

    // Returns true only when exactly one row with this nickname was updated. No row, or several,
    // gives false, and there is no insert fallback.
    return recordsCount == 1;
  }

  @Override
  public CursorLoader getWatchers(String nickname) {
    // Reads the followers of this nickname: the list blob, its loaded status and the FOLLOW_TRADER
    // counter.
    return getCommunityCursorLoader(nickname,
        CommunityColumn.USER_FRIENDS_FOLLOW_TRADER,
        CommunityColumn.USER_FRIENDS_FOLLOW_TRADER_STATUS,
        CommunityColumn.FOLLOW_TRADER);
  }

  /**
   * Copies the columns into the projection in the order given. Every caller passes list blob, then
   * status, then counter.
   */
  private CursorLoader getCommunityCursorLoader(String nickname, CommunityColumn ... columns) {
    String selection = "nickname=?";
    String [] selectionArg = new String[] { nickname };
    String [] projection = new String[columns.length];

    int i = 0;
    for (CommunityColumn column:columns) {
      projection[i++] = column.columnName;
    }

    return new CursorLoader(Global.getContext(), UsersContentProvider.USER_URI, projection,
        selection, selectionArg, null);
  }

  @Override
  public CursorLoader getWatching(String nickname) {
    // Pairs with saveFriends(FOLLOWING), which writes the TRADER_IS_FOLLOWING list read here.
    return getCommunityCursorLoader(nickname,
        CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING,
        CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING_STATUS,
        CommunityColumn.TRADER_IS_FOLLOWING);
  }

  @Override
  public CursorLoader getCopiers(String nickname) {
    // Pairs with saveFriends(COPIER), which writes the COPY_TRADER list.
    return getCommunityCursorLoader(nickname,
        CommunityColumn.USER_FRIENDS_COPY_TRADER,
        CommunityColumn.USER_FRIENDS_COPY_TRADER_STATUS,
        CommunityColumn.COPY_TRADER);
  }

  @Override
  public CursorLoader getCopying(String nickname) {
    // Pairs with saveFriends(COPYING), which writes the TRADERS_IS_COPYING list.
    return getCommunityCursorLoader(nickname,
        CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING,
        CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING_STATUS,
        CommunityColumn.TRADERS_IS_COPYING);
  }

  @Override
  public void setCommunityWatchingStatusLoaded(String nickname) {
    // The four Loaded setters write 1 and the four Cleared setters below write 0 to the same
    // status columns.
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING_STATUS, 1);
  }

  @Override
  public void setCommunityWatchersStatusLoaded(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_FOLLOW_TRADER_STATUS, 1);
  }

  @Override
  public void setCommunityCopiersStatusLoaded(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_COPY_TRADER_STATUS, 1);
  }

  @Override
  public void setCommunityCopyingStatusLoaded(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING_STATUS, 1);
  }

  @Override
  public void setCommunityWatchersStatusCleared(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_FOLLOW_TRADER_STATUS, 0);
  }

  @Override
  public void setCommunityWatchingStatusCleared(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING_STATUS, 0);
  }

  @Override
  public void setCommunityCopiersStatusCleared(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_COPY_TRADER_STATUS, 0);
  }

  @Override
  public void setCommunityCopyingStatusCleared(String nickname) {
    setCommunityColumnStatus(nickname, CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING_STATUS, 0);
  }

  /**
   * Update only, matched by nickname, and always marks the row READY together with the status.
   */
  private void setCommunityColumnStatus(String nickname, CommunityColumn loadingColumnName,
                                        int loadedStatus) {
    ContentValues cv = new ContentValues();
    cv.put(loadingColumnName.columnName, loadedStatus);
    cv.put("_state", BaseContentFacade.State.READY.toString());

    Global.getContext().getContentResolver().update(UsersContentProvider.USER_URI, cv,
        "nickname=?", new String[] {nickname});
  }

  /**
   * Saved by inserting into the loading provider under its own URI, not into any user row.
   */
  @Override public void saveAutoGeneratedNickname(String autoGeneratedNickName) {
    ContentValues cv = new ContentValues();
    cv.put(LoadingColumnName.AUTO_GENERATED_NICKNAME.columnName, autoGeneratedNickName);

    Global.getContext().getContentResolver().insert(LoadingContentProvider.AUTO_GENERATED_NICKNAME_URI, cv);
  }

  @Override
  public void saveJoiningErrorMessage(String errorMessage) {
    ContentValues cv = new ContentValues();
    cv.put(LoadingColumnName.JOINING_ERROR_MESSAGE.columnName, errorMessage);
    Global.getContext().getContentResolver().insert(LoadingContentProvider.JOINING_ERROR_MESSAGE_URI, cv);
  }

  @Override
  public CursorLoader getJoiningErrorMessageLoader() {
    // The projection contains only the joining error column.
    return new CursorLoader(Global.getContext(), LoadingContentProvider.JOINING_ERROR_MESSAGE_URI,
        new String[] {LoadingColumnName.JOINING_ERROR_MESSAGE.columnName},
        null, null, null);
  }

  @Nullable
  @Override
  public String getJoinedErrorMessage(Cursor cursor) {
    String errorMessage = null;
    int columnIndex = cursor.getColumnIndex(LoadingColumnName.JOINING_ERROR_MESSAGE.columnName);
    if (columnIndex != -1) {
      errorMessage = cursor.getString(columnIndex);
    }
    return errorMessage;
  }

  @Override
  public void cleanJoinedErrorMessage() {
    ContentValues cv = new ContentValues();
    cv.putNull(LoadingColumnName.JOINING_ERROR_MESSAGE.columnName);
    Global.getContext().getContentResolver().insert(LoadingContentProvider.JOINING_ERROR_MESSAGE_URI, cv);
  }

  @Override
  public void leaveCommunity() {
    IUserDetailsService userDetailsService = ApiServiceHelper.getServiceClient(Global.getContext(), SocialAccountService.class);
    userDetailsService.leaveCommunity();
  }

  @Override
  public void updateAvatar(String nickname, String avatarName) {
    IUserDetailsService userDetailsService = ApiServiceHelper.getServiceClient(Global.getContext(), SocialAccountService.class);
    userDetailsService.updateAvatar(nickname, avatarName);
  }

  @Override
  public void saveAvatar(String avatarName) {
    ContentValues cv = getContentValuesFactory().newInstance();
    cv.put("avatar", avatarName);
    cv.put("_state", BaseContentFacade.State.READY.toString());
    Global.getContext().getContentResolver().update(UsersContentProvider.USER_URI, cv, "isMe=?", new String[] {"1"});
  }
}
