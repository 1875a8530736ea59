/*
 * Pairs an item's display text with a tag that identifies the item when a selection is made by
 * tag. Both fields are set only in the constructor.
 */
package com.zenredor.sirix.view.horizontalchooser;

/**
 * Information of each element in the list.
 */
public class ItemData {
    String mString;
    Object mTag;

    public ItemData(String string, Object tag) {
        mString = string;
        mTag = tag;
    }

    public String getString() {
        return mString;
    }

    public Object getTag() {
        return mTag;
    }
}
