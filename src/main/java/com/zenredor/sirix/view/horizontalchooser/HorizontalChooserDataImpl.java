/*
 * Holds chooser items in insertion order, with the row layout id and the text view id inside it
 * that the adapter uses to build and fill each row.
 */
package com.zenredor.sirix.view.horizontalchooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link HorizontalChooserData} interface.
 */
public class HorizontalChooserDataImpl implements HorizontalChooserData {

    private final List<ItemData> mList;
    private final int mTextViewId;
    private final int mLayoutId;

    public HorizontalChooserDataImpl(int layoutId, int textViewId) {
        mList = new ArrayList<ItemData>();
        mLayoutId = layoutId;
        mTextViewId = textViewId;
    }

    @Override
    public void addItem(String text, Object tag) {
        // Items are appended with no duplicate check, so repeated tags are kept.
        mList.add(new ItemData(text, tag));
    }

    @Override
    public List<ItemData> getDataList() {
        // The live list is returned; the adapter converter copies it when it builds an adapter.
        return mList;
    }

    @Override
    public int getLayoutId() {
        return mLayoutId;
    }

    @Override
    public int getTextViewId() {
        return mTextViewId;
    }
}
