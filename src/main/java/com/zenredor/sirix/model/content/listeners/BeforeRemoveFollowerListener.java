/*
 * Before an update, detects a single row whose copyType is becoming UN_FOLLOWED. It then asks
 * SocialExecutionManager to stop watching the trader named by the row's old nickname, passing a
 * RemoveFollowerListener for the result.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.content.services.executionlistener.RemoveFollowerListener;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;

public class BeforeRemoveFollowerListener implements BeforeUpdateListener {
    @Override
    public void onBeforeUpdate(Context context, Uri uri, ContentValues[] oldValues, ContentValues newValues, String selection, String[] selectionArgs) {
        // Only single-row updates are handled, because the old values of exactly one row are
        // compared with the new ones.
        if (oldValues != null && oldValues.length == 1) {
            ContentValues oldContentValues = oldValues[0];
            if (isFollowerNeedsRemoving(oldContentValues, newValues)) {
                String masterNickName = oldContentValues.getAsString("nickname");
                if (masterNickName != null) {
                    SocialExecutionManager.getInstance().unwatchTrader(new RemoveFollowerListener(masterNickName), masterNickName);
                }
            }
        }
    }

    /**
     * True for a change from null to UN_FOLLOWED, or from any other value to UN_FOLLOWED. A row
     * that is already UN_FOLLOWED, or an update without copyType, gives false.
     */
    private static boolean isFollowerNeedsRemoving(ContentValues oldValues, ContentValues newValues) {

        Integer oldCopyType = oldValues.getAsInteger("copyType");
        Integer newCopyType = newValues.getAsInteger("copyType");

        return  oldCopyType == null && newCopyType != null && newCopyType == CopyType.UN_FOLLOWED.typeValue ||
                oldCopyType != null && newCopyType != null && oldCopyType != CopyType.UN_FOLLOWED.typeValue && newCopyType == CopyType.UN_FOLLOWED.typeValue ;
    }
}
