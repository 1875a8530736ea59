/*
 * Maps the card fields shared by the social card views to cursor column indexes by column name.
 * Cursor.getColumnIndex returns -1 when a name is absent, so callers must check for -1 before
 * reading a value. Subclasses supply rank, experience, average daily P/L and the badge switch.
 * They may also override any lookup here, as the full profile does for success rate and the mini
 * card does for badge.
 */
package com.zenredor.sirix.social.cardview.datahelper;

import android.database.Cursor;

public abstract class AbstractSocialCardDataHelper implements SocialCardDataHelper {
	
	@Override
	public int getMinimumEquityAllocationAmountColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("minimumEquityAllocationAmount");
	};
	
	@Override
	public int getDefaultEquityAllocationAmountColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("defaultEquityAllocationAmount");
	};
	
	@Override
	public int getAvatarColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("avatar");
	};
	
	@Override
	public int getIsMeColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("isMe");
	};
	
	@Override
	public int getNicknameColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("nickname");
	};
	
	@Override
	public int getCopiersCountColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("copiersCount");
	};
	
	/**
	 * The shared mapping has no badge column, so this returns -1 without consulting the cursor.
	 * Callers see the same result as for a missing column unless a subclass overrides it.
	 */
	@Override
	public int getBadgeColumnIndex(Cursor cursor) {
		return -1;
	};
	
	@Override
	public int getSuccessRateColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("MINI_CARD_WIN_RATIO");
	}
	
	@Override
	public int getYearlyPlColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("yearlyPlBreakdown");
	};
	
	/**
	 * Each P/L breakdown column has a companion column named with a Loaded suffix, and it is
	 * looked up the same way.
	 */
	@Override
	public int getYearlyPlLoadedColumnIndex(Cursor cursor){
		return cursor.getColumnIndex("yearlyPlBreakdownLoaded");
	}
	
	@Override
	public int getOneMonthPlColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("oneMonthPlBreakdown");
	}

	@Override
	public int getOneMonthLoadedPlColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("oneMonthPlBreakdownLoaded");
	}
	
}
