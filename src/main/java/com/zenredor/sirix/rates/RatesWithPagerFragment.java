/*
 * Hosts a rates carousel fragment together with a ViewPager whose pages are fragment classes read
 * from a typed array resource given to the constructor along with the layout. The carousel child
 * is looked up by tag or created once. The pager adapter reuses page fragments already held by the
 * fragment manager before instantiating new ones. Touches on an optional overlay go to the current
 * page when it claims them by hit test, and otherwise are forwarded to the carousel's view.
 * Selection changes are passed on to the current page.
 */
package com.zenredor.sirix.rates;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.HitTestable;
import com.zenredor.sirix.widgets.SelectableFragment;
import com.zenredor.sirix.widgets.ViewPagerExt;
import com.zenredor.sirix.widgets.ViewUtils;

import java.util.ArrayList;

import veldedor.app.FragmentExt;
import veldedor.eventbus.EventDispatcherInflater;

public abstract class RatesWithPagerFragment extends FragmentExt implements SelectableFragment {
    private static final String CAROUSEL_FRAGMENT_TAG = "ratesCarouselFragment";

    private final int mLayoutResId;
    private final int mPagesArrayResId;

    private ViewPagerExt mViewPager;

    private RatesCarouselFragment mRatesCarouselFragment;

    /**
     * The layout must contain pager_container and rates_carousel_container; overlay_container is
     * optional.
     */
    protected RatesWithPagerFragment(int pagesArrayResId, int layoutResId) {
        mPagesArrayResId = pagesArrayResId;
        mLayoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutResId, container, false);

        mViewPager = (ViewPagerExt) v.findViewById(R.id.pager_container);
        return v;
    }

    protected RatesCarouselFragment createRatesCarouselFragment() {
        return new RatesCarouselFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setNoSwipe(true);
        initRatesCarouselFragment();

        final ArrayList<String> pages = new ArrayList<>();
        TypedArray styles = getActivity().getResources().obtainTypedArray(mPagesArrayResId);
        try {
            // Entries whose class cannot be read are skipped, so page indices count only readable
            // entries; the typed array is recycled even if reading throws.
            for (int i = 0, count = styles.length(); i < count; i++) {
                final String className = EventDispatcherInflater.readClass(getActivity(), styles, i);
                if (className != null) {
                    pages.add(className);
                }
            }
        } finally {
            styles.recycle();
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(getFm()) {
            // Per-position cache. The first lookup checks the fragment manager under the switcher
            // tag, so pages restored after recreation are reused rather than duplicated; new pages
            // get no arguments.
            Fragment[] mFragments = new Fragment[pages.size()];

            @Override
            public int getCount() {
                return pages.size();
            }

            @SuppressWarnings("all")
            private String makeFragmentName(int viewId, long id) {
                return ViewUtils.getSwitcherFragmentTag(viewId, id);
            }

            @Override
            public Fragment getItem(int position) {
                if (mFragments[position] == null) {
                    String fragmentTag = makeFragmentName(R.id.pager_container, position);
                    Fragment fragment = getFm().findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        mFragments[position] = fragment;
                    } else {
                        mFragments[position] = Fragment.instantiate(getActivity(), pages.get(position), null/*extras*/);
                    }
                }
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return RatesWithPagerFragment.this.getPageTitle(position);
            }
        });
        View overlay = view.findViewById(R.id.overlay_container);
        if (overlay != null) {
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches not claimed by the current page are passed to the carousel
                    Fragment fragment = ViewUtils.getViewPagerCurrentFragment(getFm(), mViewPager);
                    // Returns false when the current page claims the point or the carousel has no
                    // view yet, which lets the touch continue normally. Otherwise it returns
                    // whether the carousel view consumed the forwarded event.
                    return (!(fragment instanceof HitTestable) ||
                            !((HitTestable) fragment).hitTest(event.getX(), event.getY())) &&
                            (getCarouselFragment() != null) && (getCarouselFragment().getView() != null) &&
                            getCarouselFragment().getView().dispatchTouchEvent(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected void initRatesCarouselFragment() {
        // Looking up by tag first keeps a carousel restored after recreation instead of adding a
        // second one. The commit is asynchronous, so its view can be null for a while, which the
        // touch handler checks.
        mRatesCarouselFragment = (RatesCarouselFragment) getFm().findFragmentByTag(CAROUSEL_FRAGMENT_TAG);
        if (mRatesCarouselFragment == null) {
            mRatesCarouselFragment = createRatesCarouselFragment();
            getFm().beginTransaction().replace(R.id.rates_carousel_container,
                    mRatesCarouselFragment, CAROUSEL_FRAGMENT_TAG).commit();
        }
    }

    /**
     * Subclasses override this to title pages; the default gives none.
     */
    protected CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public void onSelected() {
        // Only the current page is notified, and only if it implements SelectableFragment; the
        // carousel fragment is not notified here.
        Fragment child = ViewUtils.getViewPagerCurrentFragment(getFm(), mViewPager);
        if (child instanceof SelectableFragment) {
            ((SelectableFragment) child).onSelected();
        }
    }

    @Override
    public void onDeselected() {
        Fragment child = ViewUtils.getViewPagerCurrentFragment(getFm(), mViewPager);
        if (child instanceof SelectableFragment) {
            ((SelectableFragment) child).onDeselected();
        }
    }

    public Fragment getFragmentFromViewPager() {
        // Null until onCreateView has found the pager.
        return mViewPager != null ? mViewPager.getFragment(mViewPager.getCurrentItem()) : null;
    }

    public ViewPagerExt getViewPager() {
        return mViewPager;
    }

    public RatesCarouselFragment getCarouselFragment() {
        return mRatesCarouselFragment;
    }
}
