package com.zenredor.sirix.view.horizontalchooser;

import java.util.List;

/**
 * Bean used to set information into the {@link HorizontalChooserWidget}.
 */
public interface HorizontalChooserData {
    /**
     * The tag is the key used later to find an item's position.
     */
    void addItem(String text, Object tag);
    List<ItemData> getDataList();
    int getTextViewId();
    int getLayoutId();
}
