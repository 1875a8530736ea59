/*
 * Hosts a ViewPager of position pages next to a HorizontalChooser of group headers and keeps the
 * two in step. A chooser click goes through onGroupChanged and selectGroup to setCurrentItem. The
 * pager's onPageSelected then moves selection between child fragments and updates the chooser,
 * with mNotifyingPager telling code-driven moves apart from swipes. Child list fragments report
 * counts through onNewPosition, which rebuilds the header titles, and events sent to this
 * fragment's EventDispatcher go on to the current page. onViewCreated must run first, since the
 * pager, chooser and adapters are set up there.
 */
package com.zenredor.sirix.positions.brief;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.monitoring.Monitoring;
import com.zenredor.sirix.positions.brief.ListPositionsFragment.OnNewPositionListener;
import com.zenredor.sirix.positions.brief.PositionGroupAdapter.Data;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter.Page;
import com.zenredor.sirix.view.HorizontalChooser;
import com.zenredor.sirix.view.ecogallery.EcoGalleryAdapterView;
import com.zenredor.sirix.view.ecogallery.EcoGalleryAdapterView.OnItemSelectedListener;
import com.zenredor.sirix.widgets.SelectableFragment;
import com.zenredor.sirix.widgets.ViewUtils;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;
import veldedor.customservice.CustomServiceResolver;
import veldedor.eventbus.EventDispatcher;

public final class PositionsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		SelectableFragment, ListPositionsFragment.OnNewPositionListener {
	/**
	 * Sentinel for no pending position to expand; selectGroup only expands when the id differs
	 * from it.
	 */
	public static final long INVALID_ID = -1L;
	public static final String CURRENT_PAGE_KEY = PositionsFragment.class.getCanonicalName() + ".currentPage";
	public static final String SOCIAL_ENABLED_KEY = PositionsFragment.class.getCanonicalName() + ".socialEnabled";
	
	/**
	 * True while the pager is moved from code; scrollHorizontalChooser then sets the chooser
	 * selection directly instead of scrolling it one step, and clears the flag.
	 */
	private boolean mNotifyingPager;
	private ViewPager mViewPager;
	private HorizontalChooser mChooser;
	private PositionGroupAdapter mGroupsAdapter;
	/**
	 * Page last selected; saved under CURRENT_PAGE_KEY as a string and restored with Page.valueOf
	 * in onViewCreated.
	 */
	private Page mCurrentPage;
	private PositionPagerAdapter mAdapter;
	private PositionPagesLayout mPositionPagesLayout;
	private boolean mIsSlidePanelExpanded;
	private boolean mIsSocialEnabled;

	/**
	 *  Opened positions
	 */
	private int mOpenPositionsCount = -1;
	
	/**
	 * Pending positions
	 */
	private int mPendingPositionsCount = -1;
	
	/**
	 * Closed positions
	 */
	private int mClosedPositionsCount = -1;

	/**
	 * Current position id
	 */
	private long mId = INVALID_ID;
	
	/**
	 * Pager index of the child last told it is selected, or -1 after onPause; notifySelected and
	 * notifyDeselected act on this index, not on the pager's current item.
	 */
	private int mPageSelected = -1;
	
	private Fragment getFragment(int position) {
		return getFragment(getFm(), position, mViewPager);
	}

	/**
	 * Finds an already attached child fragment of the pager through ViewUtils, whereas
	 * getCurrentFragment asks the adapter instead.
	 */
	protected Fragment getFragment(FragmentManager fm, int position, ViewPager pager) {
		return ViewUtils.findViewPagerChildFragment(fm, pager, position);
	}
	
