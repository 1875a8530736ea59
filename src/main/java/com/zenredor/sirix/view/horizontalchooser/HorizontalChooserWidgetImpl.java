/*
 * Connects a HorizontalChooser view to the chooser widget operations. setData has the converter
 * build an adapter and installs it on the view. Selecting by tag asks the same converter for an
 * index, so it depends on setData having run first. The item-selected listener is wrapped so that
 * callers get only the position.
 */
package com.zenredor.sirix.view.horizontalchooser;

import android.view.View;
import android.widget.BaseAdapter;

import com.zenredor.sirix.view.HorizontalChooser;
import com.zenredor.sirix.view.ecogallery.EcoGalleryAdapterView;

/**
 * Implementation of the {@link HorizontalChooserWidget} interface.
 */
public class HorizontalChooserWidgetImpl implements HorizontalChooserWidget {

    private final HorizontalChooser mHorizontalChooser;
    private final HorizontalAdapterConverter mConverter;

    public HorizontalChooserWidgetImpl(HorizontalChooser horizontalChooser) {
        mHorizontalChooser = horizontalChooser;
        // Each widget owns its own converter, which keeps the item list from the last setData for
        // tag lookups.
        mConverter = new HorizontalAdapterConverterImpl();
    }

    @Override
    public void setData(HorizontalChooserData data) {
        BaseAdapter baseAdapter = mConverter.getAdapter(data);
        if (baseAdapter != null) {
            mHorizontalChooser.setAdapter(baseAdapter);
        }
    }

    @Override
    public void setSelectItemListener(final HorizontalSelectItemListener listener) {
        // Only onItemSelected is forwarded; the id, the view and the fromUser flag are dropped,
        // and the other gallery callbacks do nothing.
        mHorizontalChooser.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id, boolean fromUser) {
                listener.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent, boolean fromUser) {

            }

            @Override
            public void onContentDisplaying(int realPosition) {

            }

            @Override
            public void onPositionScroll(float scrollValue) {

            }
        });
    }

    @Override
    public int getSelectedPosition() {
        return mHorizontalChooser.getSelectedItemPosition();
    }

    @Override
    public void selectPosition(Object tag) {
        // A tag that matches no item gives position 0, so the first item is selected.
        int position = mConverter.getPosition(tag);
        mHorizontalChooser.setSelection(position);
    }

    @Override
    public void selectPositionWithAnimation(Object tag) {

        int positionToSelect = mConverter.getPosition(tag);
        int currentSelectedPosition = mHorizontalChooser.getSelectedItemPosition();

        // scrollRight or scrollLeft is called only once, whatever the distance. With current 1 and
        // target 4 there is a single scrollRight call. Equal positions cause no call.
        if (positionToSelect > currentSelectedPosition) {
            mHorizontalChooser.scrollRight();
        } else if (positionToSelect < currentSelectedPosition) {
            mHorizontalChooser.scrollLeft();
        }
    }
}
