/*
 * Base RecyclerView adapter that keeps a list of FriendDetails read from a Cursor by a subclass,
 * and remembers the index range of the batch added most recently. onCreateViewHolder has the
 * subclass build a holder and then set its layout weights for the direction flag given at
 * construction. setCursor either replaces the list or, with pagination on, appends to it.
 * Subclasses reach the rows, avatar manager and click listener through the getters.
 */
package com.zenredor.sirix.widgets.community;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenredor.sirix.model.backend.rawdata.social.community.FriendDetails;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;

import java.util.Collection;
import java.util.List;

public abstract class CommunityRecyclerViewAdapter extends RecyclerView.Adapter {

    private boolean mIsPaginationEnabled;
    private List<FriendDetails> mDataSet;
    private View.OnClickListener mOnClickListener;
    /**
     * Half-open range [start, end) of the rows added by the last setCursor call; with pagination,
     * 20 rows plus a page of 10 gives start 20 and end 30.
     */
    private int mStartRange, mEndRange;
    private AvatarManager mAvatarManager;
    private boolean mIsLTR;

    public CommunityRecyclerViewAdapter(Cursor aCursor, boolean aIsLTR, View.OnClickListener aOnClickListener,
                                        Drawable aDefaultAvatar, boolean aIsPaginationEnabled) {
        mOnClickListener = aOnClickListener;
        mDataSet = getDataSetFromCursor(aCursor);
        mAvatarManager = AvatarManagerImpl.getInstance(aDefaultAvatar);
        mIsLTR = aIsLTR;
        mIsPaginationEnabled = aIsPaginationEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createPreparedViewHolder(parent, viewType);
        // Weights are applied once per created holder and depend only on the direction flag fixed
        // in the constructor.
        manageWeights(viewHolder, mIsLTR);
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder createPreparedViewHolder(ViewGroup parent, int viewType);

    public abstract void manageWeights(RecyclerView.ViewHolder aHolder, boolean aIsLTR);

    /**
     * setCursor clears and appends to the list returned by the constructor's call, so that list
     * must be modifiable.
     */
    public abstract List<FriendDetails> getDataSetFromCursor(Cursor aCursor);

    public void setCursor(Cursor aCursor) {
        Collection<FriendDetails> cursor = getDataSetFromCursor(aCursor);
        // Without pagination the list is emptied first, so start becomes 0 and end becomes the new
        // row count.
        if (!mIsPaginationEnabled) {
            mDataSet.clear();
        }

        mStartRange = mDataSet.size();
        for (FriendDetails nickName : cursor) {
            mDataSet.add(nickName);
        }
        mEndRange = mDataSet.size();
    }

    public void setWeight(View aView, float aWeight) {
        if(aView != null){
            // The cast needs the view's layout params to be LinearLayout params; a null view is
            // skipped.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aView.getLayoutParams();
            layoutParams.weight = aWeight;
            aView.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public AvatarManager getAvatarManager() {
        return mAvatarManager;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public int getStartRange() {
        return mStartRange;
    }

    public void setStartRange(int aValue) {
        mStartRange = aValue;
    }

    public int getEndRange() {
        return mEndRange;
    }

    public void setEndRange(int aValue) {
        mEndRange = aValue;
    }

    public List<FriendDetails> getDataSet() {
        return mDataSet;
    }


    public String getNickname(int position) {
        return getDataSet().get(position).getNickname();
    }

    /**
     * Bounds-checked form of getNickname: a position from 0 to size - 1 returns that row's
     * nickname, and anything else, such as -1 or size, returns an empty string instead of
     * throwing.
     */
    public String getName(int position) {
        return position >= 0 && position <= getDataSet().size() - 1 ? getDataSet().get(position).getNickname() :
                "";
    }

}