	protected Fragment getCurrentFragment() {
		return mAdapter.getItem(mViewPager.getCurrentItem());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this fragment as an EventDispatcher service so events sent to it reach
		// onNewEvent and from there the current page.
		putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
			@Override
			public boolean onNewEvent(int what, Bundle data) {
				return PositionsFragment.this.onNewEvent(what, data);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		Fragment fragment = getCurrentFragment();

		if (fragment instanceof ListPositionsFragment) {
			((ListPositionsFragment) fragment).onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment fragment = getCurrentFragment();

		return fragment instanceof ListPositionsFragment ? fragment.onOptionsItemSelected(item) : false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.f_positions;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Social mode comes only from saved state and is false on a fresh start; it must be set
		// before resetAdapter, which passes it to the new adapter.
		mIsSocialEnabled = savedInstanceState != null ?
			savedInstanceState.getBoolean(SOCIAL_ENABLED_KEY, false) :
			false;
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mChooser = (HorizontalChooser) view.findViewById(R.id.horizontal_chooser);
		
		mPositionPagesLayout = CommonUtils.isRtl() ? new RtlPositionPagesLayout() : new LtrPositionPagesLayout(); 
		mGroupsAdapter = new PositionGroupAdapter();
		mGroupsAdapter.setLayoutId(R.layout.v_simple_horizontal_chooser_item);
		mGroupsAdapter.setBinder(new PositionGroupViewBinder());
		mChooser.setAdapter(mGroupsAdapter);
		
		resetAdapter();
		
		mViewPager.setOnPageChangeListener(this);
		// Keeps up to four pages on each side of the current one alive, so getFragment can still
		// find them for subscription and selection calls.
		mViewPager.setOffscreenPageLimit(4);
		
		mChooser.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onPositionScroll(float scrollPosition) {
			}

			@Override
			public void onNothingSelected(EcoGalleryAdapterView<?> parent, boolean isClicked) {
				onGroupChanged(Page.OPEN_POSITIONS, false);
			}

			@Override
			public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id,
					boolean isClicked) {
				// Only clicked items move the pager; the chooser position is used directly as the
				// adapter page index.
				if (isClicked) {
					Page page = mAdapter.getPage(position);
	
					onGroupChanged(page, true);
				}
			}

			@Override
			public void onContentDisplaying(int position) {
			}
		});

