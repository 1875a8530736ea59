package com.zenredor.sirix.view.horizontalchooser;

/**
 * Interface that represents basic operations that can be done to a widget.
 */
public interface HorizontalChooserWidget {
    void setData(HorizontalChooserData data);
    void setSelectItemListener(HorizontalSelectItemListener listener);
    int getSelectedPosition();
    /**
     * Jumps straight to the item with this tag, or to position 0 if no item has it.
     */
    void selectPosition(Object tag);
    /**
     * Scrolls one step toward the item with this tag instead of jumping.
     */
    void selectPositionWithAnimation(Object tag);
}
