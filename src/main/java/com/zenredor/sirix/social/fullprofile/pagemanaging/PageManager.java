/*
 * Attaches profile pages to a ViewPager, moves it to a page chosen by type, and releases the
 * pages.
 */
package com.zenredor.sirix.social.fullprofile.pagemanaging;

import android.support.v4.view.ViewPager;

public interface PageManager<T> {

    void setViewPager(ViewPager viewPager, T initSelectedType);

    void selectPage(ViewPager viewPager, T selectedType);

    void clear();
}
