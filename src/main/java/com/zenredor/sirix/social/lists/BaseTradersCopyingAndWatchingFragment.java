/*
 * Hosts a trader list: a RecyclerView with the subclass's adapter, a swipe-to-refresh container, a
 * loading overlay and an empty-text view. requestNewData asks SocialManager for the masters the
 * current user follows. On success it calls the subclass's updateMastersRequestData and then hides
 * the progress views; on failure it only hides them. Loading is started by a swipe, by onResume
 * while the menu is visible, and by setMenuVisibility(true) while resumed, so the page loads once
 * it is both resumed and visible, whichever happens last.
 */
package com.zenredor.sirix.social.lists;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.v2.DataObjects.Social.SocialTraderMasterDataObject;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;
import com.zenredor.sirix.v2.Models.SocialModel;

import java.util.ArrayList;

public abstract class BaseTradersCopyingAndWatchingFragment extends Fragment {

	protected RecyclerView mRecyclerView;
	protected TextView mEmptyView;
	private FrameLayout mChartProgressBar;
	private SwipeRefreshLayout mSwipeContainer;
	/**
	 * A value of 0 skips setText and keeps the layout's own empty text.
	 */
	private int mEmptyText = R.string.no_traders_i_watch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.f_copy_and_watch_list_layout, container, false);
		mRecyclerView = (RecyclerView) root.findViewById(R.id.list);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// getAdapter is called during view creation, so the subclass must be able to return its
		// adapter by then.
		mRecyclerView.setAdapter(getAdapter());
		mSwipeContainer = (SwipeRefreshLayout) root.findViewById(R.id.swipeToRefreshLayout);
		mChartProgressBar = (FrameLayout) root.findViewById(R.id.loading);
		mEmptyView = (TextView) root.findViewById(R.id.empty_list);
		if (mEmptyText != 0) {
			mEmptyView.setText(mEmptyText);
		}
		mSwipeContainer.setColorSchemeColors(MainUtils.getColor(getActivity(), R.color.brand_color_light));
		mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestNewData();
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isMenuVisible()) {
			requestNewData();
		}
	}

	protected void requestNewData() {
		// The masters list passed to the success callback is not used here; only the signal to
		// refresh goes on to updateMastersRequestData.
		SocialManager.getInstance().loadMastersTraders(SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname(), FriendsRequest.FOLLOWING.value, null, 1000L, TimeFrame.ONE_YEAR.ordinal(), true, new SocialManager.OnLoadGetFriendsListener() {
			@Override
			public void onLoadFriendsSucceed(int friendRequestEnum, ArrayList<SocialTraderMasterDataObject> masters) {
				updateMastersRequestData();
				hideProgressBar();
			}

			@Override
			public void onLoadFriendsFailed(Throwable t) {
				hideProgressBar();
			}
		});
	}

	abstract public void updateMastersRequestData();

	abstract public RecyclerView.Adapter getAdapter();

	/**
	 * Changes only what is still showing, so calling it again does nothing. Clicks on the list are
	 * re-enabled together with hiding the overlay.
	 */
	public void hideProgressBar() {
		if (mSwipeContainer.isRefreshing()) {
			mSwipeContainer.setRefreshing(false);
		}
		if (mChartProgressBar.getVisibility() != View.GONE) {
			mChartProgressBar.setVisibility(View.GONE);
			mRecyclerView.setClickable(true);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && isResumed()) {
			requestNewData();
		}
	}

	public interface OnUnCopyingAndUnWatchingListener {
		void onUnCopyRequestFinished();

		void onUnWatchRequestFinished();
	}
}
