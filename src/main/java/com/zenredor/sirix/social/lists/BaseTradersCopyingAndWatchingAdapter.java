/*
 * Binds a list of trader objects to brief cards that show nickname, copiers count and avatar,
 * using one layout for every row. The list lives in mMastersData; setFriendsData replaces it and
 * getItemCount follows it. On bind, each row's root view gets its trader as tag plus the shared
 * click listener, which reads the tag back and passes it, with the clicked view's id, to the
 * subclass's onItemClicked.
 */
package com.zenredor.sirix.social.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;

import java.util.ArrayList;

public abstract class BaseTradersCopyingAndWatchingAdapter extends RecyclerView.Adapter {

	protected ArrayList<SocialTraderMasterDataObject> mMastersData;
	protected Context mContext;
	protected AvatarManager mAvatarManager;

	/**
	 * One listener serves all rows and takes the trader from the view's tag, so a view dispatches
	 * only after a bind has tagged it. Tags of any other type are ignored.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object masterObject = v.getTag();
			if (masterObject != null && masterObject instanceof SocialTraderMasterDataObject) {
				onItemClicked(v.getId(), (SocialTraderMasterDataObject) masterObject);
			}
		}
	};

	public BaseTradersCopyingAndWatchingAdapter(Context context) {
		mContext = context;
		mMastersData = new ArrayList<>();
		mAvatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(mContext));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same layout; attachToRoot is false because RecyclerView adds
		// the row itself.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.v_social_card_master_brief, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// The tag is reset on every bind because holders are recycled; a stale tag would make a
		// click report the row's previous trader.
		viewHolder.mRootView.setTag(mMastersData.get(position));
		viewHolder.mRootView.setOnClickListener(mOnClickListener);
		viewHolder.mNickname.setText(mMastersData.get(position).nickname);
		viewHolder.mCopiersCount.setText(String.valueOf(mMastersData.get(position).copiersCount));
		mAvatarManager.loadAvatar(viewHolder.mAvatar, viewHolder.mAvatar.getContext(), mMastersData.get(position).avatar, AppUtils.getTradingSession());
	}

	@Override
	public int getItemCount() {
		return mMastersData.size();
	}

	/**
	 * Keeps the given list by reference and does not notify, so the caller has to call a notify
	 * method for the rows to redraw.
	 */
	public void setFriendsData(ArrayList<SocialTraderMasterDataObject> friendsData) {
		mMastersData = friendsData;
	}

	protected abstract void onItemClicked(int id, SocialTraderMasterDataObject masterData);

	/**
	 * mActionButton and mWatchButton are looked up here but not bound in this class.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public final View mRootView;
		public final TextView mNickname;
		public final TextView mCopiersCount;
		public final Button mActionButton;
		public final ImageView mAvatar;
		public final Button mWatchButton;

		public ViewHolder(View itemView) {
			super(itemView);
			mRootView = itemView;
			mNickname = (TextView) itemView.findViewById(R.id.username);
			mCopiersCount = (TextView) itemView.findViewById(R.id.copiers);
			mActionButton = (Button) itemView.findViewById(R.id.action_button);
			mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
			mWatchButton = (Button) itemView.findViewById(R.id.watch_button);
		}
	}
}
