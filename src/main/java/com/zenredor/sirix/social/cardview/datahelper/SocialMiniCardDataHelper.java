/*
 * Column mapping for the mini card, which reads rank, join date, average daily P/L and badge from
 * MINI_CARD_ columns. It also turns the badge on, replacing the base class's fixed -1 badge index.
 */
package com.zenredor.sirix.social.cardview.datahelper;

import android.database.Cursor;

public class SocialMiniCardDataHelper extends AbstractSocialCardDataHelper {
	
	@Override
	public int getMinimumEquityAllocationAmountColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("minimumEquityAllocationAmount");
	};
	
	@Override
	public int getDefaultEquityAllocationAmountColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("defaultEquityAllocationAmount");
	};

	@Override
	public int getRankColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("MINI_CARD_RANK");
	};
	
	/**
	 * Experience comes from the join date column; the full profile reads metaJoinDate for the same
	 * field.
	 */
	@Override
	public int getExperienceColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("MINI_CARD_JOIN_DATE");
	};
	
	@Override
	public int getAvgDailyPLColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("MINI_CARD_AVERAGE_DAILY");
	}
	
	/**
	 * If the cursor lacks MINI_CARD_BADGE, this still returns -1 even though isBadgeEnabled is
	 * true, so callers must check the index as well.
	 */
	@Override
	public int getBadgeColumnIndex(Cursor cursor) {
		return cursor.getColumnIndex("MINI_CARD_BADGE");
	}
	
	@Override
	public boolean isBadgeEnabled() {
		return true;
	}
}
