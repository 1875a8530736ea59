/*
 * Holds page and title pairs in an AdapterExt; each item's id is the ordinal of its Page, so an
 * item keeps the same id wherever it sits in the list.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;

import veldedor.adapter.AdapterExt;

public class PositionGroupAdapter extends AdapterExt<PositionGroupAdapter.Data,View> {
    @Override
    public long getItemId(int position) {
        return Integer.valueOf(getData().get(position).mPage.ordinal());
    }

    public static class Data {
        public PositionPagerAdapter.Page mPage;
        public String mTitle;

        public Data(PositionPagerAdapter.Page page, String title) {
            mPage = page;
            mTitle = title;
        }
    }
}
