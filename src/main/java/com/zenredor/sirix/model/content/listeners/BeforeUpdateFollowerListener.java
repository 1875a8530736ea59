/*
 * Before a single-row update, decides whether a follower's copy setting must change on the server
 * and, if so, calls SocialExecutionManager. It uses uncopyTrader for UNCOPY, and otherwise
 * addFollower with the new copy type and amount. The nickname comes from the old row, while the
 * copy type and amount come from the new values.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.content.services.executionlistener.UpdateFollowerListener;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;

import java.math.BigDecimal;

public class BeforeUpdateFollowerListener implements BeforeUpdateListener {
    @Override
    public void onBeforeUpdate(Context context, Uri uri, ContentValues[] oldValues, ContentValues newValues, String selection, String[] selectionArgs) {
        if (oldValues != null && oldValues.length == 1) {
            ContentValues oldContentValues = oldValues[0];
            if (isFollowerStatusNeedsChanging(oldContentValues, newValues)) {

                String masterNickName = oldContentValues.getAsString("nickname");
                // amount must be numeric text when present, and 0 is sent when it is absent. For
                // example, amount "250" with a non-UNCOPY type calls addFollower with 250.0.
                String strAmount = newValues.getAsString("amount");
				BigDecimal amount = null;
				if (strAmount != null) {
					amount = new BigDecimal(strAmount);
				}
                CopyType copyType = CopyType.getByTypeValue(newValues.getAsInteger("copyType"));

                if (masterNickName != null) {
                    // Uncopying always reports a zero amount, whatever the new values hold.
                    if (copyType == CopyType.UNCOPY) {
                        SocialExecutionManager.getInstance().uncopyTrader(new UpdateFollowerListener(masterNickName, BigDecimal.ZERO, CopyType.UNCOPY), masterNickName);
                    } else {
                        SocialExecutionManager.getInstance().addFollower(new UpdateFollowerListener(masterNickName, amount, copyType), copyType.typeValue, masterNickName, amount == null ? 0 : amount.doubleValue());
                    }
                }
            }
        }
    }

    /**
     * True when a first copy type arrives together with an amount key, or when an existing copy
     * type changes to a different value other than UN_FOLLOWED, which is the case
     * BeforeRemoveFollowerListener checks for. Writing the same type again gives false.
     */
    private static boolean isFollowerStatusNeedsChanging(ContentValues oldValues, ContentValues newValues) {

        Integer oldCopyType = oldValues.getAsInteger("copyType");
        Integer newCopyType = newValues.getAsInteger("copyType");

        return  oldCopyType == null && newCopyType != null && newValues.containsKey("amount") ||
                oldCopyType != null && newCopyType != null && oldCopyType.equals(newCopyType) == false && newCopyType != CopyType.UN_FOLLOWED.typeValue;
    }
}
