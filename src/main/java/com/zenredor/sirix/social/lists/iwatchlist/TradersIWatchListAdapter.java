/*
 * Adapter for the list of traders the user watches. Each row shows a watch button and, when
 * Brand.COPY_TRADERS_ALLOWED is true, a copy action button; both share the base click listener,
 * and any button shown carries the row's master object as its tag. onItemClicked maps the action
 * button to onCopy, the watch button to onUnwatch, and any other id to onItemClicked, each
 * reaching the listener only if one is set.
 */
package com.zenredor.sirix.social.lists.iwatchlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingAdapter;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Models.SocialModel;

public class TradersIWatchListAdapter extends BaseTradersCopyingAndWatchingAdapter
{
    private OnTradersIWatchListener tradersIWatchListener;

    public TradersIWatchListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        super.onBindViewHolder(viewHolder, i);

        final ViewHolder holder = (ViewHolder) viewHolder;
        // The click listener is attached even when the action button is hidden further down.
        holder.mActionButton.setOnClickListener(mOnClickListener);


        holder.mWatchButton.setOnClickListener(mOnClickListener);
        holder.mWatchButton.setVisibility(View.VISIBLE);
        // The tag carries this row's master object, just as the action button's tag does when it
        // is shown.
        holder.mWatchButton.setTag(mMastersData.get(i));

        if (!Brand.COPY_TRADERS_ALLOWED)
        {
            // Copying is disabled for this brand: only the watch button is shown, styled as the main action
            holder.mActionButton.setVisibility(View.GONE);

            // A new layout pass is requested because the sibling action button was just removed
            // from the layout.
            holder.mWatchButton.requestLayout();

            // The background comes from the actionBrandedButtonBackground attribute of AppTheme,
            // so the watch button takes the look of the hidden action button.
            holder.mWatchButton.setBackground(AppUtils.getBackgroundColor(R.style.AppTheme, R.attr.actionBrandedButtonBackground));
        }
        else
        {
            holder.mActionButton.setText(mContext.getString(R.string.copy));
            holder.mActionButton.setTag(mMastersData.get(i));
        }
    }

    @Override
    protected void onItemClicked(final int clickedId, final SocialTraderMasterDataObject socialTraderMasterDataObject)
    {
        switch (clickedId)
        {
            case R.id.action_button:

                if (tradersIWatchListener != null)
                {
                    tradersIWatchListener.onCopy(socialTraderMasterDataObject.nickname);
                }
                break;

            case R.id.watch_button:

                if (tradersIWatchListener != null)
                {
                    // The second argument is the signed-in user's nickname, read from SocialModel
                    // when the click happens, not the nickname of the row's trader.
                    tradersIWatchListener.onUnwatch(socialTraderMasterDataObject.nickname, SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname());
                }
                break;
            default:

                if (tradersIWatchListener != null)
                {
                    tradersIWatchListener.onItemClicked(socialTraderMasterDataObject.nickname);
                }
                break;
        }
    }

    public void setOnTradersIWatchListener(OnTradersIWatchListener onTradersIWatchListener)
    {
        this.tradersIWatchListener = onTradersIWatchListener;
    }

    public interface OnTradersIWatchListener
    {
        void onItemClicked(String masterNickName);

        void onCopy(String masterNickName);

        /**
         * nickName is the current user's nickname and masterNickName is the watched trader's.
         */
        void onUnwatch(String masterNickName, String nickName);
    }
}
