/*
 * Stores RawSocialEvent beans in the one social_actions table through BeanDatabaseContentProvider,
 * whatever the URI. The all and latest URIs share an authority taken from the canonical class
 * name.
 */
package com.zenredor.sirix.model.content.providers;

import android.net.Uri;

import com.zenredor.sirix.model.backend.rawdata.social.RawSocialEvent;

public class SocialActionsContentProvider extends BeanDatabaseContentProvider {

    private static final String AUTHORITY =
            SocialActionsContentProvider.class.getCanonicalName();

    public static final String SOCIAL_ACTIONS_TABLE = "social_actions";
    public static final Uri SOCIAL_ACTIONS_URI = Uri.parse("content://" + AUTHORITY + "/all");
    public static final Uri LATEST_ACTION_URI = Uri.parse("content://" + AUTHORITY + "/latest");

    public SocialActionsContentProvider() {
        super(RawSocialEvent.class);
    }

    @Override
    protected String getTableName(Uri uri) {
        return SOCIAL_ACTIONS_TABLE;
    }

}
