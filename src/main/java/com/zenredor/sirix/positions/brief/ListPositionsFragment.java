/*
 * Base fragment for an expandable list of positions: subclasses supply the view model, binder,
 * item layouts, child type resolver and header layout, and createAdapter assembles a
 * PositionsAdapter once, reusing it across view recreations. At most one group is meant to stay
 * expanded; its id is held in mExpandedId, saved in instance state, and expanding another group
 * collapses the previous one. Clicking the last group toggles a footer view built from the item
 * layout. onSelected and onDeselected start and stop the view model, resume and pause register the
 * adapter with the tradeability provider, and events from child views reach the activity's
 * EventBus through a registered EventDispatcher.
 */
package com.zenredor.sirix.positions.brief;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.frontend.viewmodels.positions.ListPositionsViewModel;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.view.ChartProgressBar;
import com.zenredor.sirix.widgets.SelectableFragment;

import veldedor.collections.Indexed;
import veldedor.core.Global;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

public abstract class ListPositionsFragment <T extends Identifiable> extends BaseFragment implements
		SelectableFragment, AbsListView.OnScrollListener, MyAccountListener {
	/**
	 * Marks that expandPositionById has no pending id.
	 */
	protected static final long INVALID_ID = -1;
	/**
	 * -1 means no data has been counted yet, so setOnNewPositionListener has nothing to replay.
	 */
	protected int mPositionCount = -1;
	protected boolean mIsVisible;
	/**
	 * Id asked for through expandPositionById that was not found in the list yet, or INVALID_ID.
	 */
	protected long mId = INVALID_ID;
	/**
	 * Id of the expanded group; 0 means none, which onItemCollapsed sets and onNewData checks.
	 */
	private long mExpandedId;
	private PositionsAdapter<T> mAdapter;
	/**
	 * True only while onItemExpanded collapses the previously expanded group, so onItemCollapsed
	 * can tell that collapse apart.
	 */
	private boolean mAutoCollapsing;
	/**
	 * First visible item recorded by onScroll while visible, reapplied when the view is created
	 * again.
	 */
	private int mSelectedPosition;

	private View mFooter;
	/**
	 * Mirrors whether mFooter is attached to the list, because the group click handler toggles it.
	 */
	private boolean mIsFooterAdded;
	private ExpandableListView mList;
	private View mRoot;

	protected int getEmptyLayoutId() {
		return 0;
	}

	public PositionsAdapter<T> getAdapter() {
		return mAdapter;
	}

	protected ExpandableListView getList() {
		return mList;
	}

	public interface OnNewPositionListener{
		void onNewPosition(int status, int count);
	}

	private TextView mEmpty;
	private ChartProgressBar mChartProgressBar;
	protected OnNewPositionListener mOnNewPositionListener;

	protected abstract ListPositionsViewModel getViewModel();

	protected abstract PositionExpandableBinder<T> getBinder();

	protected abstract int getUniqueId();

	protected abstract int getItemLayoutId();

	protected abstract int getItemChildrenLayoutArrayId();

	/**
	 * Reads the layout ids from the typed array, with 0 for entries that are not resources;
	 * recycle runs in finally so the array is released even if reading throws.
	 */
	private int[] getItemChildrenLayoutIds() {
		int[] result;
		TypedArray array = getResources().obtainTypedArray(getItemChildrenLayoutArrayId());
		try {
			result = new int[array.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = array.getResourceId(i, 0);
			}
		} finally {
			array.recycle();
		}

		return result;
	}

    protected abstract ViewTypeResolver<T> getChildTypeResolver();

	protected abstract void onItemClicked(AdapterView<?> parent, int position);

	protected abstract boolean onItemLongClicked(AdapterView<?> adapterView, View view, int position);

	protected abstract int getSortColumnByIndex(int index);

	protected abstract int getColumnIndexBySort(int sort);

	@Override
	protected int getLayoutId() {
		return R.layout.f_positions_list;
	}

	protected int getListId() {
		return R.id.positions_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child views reaching this service have their events forwarded to onNewEvent and from
		// there to the activity's EventBus.
		putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
			@Override
			public boolean onNewEvent(int what, Bundle payload) {
				return ListPositionsFragment.this.onNewEvent(what, payload);
			}
		});
		// The keys read here must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			if (getViewModel() != null) {
				getViewModel().restoreState(savedInstanceState.getBundle("model"));
			}

			mExpandedId = savedInstanceState.getLong("expanded.id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Bundle model = new Bundle();
		if (getViewModel() != null) {
			getViewModel().saveState(model);
		}
		// A bundle is always stored, even when there is no view model.
		savedInstanceState.putBundle("model", model);
		savedInstanceState.putLong("expanded.id", mExpandedId);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (mList != null) {
			// Starts at the top; the runnable posted in onViewCreated runs later and can move to
			// mSelectedPosition.
			mList.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// The adapter is registered here and removed in onPause; the two must stay paired.
		AppSingletons.getTradeabilityProvider().addTradingElement(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppSingletons.getTradeabilityProvider().removeTradingElement(mAdapter);
	}

	protected void onNewData(Indexed<T> data) {
		if (mAdapter != null) {
			mAdapter.setData(data);

			// When the expanded id is not among the new items, the group found for that id is
			// collapsed.
			if (mExpandedId != 0) {
				boolean foundGroup = false;
				int n = data.size();
				for (int i = 0; i < n; i++) {
					if (mExpandedId == data.get(i).getId()) {
						foundGroup = true;
						break;
					}
				}
				if (!foundGroup) {
					mList.collapseGroup(findExpandedPositionByGroupId(mExpandedId));
				}
			}

			// initEmptyView acts only the first time, since it tags the message view.
			initEmptyView();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRoot = view;
		mList = (ExpandableListView) view.findViewById(getListId());
		if (mList == null) {
			return;
		}
		mList.setDividerHeight(0);

		// Must follow the assignment of mRoot, because inflateListHeader looks up its container
		// there.
		inflateListHeader(mList);

		// The footer uses the group item layout and is not attached yet.
		mFooter = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), mList, false);

		// The adapter is created only on the first view creation and kept, so data and binder
		// survive view recreation.
		mList.setAdapter(mAdapter == null ? (mAdapter = createAdapter()) : mAdapter);

		if (findExpandedPositionByGroupId(mExpandedId) != -1) {
			mList.addFooterView(mFooter);
			mIsFooterAdded = true;
		}

		// Posted so the selection is applied after the list has laid out.
		if (mSelectedPosition != 0) {
			mList.post(new Runnable() {
				@Override public void run() {mList.setSelection(mSelectedPosition);}
			});
		}

		mEmpty = (TextView) view.findViewById(R.id.positions_empty_message);
		mChartProgressBar = (ChartProgressBar) view.findViewById(R.id.progress_bar);
		RelativeLayout emptyContainer = (RelativeLayout) view.findViewById(android.R.id.empty);
		mList.setEmptyView(emptyContainer);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(parent, position);
			}
		});
		mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				onItemExpanded(groupPosition);

				// Deferred so the scroll happens after the expansion: expanding group 5 scrolls to
				// position 9, or to 8 when getPositionType() returns 3.
				Global.getUiHandler().postDelayed(new Runnable() {
					@Override public void run() {
						if (getPositionType() != 3) {
							mList.smoothScrollToPosition(groupPosition + 4);
						} else {
							mList.smoothScrollToPosition(groupPosition + 3);
						}
					}
				}, 0);
			}
		});
		mList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				onItemCollapsed(groupPosition);
			}
		});
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The last group toggles the footer; any other group removes it.
				if (groupPosition == mAdapter.getGroupCount() - 1) {
					if (mFooter != null) {
						if (!mIsFooterAdded) {
							mIsFooterAdded = true;
							parent.addFooterView(mFooter, null, false);
							// The adapter is set again after adding the footer so the list picks
							// it up, which resets the scroll, so the clicked group is selected
							// again.
							parent.setAdapter(mAdapter);
							parent.setSelection(groupPosition);
						} else {
							removeFooter(parent);
						}
					}
				} else {
					if (mFooter != null) {
						removeFooter(parent);
					}
				}

				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				// Returning true stops the list's own expand handling, since expansion is done
				// just above.
				return true;
			}
		});

		FrameLayout mainContainer = (FrameLayout) view.findViewById(R.id.list_positions_container);
		if (mainContainer != null) {
			// Empties the optional list_positions_container if the layout has one.
			mainContainer.removeAllViews();
		}

	}

	private void removeFooter(ExpandableListView parent) {
		if (mFooter != null) {
			if (parent != null) {
				ListAdapter adapter = parent.getAdapter();
				// The footer is removed only when the list wraps its adapter in a
				// HeaderViewListAdapter; otherwise the flag stays as it was.
				if (adapter != null && adapter instanceof HeaderViewListAdapter) {
					mIsFooterAdded = false;
					parent.removeFooterView(mFooter);
				}
			}
		}
	}

	/**
	 * It is determined whether the group is social market order group
	 */
	protected boolean isSocial(PositionsAdapter<T> adapter, int groupPosition) {
		return false;
	}

	protected int getPositionNumber() {
		return 0;
	}

	private int getOffsetOfView(View child, int groupHeight) {
		int[] xy = new int[2];
		child.getLocationOnScreen(xy);
		int outOfViewPortHeight =
				getDisplayHeight() - xy[1] - child.getHeight();
		int childHeight = child.getHeight();
		return childHeight + groupHeight - getScreenBottomOffset() > outOfViewPortHeight
				? outOfViewPortHeight - groupHeight - childHeight + getScreenBottomOffset() : 0;
	}

	protected int getScreenBottomOffset() {
		return 0;
	}

	private int getDisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	protected void inflateListHeader(ExpandableListView list) {
		// The header goes into the header_container view rather than being added to the list.
		ViewGroup container = (ViewGroup) mRoot.findViewById(R.id.header_container);
		LayoutInflater.from(getContext()).inflate(getListHeaderLayoutId(), container, true);
		if (mList != null) {
			mList.setOnScrollListener(this);
		}
	}

	protected int getListHeaderLayoutId() {
		// Subclasses that keep the default inflateListHeader must override this.
		throw new IllegalStateException();
	}

	protected void onItemExpanded(int groupPosition) {
		int expandedPosition = findExpandedPositionByGroupId(mExpandedId);
		// Collapsing a group above the new one shifts rows up, so when the new group is at or
		// above the first visible row it is pinned to the top.
		if (expandedPosition != -1 && expandedPosition != groupPosition) {
			mAutoCollapsing = true;
			mList.collapseGroup(expandedPosition);
			mAutoCollapsing = false;
			if (groupPosition <= mList.getFirstVisiblePosition()) {
				if (expandedPosition < groupPosition) {
					mList.setSelectionFromTop(groupPosition, 0);
				}
			}
		}
		// Records the new group's id so the next expansion can find and collapse it.
		mExpandedId = mAdapter.getGroupId(groupPosition);
	}

	/**
	 * Linear search by id; returns -1 when there is no adapter or no match.
	 */
	private int findExpandedPositionByGroupId(long id) {
		int groupCount;
		if (mAdapter != null)
			groupCount = mAdapter.getGroupCount();
		else
			groupCount = 0;

		for (int i = 0; i < groupCount; i++) {
			Long first = id;
			Long second = mAdapter.getGroup(i).getId();
			if (first.compareTo(second) == 0) {
				return i;
			}
		}

		return -1;
	}

	protected void onItemCollapsed(int groupPosition) {
		// Cleared on every collapse, including automatic ones; onItemExpanded sets the new id
		// right after its automatic collapse.
		mExpandedId = 0;
		if (!mAutoCollapsing) {

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private PositionsAdapter<T> createAdapter() {
		PositionsAdapter<T> result = new PositionsAdapter<>();
		result.setBinder(getBinder());
		result.setGroupLayoutId(getItemLayoutId());
		// An empty-group layout is set only when the subclass returns a positive id.
		if (getEmptyLayoutId() > 0)
			result.setEmptyGroupLayoutId(getEmptyLayoutId());
		result.setChildrenLayoutIds(getItemChildrenLayoutIds());
        result.setChildTypeResolver(getChildTypeResolver());
		return result;
	}

	@Override
	public void onSelected() {
		// Needs an attached activity, since getActivity() is used directly.
		getActivity().supportInvalidateOptionsMenu();

		if (getViewModel() != null) {
			getViewModel().start();
		}
	}

	@Override
	public void onDeselected() {
		if (getViewModel() != null) {
			getViewModel().stop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public boolean onNewEvent(int what, Bundle payload) {

		return EventBus.send(getActivity(), what, payload);
	}

	protected void initEmptyView() {
		// Runs once per message view: the tag marks it done, and the progress bar is hidden as the
		// message appears.
		if (mEmpty != null && mEmpty.getTag() == null) {
			mChartProgressBar.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			mEmpty.setTag(true);
			mEmpty.setText(getNoItemsStringId());
		}
	}

	protected int getNoItemsStringId() {
		return R.string.no_positions;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only scrolls made while the menu is visible are recorded.
		if (mIsVisible) {
			mSelectedPosition = firstVisibleItem;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		mIsVisible = menuVisible;
	}

	public void setOnNewPositionListener(OnNewPositionListener onNewPositionListener) {
		mOnNewPositionListener = onNewPositionListener;
		// Replays the last known count to a newly set listener at once.
		if (mOnNewPositionListener != null && mPositionCount != -1) {
			mOnNewPositionListener.onNewPosition(getPositionType(), mPositionCount);
		}
	}

	protected void notifyPositionListener(Indexed<T> data) {
		if (mOnNewPositionListener != null) {
			if (data != null) {
				// Calls back only on a change: from 3 items to 3 nothing happens, from 3 to 5
				// onNewPosition gets 5. Null data sets the count to 0 without a callback.
				if (data.size() != mPositionCount) {
					mOnNewPositionListener.onNewPosition(getPositionType(), data.size());
				}
			}
		}
		mPositionCount = data != null ? data.size() : 0;
	}

	protected int getPositionType(){
		return 0;
	}

	public boolean expandGroup(int groupPos) {
		// Out-of-range positions return false instead of reaching the list.
		if (groupPos >= 0 && groupPos < mAdapter.getGroupCount()) {
			return mList.expandGroup(groupPos);
		} else {
			return false;
		}
	}

	public void collapseAllGroups() {
		int groupCount = -1;
		if (mAdapter != null) {
			groupCount = mAdapter.getGroupCount();
		}
		// groupCount stays -1 without an adapter, so nothing is collapsed.
		if (groupCount >= 0) {
			for (int i = 0; i < groupCount; i++) {
				mList.collapseGroup(i);
			}
		}
	}

	public void setListSelection(int index) {
		mList.setSelection(index);
	}

	public void expandPositionById(long id) {
		int groupPosition = findGroupPositionById(mAdapter, id);
		// If the id is found, everything else is collapsed and the group is expanded and scrolled
		// to; otherwise the id is kept in mId.
		if (groupPosition >= 0) {
			collapseAllGroups();
			expandGroup(groupPosition);
			setListSelection(groupPosition);
			mId = INVALID_ID;
		} else {
			mId = id;
		}
	}

	protected int findGroupPositionById(PositionsAdapter<T> adapter, long id) {
		// By default no id is ever found, so expandPositionById only stores the id.
		return -1;
	}

	protected abstract void trackGAEvent();

	private boolean mIsSlidePanelExpanded;

	@Override
	public void setSlidePanelExpanded(boolean isSlidePanelExpanded) {
		mIsSlidePanelExpanded = isSlidePanelExpanded;
		// Tracking fires each time the panel is reported as expanded.
		if (mIsSlidePanelExpanded) {
			trackGAEvent();
		}
	}

	@Override
	public void onPanelExpanded() {
		mIsSlidePanelExpanded = true;
		trackGAEvent();
	}

	@Override
	public void onPanelCollapsed() {
		mIsSlidePanelExpanded = false;
	}
}
