/*
 * Declares the settings store: the app mode with an optional nickname and community and watch-list
 * flags, plus the default amounts used for social copying. Writers take a Context and reader
 * methods take a Cursor, usually one from the matching loader.
 */
package com.zenredor.sirix.model.content;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.model.backend.rawdata.social.RawUserData;

/**
 * Фасад для работы с настройками приложения.
 */
public interface SettingsContentFacade extends BaseContentFacade {

	/**
	 * Unlike the other facades' Columns, this class does not extend BaseContentFacade.Columns.
	 */
	class Columns {
		public static final String NICKNAME_FILTER = "nicknameFilter";
		public static final String IS_COMMUNITY = "is_community";
		public static final String IS_TRADERS_I_WATCH = "is_traders_i_watch";
		public static final String APP_MODE = "appMode";
		public static final String DEFAULT_EQUITY_ALLOCATION_AMOUNT = "defaultEquityAllocationAmount";
		public static final String MAXIMUM_COPY_BY_FIXED_LOT_AMOUNT = "maximumCopyByFixedLotAmount";
		public static final String MINIMUM_EQUITY_ALLOCATION_AMOUNT = "minimumEquityAllocationAmount";
	}

	/**
	 * Nullable, since the nickname filter may be unset.
	 */
	@Nullable
	public String getNicknameFilter(Cursor cursor);
	/**
	 * The three overloads add the community and traders-I-watch flags one at a time; the nickname
	 * can be null in every one of them.
	 */
	public void setAppMode(Context ctx, AppMode userMode, @Nullable String nickname);
	public void setAppMode(Context ctx, AppMode userMode, @Nullable String nickname, boolean isCommunity);
	public void setAppMode(final Context ctx, final AppMode userMode, @Nullable final String nickname, boolean isCommunity, boolean isTradersIWatch);
	
	public CursorLoader getAppModeLoader(Context ctx);
	public AppMode getAppMode(Cursor cursor);
	/**
	 * Its cursor holds the default copy amounts that setSocialDefaultCopy fills from a
	 * RawUserData.
	 */
	public CursorLoader getSocialDefaultLoader(Context ctx);
	public void setSocialDefaultCopy(Context context, RawUserData user);
	public boolean isCommunity(Cursor cursor);
	public boolean isTradersIWatch(Cursor cursor);
}
