/*
 * RecyclerView adapter for a carousel in which each item is an avatar name string, shown as an
 * image loaded through the shared AvatarManager.
 */
package com.zenredor.sirix.social.avatarcarousel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.widgets.carousel.CarouselView;
import com.zenredor.sirix.widgets.carousel.RecyclerViewAdapterExt;

public class AvatarCarouselAdapter extends RecyclerViewAdapterExt<String, View> {

    private Context mContext;
    private AvatarManager mAvatarManager;

    public AvatarCarouselAdapter(Context context) {
        this.mContext = context;
        // Gets the shared manager; if it already exists, the default avatar passed here is not
        // used.
        mAvatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateLayout(parent, viewType);
        // The parent is cast to CarouselView, so this adapter must only be attached to a
        // CarouselView.
        return new ViewHolder(view, (CarouselView) parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String avatarName = getItem(position);

        final ViewHolder vh = (ViewHolder) holder;
        if (vh.icon != null) {
            // The trading session is read on each bind, so server avatars follow the current
            // session; the name is stored as the view's tag.
            mAvatarManager.loadAvatar(vh.icon, mContext, avatarName, AppUtils.getTradingSession());
            vh.icon.setTag(avatarName);
        }
    }

    public static class ViewHolder extends CarouselView.ViewHolder {

        private final ImageView icon;

        public ViewHolder(View itemView, CarouselView carouselView) {
            super(itemView, carouselView);

            // May be null if the item layout has no avatar view, which is why binding checks it.
            icon = (ImageView) itemView.findViewById(R.id.avatar);
        }
    }
}
