/*
 * Feeds a RecyclerView with one row per trader master object, each showing a nickname, an avatar
 * and a P/L value. The caller owns the list through setData and getData, and getItemCount is the
 * only member that tolerates a null list. Rows are inflated in onCreateViewHolder with the shared
 * click listener attached, then filled by position in onBindViewHolder.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.adapters.ProfileTabUtils;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.view.TwoColorsTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CommunityTabAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private ArrayList<SocialTraderMasterDataObject> mMasters;
    private AvatarManager mAvatarManager;

    public CommunityTabAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        // The avatar manager is fetched once, with the app's default avatar for this context, and
        // is reused for every row that gets bound.
        mAvatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(mContext));
        mMasters = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference as it is, without copying it and without calling any
     * notify method, so redrawing the rows is left to the caller.
     */
    public void setData(ArrayList<SocialTraderMasterDataObject> data) {
        mMasters = data;
    }

    public ArrayList<SocialTraderMasterDataObject> getData() {
        return mMasters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one from the constructor, and onBindViewHolder later
        // hands it to the avatar loader.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.v_community_tab_row, parent, false);
        // Every row shares the one listener passed to the constructor, and that listener receives
        // the clicked row view.
        view.setOnClickListener(mOnClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mNicknameTextView.setText(mMasters.get(position).nickname);
        String avatar = mMasters.get(position).avatar;
        mAvatarManager.loadAvatar(viewHolder.mImageView, mContext, avatar, AppUtils.getTradingSession());
        // The cumulative P/L is multiplied by 100 before display, and BigDecimal keeps the
        // operand's scale, so 0.0525 becomes 5.2500.
        ProfileTabUtils.managePLTextView(viewHolder.mPl, mMasters.get(position).cumulativePnl.multiply(BigDecimal.valueOf(100)));
    }

    @Override
    public int getItemCount() {
        // A null list, which setData(null) can produce, counts as zero rows.
        return mMasters != null ? mMasters.size() : 0;
    }

    /**
     * Looks up the three row views once per inflated row, so binding needs no findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mNicknameTextView;
        private TwoColorsTextView mPl;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mNicknameTextView = (TextView) itemView.findViewById(R.id.friend_nickname);
            mPl = (TwoColorsTextView) itemView.findViewById(R.id.pl_value);
        }
    }
}
