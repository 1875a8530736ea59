/*
 * Keeps the selected position and the visible range for an adapter-backed gallery, and reports the
 * selection to one listener. Subclasses supply the adapter and the selected child, and they keep
 * mFirstPosition, mSelectedPosition and mItemCount up to date. After changing the selection they
 * call checkSelectionChanged. That method compares position and row id with the pair last
 * reported, and it fires onItemSelected or onNothingSelected only when one of them differs. While
 * mInLayout is set, the report is posted so the listener runs after the layout pass.
 * resetReportedSelection clears the remembered pair, so the next check reports even an unchanged
 * selection; the content-displaying and scroll reports pass straight through to the listener.
 */
package com.zenredor.sirix.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * ViewGroup whose children come from an adapter, with one selected item. Selection changes are
 * reported to the listener with whether the user caused them, and the listener also hears when
 * the selected content has settled and how far the content has scrolled.
 *
 * @param <T> the adapter type
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;
    /**
     * Long.MIN_VALUE means there is no row id. getSelectedItemId returns it when there is no
     * adapter or the selection is out of range, so checkSelectionChanged compares against it like
     * any other id.
     */
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    public interface OnItemSelectedListener {
        /**
         * @param fromUser true when a touch on the gallery changed the selection
         */
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id, boolean fromUser);

        void onNothingSelected(EcoGalleryAdapterView<?> parent, boolean fromUser);

        /**
         * The item at the position has come to rest in the middle.
         */
        void onContentDisplaying(int position);

        /**
         * The scroll position in items, e.g. 2.5 halfway between items 2 and 3.
         */
        void onPositionScroll(float position);
    }

    /**
     * Adapter position of the first child.
     */
    protected int mFirstPosition;
    protected int mSelectedPosition = INVALID_POSITION;
    /**
     * Item count as the subclass last recorded it. fireOnSelected bounds the selection by this
     * count, not by the adapter's current count.
     */
    protected int mItemCount;

    /**
     * The position last reported to the listener.
     */
    private int mOldSelectedPosition = INVALID_POSITION;
    /**
     * Row id remembered together with mOldSelectedPosition, so a different item arriving at the
     * same position, with a new id, is still reported.
     */
    private long mOldSelectedRowId = INVALID_ROW_ID;

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * True while onLayout runs; a selection found then is reported after the layout.
     */
    protected boolean mInLayout;

    public EcoGalleryAdapterView(Context context) {
        super(context);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /**
     * The child showing the selected item, or null.
     */
    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public long getSelectedItemId() {
        T adapter = getAdapter();
        // Bounds are checked against the adapter's live count, so a position left over after the
        // data shrank yields INVALID_ROW_ID instead of an adapter call out of range.
        return adapter != null && mSelectedPosition >= 0 && mSelectedPosition < adapter.getCount()
                ? adapter.getItemId(mSelectedPosition) : INVALID_ROW_ID;
    }

    public int getCount() {
        return mItemCount;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        // With no children this gives mFirstPosition - 1, one before the first visible position.
        return mFirstPosition + getChildCount() - 1;
    }

    /**
     * The adapter position of a child, or INVALID_POSITION for a view that is not one.
     */
    public int getPositionForView(View view) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (getChildAt(i) == view) {
                // Child index plus the first position: child 2 with mFirstPosition 10 is position
                // 12.
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        // Only a missing adapter and negative positions are screened here; a position at or past
        // the count goes to the adapter as it is.
        return adapter == null || position < 0 ? null : adapter.getItem(position);
    }

    /**
     * Reports the selection when it differs from the one last reported; during a layout the
     * report is posted to run after it.
     */
    protected void checkSelectionChanged(final boolean fromUser) {
        long rowId = getSelectedItemId();
        // Either field differing counts as a change: position 3 staying 3 with a new row id still
        // fires.
        if (mSelectedPosition != mOldSelectedPosition || rowId != mOldSelectedRowId) {
            // The pair is recorded before firing, so a check made from inside the callback with
            // the same selection does not report it a second time.
            mOldSelectedPosition = mSelectedPosition;
            mOldSelectedRowId = rowId;
            if (mInLayout) {
                // The posted runnable reads the selection anew when it runs, so it reports the
                // selection current after the layout, not the one seen when it was posted.
                post(new Runnable() {
                    @Override
                    public void run() {
                        fireOnSelected(fromUser);
                    }
                });
            } else {
                fireOnSelected(fromUser);
            }
        }
    }

    /**
     * Forgets the reported selection, so the next check reports it again.
     */
    protected void resetReportedSelection() {
        mOldSelectedPosition = INVALID_POSITION;
        mOldSelectedRowId = INVALID_ROW_ID;
    }

    private void fireOnSelected(boolean fromUser) {
        if (mOnItemSelectedListener == null) {
            return;
        }
        // INVALID_POSITION, or any position at or after mItemCount, is reported as nothing
        // selected.
        int selection = getSelectedItemPosition();
        if (selection >= 0 && selection < mItemCount) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), selection,
                    getAdapter().getItemId(selection), fromUser);
        } else {
            mOnItemSelectedListener.onNothingSelected(this, fromUser);
        }
    }

    protected void fireOnContentDisplaying(int position) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onContentDisplaying(position);
        }
    }

    protected void fireOnPositionScroll(float position) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onPositionScroll(position);
        }
    }
}
