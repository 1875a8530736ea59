/*
 * Loads avatar images into ImageViews through Picasso, choosing between a bundled asset and a
 * server URL by the avatar name. loadAvatar normalises the name, getAvatarPath picks the source,
 * and getUrl builds the server address from the session's environment. One shared instance holds
 * the default drawable, which serves as the placeholder, the error image and the empty-name
 * fallback.
 */
package com.zenredor.sirix.social.avatar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.squareup.picasso.Picasso;

public class AvatarManagerImpl implements AvatarManager {

    public static final String LOG_TAG = AvatarManagerImpl.class.getSimpleName();

    private static final String DEFAULT_PATH = "social/";
    private static final String AVATAR_SUFFIX = ".png";
    private static final String DEFAULT_AVATARS = "defaultavatar";
    private static final String DEFAULT_AVATAR_1 = "defaultavatar1";

    private static volatile AvatarManagerImpl instance;

    private final Drawable mDefaultAvatarDrawable;

    private AvatarManagerImpl(Drawable defaultAvatarDrawable) {
        this.mDefaultAvatarDrawable = defaultAvatarDrawable;
    }

    /**
     * Double-checked lazy creation on the volatile field; only the first call's drawable is kept,
     * and later arguments are ignored.
     */
    public static AvatarManager getInstance(Drawable defaultAvatarDrawable) {

        if (instance == null) {
            synchronized (AvatarManagerImpl.class) {
                if (instance == null) {
                    instance = new AvatarManagerImpl(defaultAvatarDrawable);
                }
            }
        }

        return instance;
    }

    @Override
    public void loadAvatar(ImageView imageView, Context context, String avatarName, TradingSession session) {

        // Null or empty names skip Picasso entirely and show the default drawable directly.
        if (avatarName == null || avatarName.isEmpty()) {
            loadDefaultAvatar(imageView);
            return;
        }

        imageView.setBackground(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);

        // Picasso shows the default drawable while loading and again if the load fails, so a
        // failed request still leaves the default image.
        String fixedAvatarName = fixAvatarName(avatarName);
        String path = getAvatarPath(fixedAvatarName, session);
        Picasso.with(context)
                .load(path)
                .placeholder(mDefaultAvatarDrawable)
                .error(mDefaultAvatarDrawable)
                .into(imageView);
    }

    @Override
    public void loadDefaultAvatar(ImageView imageView) {
        imageView.setImageDrawable(mDefaultAvatarDrawable);
    }

    private String getAvatarPath(String avatarName, TradingSession session) {

        String avatarPath;

        if (isDefaultAvatar(avatarName)) {

            avatarName = avatarName.toLowerCase();
            avatarName = DEFAULT_PATH + (avatarName.endsWith(AVATAR_SUFFIX) ? avatarName : avatarName + AVATAR_SUFFIX);
            avatarPath = "file:///android_asset/" + avatarName;
        } else {
            avatarPath = getUrl(avatarName, session);
        }

        return avatarPath;
    }

    private boolean isDefaultAvatar(String avatar) {
        return avatar.toLowerCase().startsWith(DEFAULT_AVATARS);
    }

    /**
     * Builds server + "/Avatars/GetAvatar?imageQuery=" + name. With no session or environment the
     * server part is null, and StringBuilder writes it as the text "null".
     */
    private String getUrl(String avatar, TradingSession session) {

        TradingEnvironment env = getTradingEnvironment(session);
        String server = getServerUrl(env);

        StringBuilder builder = new StringBuilder()
                .append(server)
                .append("/")
                .append("Avatars/GetAvatar?imageQuery=")
                .append(avatar);
        return builder.toString();
    }

    private TradingEnvironment getTradingEnvironment(TradingSession session) {
        return session != null ? session.getEnvironment() : null;
    }

    private String getServerUrl(TradingEnvironment environment) {
        return environment != null ? environment.getUrl(TradingEnvironment.Type.SOCIAL) : null;
    }

    /**
     * Maps "defaultavatar1", in any case, to the plain prefix, so it resolves to
     * social/defaultavatar.png.
     */
    private String fixAvatarName(String avatarName) {
        if (avatarName.equalsIgnoreCase(DEFAULT_AVATAR_1)) {
            return DEFAULT_AVATARS;
        }

        return avatarName;
    }
}
