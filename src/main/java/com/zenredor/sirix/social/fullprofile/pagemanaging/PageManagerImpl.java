/*
 * Binds a list of typed pages to a ViewPager through a private adapter. The PageOrderManager and
 * Mode are shared by the manager and the adapter: each converts between pager positions and page
 * types, so the same type can sit at different positions in LTR and RTL. setViewPager must be
 * called before selectPage has an adapter to act on.
 */
package com.zenredor.sirix.social.fullprofile.pagemanaging;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pages.Page;

import java.util.List;

public class PageManagerImpl<T> implements PageManager<T> {

    private PageAdapter mPagerAdapter;
    private PageOrderManager<T> mPageOrderManager;
    private Mode mMode;

    public PageManagerImpl(List<Page<T>> pageList, PageOrderManager<T> pageOrderManager, Mode mode) {
        mPagerAdapter = new PageAdapter<>(pageList, pageOrderManager, mode);
        mPageOrderManager = pageOrderManager;
        mMode = mode;
    }

    /**
     * Each pager position is resolved to a type through the order manager, and then to the first
     * page of that type.
     */
    private static class PageAdapter<T> extends PagerAdapter {

        private List<Page<T>> mList;
        private PageOrderManager<T> mPageOrderManager;
        private Mode mMode;

        private PageAdapter(List<Page<T>> list, PageOrderManager<T> pageOrderManager, Mode mode) {
            mList = list;
            mPageOrderManager = pageOrderManager;
            mMode = mode;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When no page has the type for this position, nothing is added and null is returned.
            Page page = getPage(position);
            View view = (page != null) ? page.getView() : null;
            if (view != null) {
                container.addView(view);
            }
            return view;
        }

        /**
         * Linear search by reference equality on the type. For enum types such as PageType, this
         * matches exactly one constant.
         */
        private Page getPage(int position) {
            T pageType = mPageOrderManager.getPageType(position, mMode);
            Page page = null;
            for (Page<T> p : mList) {
                if (p.getType() == pageType) {
                    page = p;
                    break;
                }
            }
            return page;
        }

        /**
         * The object is the view returned by instantiateItem, so it can be cast and removed
         * directly.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the page list, so after clear() the pager reports zero
            // pages.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getPage(position).getName();
        }

        /**
         * The list is the one given to the constructor, not a copy, so the caller's list is
         * emptied too.
         */
        private void clear() {
            if (mList != null) {
                mList.clear();
            }
        }
    }

    /**
     * The position depends on mMode. The same type maps to different indices in LTR and RTL.
     */
    private void selectStreamPage(ViewPager viewPager, PageOrderManager<T> pageOrderManager, T selectedType) {
        int streamRTLPosition = pageOrderManager.getPosition(selectedType, mMode);
        viewPager.setCurrentItem(streamRTLPosition);
    }

    //region interface methods
    @Override
    public void setViewPager(ViewPager viewPager, T initSelectedType) {
        // The adapter has to be set before setCurrentItem, or there are no items to select.
        viewPager.setAdapter(mPagerAdapter);
        selectStreamPage(viewPager, mPageOrderManager, initSelectedType);
    }

    @Override
    public void selectPage(ViewPager viewPager, T selectedType) {
        int position = mPageOrderManager.getPosition(selectedType, mMode);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void clear() {
        mPagerAdapter.clear();
        // Tells the ViewPager that getCount now returns zero so it drops its current pages.
        mPagerAdapter.notifyDataSetChanged();
    }
    //endregion
}
