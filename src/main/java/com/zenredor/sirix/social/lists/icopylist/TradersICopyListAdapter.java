/*
 * Adapter for the list of traders the user copies. It reuses the base adapter's row binding and
 * click dispatch, relabels each row's action button as "uncopy", and turns clicks into nickname
 * callbacks on a listener the host sets. A click on the action button is reported as onUnCopy, and
 * a click with any other id is reported as onItemClicked. If no listener has been set, clicks are
 * dropped.
 */
package com.zenredor.sirix.social.lists.icopylist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingAdapter;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;

import java.io.Serializable;

public class TradersICopyListAdapter extends BaseTradersCopyingAndWatchingAdapter
{
    /**
     * Stays null until setOnTradersICopyListener is called, so every callback below checks it
     * first.
     */
    private OnTradersICopyListener tradersICopyListener;

    public TradersICopyListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The base binding runs first, so the text, tag and listener set below are applied after
        // it and are the ones that stay.
        super.onBindViewHolder(viewHolder, i);

        // The cast assumes rows are created as the base adapter's ViewHolder; any other holder
        // type would throw ClassCastException.
        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.mActionButton.setText(mContext.getString(R.string.uncopy));
        // The button carries this row's master object as its tag, beside the shared click listener
        // set on the next line.
        holder.mActionButton.setTag(mMastersData.get(i));
        holder.mActionButton.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onItemClicked(final int clickedId, SocialTraderMasterDataObject socialTraderMasterDataObject)
    {
        switch (clickedId)
        {
            case R.id.action_button:

                if (tradersICopyListener != null)
                {
                    tradersICopyListener.onUnCopy(socialTraderMasterDataObject.nickname);
                }
                break;
            // Every id other than the action button is treated as a click on the row itself.
            default:

                if (tradersICopyListener != null)
                {
                    tradersICopyListener.onItemClicked(socialTraderMasterDataObject.nickname);
                }
                break;
        }
    }

    public void setOnTradersICopyListener(OnTradersICopyListener onTradersICopyListener)
    {
        this.tradersICopyListener = onTradersICopyListener;
    }

    public interface OnTradersICopyListener extends Serializable
    {
        void onItemClicked(String masterNickName);

        void onUnCopy(String masterNickName);
    }
}
