/*
 * Column mapping for the full profile, which reads its average daily P/L and success rate from
 * yearly columns and turns the badge off.
 */
package com.zenredor.sirix.social.cardview.datahelper;

import android.database.Cursor;

public class SocialFullProfileDataHelper extends AbstractSocialCardDataHelper {
	
	@Override
	public int getAvgDailyPLColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("yearlyAvgDailyReturn");
	}
	
	/**
	 * Replaces the mini-card win ratio column used by the base class, so the success rate shown
	 * here is the yearly figure.
	 */
	@Override
	public int getSuccessRateColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("yearlyWinRatio");
	}
	
	@Override
	public int getRankColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("rank");
	}
	
	@Override
	public int getExperienceColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("metaJoinDate");
	}
	
	@Override
	public boolean isBadgeEnabled() {
		return false;
	}
	
}
