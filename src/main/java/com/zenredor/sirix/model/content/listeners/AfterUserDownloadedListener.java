/*
 * Reacts to an update of user rows. It copies downloaded avatars into the positions those users
 * master, tells observers of trade links to reload, and starts an avatar download when the updated
 * values name an avatar that is neither the default nor already stored.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenredor.sirix.model.content.db.DatabaseHelper;
import com.zenredor.sirix.model.content.integrators.UpdatePositionMastersIntegrator;
import com.zenredor.sirix.model.content.providers.PositionsContentProvider;
import com.zenredor.sirix.model.content.providers.UsersContentProvider;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.ISocialUserProfileService;
import com.zenredor.sirix.model.content.services.SocialUserProfileService;
import com.zenredor.sirix.model.content.tasks.LoadAvatarTask;

public class AfterUserDownloadedListener implements AfterUpdateListener {

    private static final String LOG_TAG = AfterUserDownloadedListener.class.getSimpleName();

    /**
     * Built once per listener and reused on every update callback.
     */
    private final UpdatePositionMastersIntegrator mUpdatePositionMastersIntegrator;

    public AfterUserDownloadedListener(DatabaseHelper databaseHelper) {
        mUpdatePositionMastersIntegrator = new UpdatePositionMastersIntegrator(databaseHelper);
    }

    /**
     * Runs the integrator synchronously on the caller's thread before notifying, so observers that
     * reload trade links already see the copied avatars. oldValues, selection and selectionArgs
     * are not used.
     */
    @Override
    public void onAfterUpdate(Context context, Uri uri, ContentValues[] oldValues,
                              ContentValues values, String selection, String[] selectionArgs) {

        // copy avatars of downloaded users into the positions they master
        mUpdatePositionMastersIntegrator.call();

        // need to update trade links
        context.getContentResolver().notifyChange(PositionsContentProvider.getTradeLinksUri(), null);

        // automatically download avatar if the user was downloaded and its avatar is not default
        ISocialUserProfileService serviceClient = ApiServiceHelper.getServiceClient(context, SocialUserProfileService.class);

        // values must be non-null; a missing avatar key gives null and skips the download.
        String avatarName = values.getAsString("avatar");

        // These three checks avoid fetching the default avatar or one that is already present.
        if (avatarName != null &&
                !LoadAvatarTask.isDefaultAvatar(avatarName) &&
                !UsersContentProvider.avatarExists(context, avatarName)) {
            serviceClient.downloadAvatar(avatarName);
        }
    }
}