		String name = null;
		if (savedInstanceState != null) {
			name = savedInstanceState.getString(CURRENT_PAGE_KEY);
		}
		// Restores the saved page or defaults to open positions, with no position to expand.
		selectGroup(name != null ? Page.valueOf(name) : Page.OPEN_POSITIONS, INVALID_ID);
	}
	
	protected void onGroupChanged(Page page, boolean smoothScroll) {
		if (mViewPager != null) {
			// Marks the move as code-driven; selectGroup reassigns the flag and it is cleared here
			// in any case. Any id left pending by an earlier selectGroup call is passed on and
			// then dropped.
			mNotifyingPager = true;
			
			selectGroup(page, mId, smoothScroll);
			mNotifyingPager = false;
			mId = INVALID_ID;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(CURRENT_PAGE_KEY, mCurrentPage.toString());
		
		outState.putBoolean(SOCIAL_ENABLED_KEY, mIsSocialEnabled);
	}

	@Override	
	public void onPostResume() {
		super.onPostResume();
	
		// Repeats deselect and select for the pager's current item, restoring mPageSelected after
		// onPause set it to -1 and reporting the screen name again.
		changeSelectedFragment(mViewPager.getCurrentItem());
	}
	
	public boolean onNewEvent(int what, Bundle data) {
		// Route the event to the current page's fragment
		Fragment fragment = getCurrentFragment();

		// Returns false when the current page offers no EventDispatcher service.
		if (fragment instanceof CustomServiceResolver) {
			Object service = ((CustomServiceResolver) fragment).getCustomService(EventDispatcher.class.getName());

			if (service instanceof EventDispatcher) {
				return ((EventDispatcher) service).onNewEvent(what, data);
			}
		}
		return false;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Order matters: scrollHorizontalChooser compares the new position with the position of
		// the still old mCurrentPage, so mCurrentPage is updated last.
		changeSelectedFragment(position);
		scrollHorizontalChooser(position);
		
		if (mAdapter != null) {
			mCurrentPage = mAdapter.getPage(position);
		}
	}
	
	private void changeSelectedFragment(int position) {
		// Deselects before mPageSelected changes so onDeselected reaches the page being left.
		notifyDeselected();
	
		mPageSelected = position;
		
		notifySelected();
	}
	
	private void scrollHorizontalChooser(int position) {
		if (!mNotifyingPager) {
			// Example: mCurrentPage at adapter index 1 and new position 0 scrolls the chooser
			// left, position 2 scrolls it right, position 1 does nothing.
			boolean isSwipedLeft = mAdapter.getPosition(mCurrentPage) > position;
			boolean isSwipedRight = mAdapter.getPosition(mCurrentPage) < position;
			
			if (isSwipedLeft) {
				mChooser.scrollLeft();
			} else if (isSwipedRight) {
				mChooser.scrollRight();
			}
		} else {
			mChooser.setSelection(position);
			mNotifyingPager = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	private void expandFirstPosition(ListPositionsFragment fragment, long id) {
		if (fragment != null) {
			fragment.expandPositionById(id);
		}
	}

	private ListPositionsFragment getListPositionsFragment() {
		Fragment fragment = getFragment(mPageSelected);
		
		return fragment instanceof ListPositionsFragment ? (ListPositionsFragment) fragment : null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		notifySelected();
		subscribeToPositionFragments(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		notifyDeselected();
		
		// No page counts as selected while paused; onPostResume restores the real index.
		mPageSelected = -1;
		
		// Passing null unsubscribes, so the listener is set only while resumed and only on list
		// fragments getFragment can find.
		subscribeToPositionFragments(null);
	}
	
	private void subscribeToPositionFragments(OnNewPositionListener listener) {
		int pagesCount = mViewPager.getAdapter().getCount();
		
		for (int i = 0; i < pagesCount; i++) {
			Fragment fragment = getFragment(i);
			
			if (fragment instanceof ListPositionsFragment) {
				((ListPositionsFragment) fragment).setOnNewPositionListener(listener);
			}
		}
	}
	
	private void notifySelected() {
		Fragment fragment = getFragment(mPageSelected);
		
		if (fragment instanceof SelectableFragment) {
			((SelectableFragment) fragment).onSelected();
		}
		
		// Passes the remembered panel state so a newly selected page matches it.
		if (fragment instanceof MyAccountListener) {
			((MyAccountListener) fragment).setSlidePanelExpanded(mIsSlidePanelExpanded);
		}

		String screenName = null;

		// Screen names follow pager index 0 to 2; any other index, including -1, reports no screen
		// name.
		switch (mPageSelected) {
			case 0:
				screenName = "Open Positions";
				break;
			case 1:
				screenName = "Pending Orders";
				break;
			case 2:
				screenName = "Closed Positions";
				break;
		}
		
		if (screenName != null) {
			SirixAnalytics.setScreenName(screenName);
		}
	}
	
	private void notifyDeselected() {
		Fragment fragment = getFragment(mPageSelected);
		
		if (fragment instanceof SelectableFragment) {
			((SelectableFragment) fragment).onDeselected();
		}
	}
	
	@Override
	public void onSelected() {
		Monitoring.fragmentSelected(this);
		SirixAnalytics.setAllowBottomScreens(true);
		notifySelected();
	}

	@Override
	public void onDeselected() {
		Monitoring.fragmentDeselected(this);
		notifyDeselected();
	}
	
	@Override
	public void onNewPosition(int type, int newCount) {
		switch (type) {
		// Type codes 1, 2 and 3 map to open, pending and closed counts; other codes change nothing
		// but still refresh the headers.
		case 1:
			mOpenPositionsCount = newCount;
			break;
		case 2:
			mPendingPositionsCount = newCount;
			break;
		case 3:
			mClosedPositionsCount = newCount;
			break;
		}
		
		updateHeaders();
	}
	
	/**
	 * Switches to a page without animation and may expand the position with the given id.
	 */
	public void selectGroup(Page page, long id) {
		selectGroup(page, id, false);
	}
	
	private void selectGroup(Page page, long id, boolean isClicked) {		
		mId = id;
		
		if (mViewPager != null) {
			int currentItem = mViewPager.getCurrentItem();
			int currentPosition;
			
			// invert the current position for rtl
			final boolean rtl = CommonUtils.isRtl();
			
			// RTL mirrors the index: with 3 pages, pager item 0 gives position 2.
			if (rtl) {
				currentPosition = mViewPager.getAdapter().getCount() - currentItem - 1;
			} else {
				currentPosition = currentItem;
			}

			Page currentPage = mAdapter.getPage(currentPosition);
			
			// expand the position right away when its page is already shown
			if (currentPage == page && INVALID_ID != id) {
				// The page is already shown, so the position is expanded now and the id is not
				// kept; otherwise mId keeps it for a later onGroupChanged.
				ListPositionsFragment fragment = getListPositionsFragment();
					
				expandFirstPosition(fragment, id);

				mId = INVALID_ID;
			}
			
			// Set only when the item will change, because ViewPager calls onPageSelected only
			// then; otherwise scrollHorizontalChooser would never clear it.
			mNotifyingPager = mAdapter.getPosition(page) != currentItem;
			// convert the page to its pager position
			int position = mAdapter.getPosition(page);
			mCurrentPage = page;

			// The isClicked argument serves as the smooth-scroll flag.
			mViewPager.setCurrentItem(position, isClicked);
		}
	}

	private void resetAdapter() {
		// Clears and detaches the old adapter before a new one is built; mViewPager must already
		// be set by onViewCreated, since its id is read below.
		if (mAdapter != null) {
			mAdapter.clearAll();
		}
		
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager.setAdapter(null);
		}
		
		// The social flag and the brand's copy-trader setting are fixed in the adapter at
		// construction, so changing social mode rebuilds it.
		mAdapter = new PositionPagerAdapter(getFm(), this, mViewPager.getId(),
				mPositionPagesLayout, mIsSocialEnabled, Brand.COPY_TRADERS_ALLOWED);
		mViewPager.setAdapter(mAdapter);
		
		if (mCurrentPage != null) {
			int position = mAdapter.getPosition(mCurrentPage);
			mViewPager.setCurrentItem(position);
		}
		
		updateHeaders();
	}
	
	private void updateHeaders() {
		int currentSelection = mAdapter.getPosition(mCurrentPage);
		ArrayListExt<Data> data = Prototypes.newArrayList();
	
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Chooser slot i shows the page at the index the layout gives; in RTL with 3 pages,
			// slot 0 shows adapter index 2.
			Page page = mAdapter.getPage(mPositionPagesLayout.convertForRtl(mAdapter.getCount(), i));
			int size;
			
			switch (page) {
			case CLOSE_POSITIONS:
				size = mClosedPositionsCount;
				break;
			case OPEN_POSITIONS:
				size = mOpenPositionsCount;
				break;
			case PENDING_ORDERS:
				size = mPendingPositionsCount;
				break;
			default:
				size = 0;
				break;
			}
			
			// Counts start at -1 until a child reports; a count of 0 or less shows the plain
			// title, a positive one the title with the count.
			Data data2 = new Data(page, size > 0
					? page.getPageTitle(getResources(), size)
					: page.getPageTitle(getResources()));
			
			data.add(data2);
		}
		
		mGroupsAdapter.setData(data);
		mChooser.setSelection(currentSelection);
	}

	public void onSlideUp() {
		// Remembered so notifySelected can pass it to pages selected later.
		mIsSlidePanelExpanded = true;
		
		Fragment fragment = getFragment(mPageSelected);
		
		if (fragment instanceof MyAccountListener) {
			((MyAccountListener) fragment).onPanelExpanded();
		}
	}

	public void onSlideDown() {
		mIsSlidePanelExpanded = false;
		
		Fragment fragment = getFragment(mPageSelected);
		
		if (fragment instanceof MyAccountListener) {
			((MyAccountListener) fragment).onPanelCollapsed();
		}
	}

	public void setPositionsFragmentSocialMode(boolean isEnabled) {
		mIsSocialEnabled = isEnabled;
		resetAdapter();
	}
}
