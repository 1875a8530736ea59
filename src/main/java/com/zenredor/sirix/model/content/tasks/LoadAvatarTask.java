/*
 * Loads an avatar drawable off the main thread and hands it to a listener. A cache shared by all
 * tasks is checked first. A name with the default prefix is read as a PNG asset under the social
 * folder, while any other name is decoded from bytes given by the users content facade.
 * onPostExecute then caches a non-null result and calls onAvatarReady, or calls onFailed.
 */
package com.zenredor.sirix.model.content.tasks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import com.zenredor.sirix.model.content.ContentFacade;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadAvatarTask extends AsyncTask<Void, Void, Drawable> {

    public interface AvatarListener {
        void onAvatarReady(Drawable avatar, String avatarName);

        void onFailed(String avatarName);
    }

    private static final String LOG_TAG = LoadAvatarTask.class.getSimpleName();

    private static final String DEFAULT_AVATARS = "defaultavatar";
    private static final String DEFAULT_PATH = "social/";
    private static final String AVATAR_SUFFIX = ".png";

    private final AvatarListener mAvatarListener;
    private final String mAvatarName;
    private final Context mContext;

    /**
     * Holds at most four drawables, as this plain LruCache counts each entry as one; being static,
     * a hit from any earlier task skips all loading.
     */
    private static LruCache<String, Drawable> sCache = new LruCache<>(4);

    @Deprecated
    public LoadAvatarTask(Context context, String avatarName, AvatarListener avatarListener) {
        mContext = context;
        mAvatarName = avatarName;
        mAvatarListener = avatarListener;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        if (mAvatarName != null) {
            Drawable result;

            synchronized (sCache) {
                result = sCache.get(mAvatarName);
                if (result != null) {
                    return result;
                }
            }

            if (isDefaultAvatar(mAvatarName)) {
                // Example: "DefaultAvatar3" becomes "defaultavatar3.png" and opens
                // social/defaultavatar3.png; a name already ending in .png gets no second suffix.
                String avatarName = mAvatarName.toLowerCase();
                InputStream is;

                try {
                    if (!avatarName.endsWith(AVATAR_SUFFIX)) {
                        avatarName += AVATAR_SUFFIX;
                    }

                    is = mContext.getResources().getAssets().open(DEFAULT_PATH + avatarName);
                } catch (IOException e) {
                    // A missing named asset falls back to social/defaultavatar.png; if that fails
                    // too, null is returned and the listener gets onFailed.
                    try {
                        is = mContext.getResources().getAssets().open(DEFAULT_PATH + DEFAULT_AVATARS + AVATAR_SUFFIX);
                    } catch (IOException e2) {
                        Log.wtf(LOG_TAG, e2);
                        return null;
                    }
                }

                result = new BitmapDrawable(mContext.getResources(), is);

                try {
                    is.close();
                } catch (IOException e) {
                    Log.wtf(LOG_TAG, e);
                }

            } else {
                byte[] data = ContentFacade.getUsersContentFacade().loadCustomAvatar(mContext, mAvatarName);
                if (data != null) {
                    InputStream is0 = new ByteArrayInputStream(data);
                    final BitmapDrawable bitmap = new BitmapDrawable(mContext.getResources(), is0);
                    result = bitmap;
                    // Bytes that do not decode give a drawable without a bitmap; that is turned
                    // into null, so it is reported as a failure and never cached.
                    if (bitmap.getBitmap() != null) {
                        return result;
                    }
                    result = null;
                }
            }
            return result;
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Drawable result) {
        if (result != null) {
            synchronized (sCache) {
                // An entry stored earlier for the same name is kept; this drawable is still
                // delivered.
                if (sCache.get(mAvatarName) == null) {
                    sCache.put(mAvatarName, result);
                }
            }
            mAvatarListener.onAvatarReady(result, mAvatarName);
        } else {
            // A null name is reported as the text "null".
            mAvatarListener.onFailed((mAvatarName != null) ? mAvatarName : "null");
        }
    }

    /**
     * The name must be non-null; the match ignores case, so "DefaultAvatar3" counts.
     */
    public static boolean isDefaultAvatar(String avatarName) {
        return avatarName.toLowerCase().startsWith(DEFAULT_AVATARS);
    }
}
