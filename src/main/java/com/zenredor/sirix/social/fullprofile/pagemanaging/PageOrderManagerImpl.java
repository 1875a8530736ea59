/*
 * Stores each page type once, in the order added, and maps types to pager positions for either
 * layout direction. Every lookup builds the list for the given mode afresh, so position and type
 * queries in one mode always agree. For example, with A, B and C added, B is at 1 in both modes,
 * while A is at 0 in LTR and 2 in RTL.
 */
package com.zenredor.sirix.social.fullprofile.pagemanaging;

import com.zenredor.sirix.social.fullprofile.Mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps page types in the order they were added. LTR positions follow that order; RTL positions
 * run from the last added type to the first.
 */
public class PageOrderManagerImpl<T> implements PageOrderManager<T> {

    /**
     * Never holds duplicates, so its size is the page count in both modes.
     */
    private final List<T> mPageTypes = new ArrayList<>();

    @Override
    public int getPosition(T type, Mode mode) {
        // -1 for a type that was never added.
        return getPageTypes(mode).indexOf(type);
    }

    @Override
    public T getPageType(int position, Mode mode) {
        List<T> pageTypes = getPageTypes(mode);
        // A position outside the added types maps to no type.
        return position >= 0 && position < pageTypes.size() ? pageTypes.get(position) : null;
    }

    @Override
    public List<T> getPageTypes(Mode mode) {
        // A copy, so callers cannot change the stored order.
        List<T> pageTypes = new ArrayList<>(mPageTypes);
        if (mode == Mode.RTL) {
            Collections.reverse(pageTypes);
        }
        return pageTypes;
    }

    @Override
    public int getPageCount() {
        return mPageTypes.size();
    }

    @Override
    public void addPageType(T type) {
        // Adding a type twice keeps its first position.
        if (!mPageTypes.contains(type)) {
            mPageTypes.add(type);
        }
    }
}
