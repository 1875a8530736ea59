/*
 * Declares how a card view finds each field of a row in a Cursor. Every method except
 * isBadgeEnabled returns a column index for the given cursor.
 */
package com.zenredor.sirix.social.cardview.datahelper;

import android.database.Cursor;

public interface SocialCardDataHelper {
	
	int getMinimumEquityAllocationAmountColumnIndex(Cursor cursor);
	int getDefaultEquityAllocationAmountColumnIndex(Cursor cursor);
	
	int getAvatarColumnIndex(Cursor cursor);
	int getIsMeColumnIndex(Cursor cursor);
	int getNicknameColumnIndex(Cursor cursor);
	int getRankColumnIndex(Cursor cursor);
		
	int getExperienceColumnIndex(Cursor cursor);
	int getAvgDailyPLColumnIndex(Cursor cursor);
	int getSuccessRateColumnIndex(Cursor cursor);

	int getCopiersCountColumnIndex(Cursor cursor);
	int getBadgeColumnIndex(Cursor cursor);
	/**
	 * Tells a caller whether the badge lookup applies to this card type; the two subclasses shown
	 * return false and true.
	 */
	boolean isBadgeEnabled();
	
	int getYearlyPlColumnIndex(Cursor cursor);
	int getYearlyPlLoadedColumnIndex(Cursor cursor);
	int getOneMonthPlColumnIndex(Cursor cursor);
	int getOneMonthLoadedPlColumnIndex(Cursor cursor);
	
}
