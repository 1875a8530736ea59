/*
 * On insert or update, checks whether the new values describe the current user with a non-empty
 * nickname and isEnabled set. If so, it loads the explore list and that user's copying and
 * following communities through the users content facade. Only the incoming values are examined,
 * so an update that omits any of these columns does nothing.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.content.ContentFacade;

public class SocialModeEnabledListener implements AfterUpdateListener, AfterInsertListener {

    private static final String LOG_TAG = SocialModeEnabledListener.class.getSimpleName();

    @Override
    public void onAfterUpdate(Context context, Uri uri, ContentValues[] oldValues, ContentValues values, String selection, String[] selectionArgs) {
        processNewValues(values);
    }

    @Override
    public void onAfterInsert(Context context, Uri uri, ContentValues newValues) {
        processNewValues(newValues);
    }

    private void processNewValues(ContentValues newValues) {
        Integer isMeNew = newValues.getAsInteger("isMe");
        String nicknameNew = newValues.getAsString("nickname");
        Boolean isEnabled = newValues.getAsBoolean("isEnabled");

        if (isSocial(isMeNew, nicknameNew, isEnabled)) {
            // load explore list and community of the current user
            ContentFacade.getUsersContentFacade().loadExploreList();
            // Both community loads ask for up to 1000 entries over one year; copying and following
            // are fetched as separate requests.
            ContentFacade.getUsersContentFacade().loadCommunityFromServer(nicknameNew, FriendsRequest.COPYING,
                            null, 1000, TimeFrame.ONE_YEAR);
            ContentFacade.getUsersContentFacade().loadCommunityFromServer(nicknameNew, FriendsRequest.FOLLOWING,
                            null, 1000, TimeFrame.ONE_YEAR);
        }
    }

    /**
     * isMe must equal 1 and isEnabled must be true; a null in any field gives false rather than an
     * unboxing error.
     */
    private boolean isSocial(Integer isMe, String nickname, Boolean isEnabled) {
        return isMe != null && isMe == 1 &&
                nickname != null && (nickname.compareTo("") != 0) &&
                isEnabled != null && isEnabled;
    }
}
