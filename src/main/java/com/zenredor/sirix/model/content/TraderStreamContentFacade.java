package com.zenredor.sirix.model.content;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.backend.rawdata.social.RawSocialEvent;

import java.util.List;

/**
 * Caches a trader's social event stream by nickname, saving and reading back lists of
 * RawSocialEvent through a loader-backed cursor.
 */
public interface TraderStreamContentFacade extends BaseContentFacade {

	class Columns extends BaseContentFacade.Columns {

		public static final String TRADER_STREAM = "TRADER_STREAM";
		public static final String NICKNAME = "NICKNAME";
	}
	
	public CursorLoader getTraderSocialStreamLoader(Context context, String nickname);
	
	/**
	 * Turns a cursor back into the same RawSocialEvent list type that the save method takes.
	 */
	public List<RawSocialEvent> getTraderStream(Cursor data);	
	public void saveTraderSocialStream(Context ctx, String nickname, List<RawSocialEvent> events);
}
