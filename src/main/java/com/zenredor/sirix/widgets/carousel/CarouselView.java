/*
 * A horizontal RecyclerView that keeps one item centered and tracks it as the selection. init
 * wires a CarouselItemDecoration, a CarouselOnScrollListener and a CarouselLayoutManager, all
 * sharing one CarouselScale animator. The scroll listener's idle callback commits the selection:
 * either the pending animated target or the centered child. Flings and taps near the side edges
 * become whole-item moves through smoothScrollToPosition. Item clicks are forwarded only for the
 * selected item, through ViewHolder subclasses that register the shared click listener.
 */
package com.zenredor.sirix.widgets.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import veldedor.core.Global;

public class CarouselView extends RecyclerView
{
    public static final int NO_SELECTION = -1;
    private static final float FLING_K = 0.33f;
    private RecyclerView.ItemDecoration mCarouselDecoration;
    private CarouselOnScrollListener mCarouselOnScrollListener;
    private CarouselView.OnItemSelectedListener mOnItemSelectedListener;
    private CarouselView.OnItemClickListener mOnItemClickListener;

    /**
     * The committed selection; it stays NO_SELECTION until the first setSelection.
     */
    private int mSelectedItemPosition = NO_SELECTION;
    /**
     * The adapter id of the committed item, read when the selection is set without animation.
     */
    private long mSelectedItemId = NO_SELECTION;
    /**
     * The target of an animated setSelection, applied once scrolling settles; the non-animated
     * path resets it to NO_SELECTION.
     */
    private int mUltimateScrollTo = NO_SELECTION;
    /**
     * Set by the touch listener on each press to -1, 0 or 1, and read by processClick.
     */
    private int mMotionScrollDirection;

    private enum MotionStatus
    {
        IDLE,
        PRESSED
    }

    public static interface OnItemSelectedListener
    {
        public void onItemSelected(CarouselView carouselView, int position);

        public void onContentDisplaying(int position);

        public void onPositionScroll(int position, float positionOffset);
    }

    public static interface OnItemClickListener
    {
        public void onItemClick(CarouselView carouselView, View v, int position);
    }

    public CarouselView(Context context)
    {
        super(context);
        init();
    }

    public CarouselView(Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CarouselView(Context context,  AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Replaces the normal fling with a jump of whole items and does not call the superclass fling.
     * Returns false when the velocity is too small to move one item.
     */
    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        boolean result = false;
        int selectedPos = mSelectedItemPosition;

        // Negated in right-to-left layouts so the same position arithmetic serves both directions.
        velocityX = isRtl() ? -velocityX : velocityX;

        View childView = null;
        if(selectedPos > -1)
        {
            ViewHolder viewHolder = ((ViewHolder)findViewHolderForAdapterPosition(selectedPos));
            if (viewHolder != null)
            {
                childView = viewHolder.itemView;
            }
        }
        // When no selected view is on screen, the first attached child supplies the item width.
        if(childView == null)
        {
            childView = getChildAt(0);
        }

        if(childView != null)
        {
            int itemWidth = childView.getMeasuredWidth();
            // Truncates toward zero: velocity 3000 with width 200 gives 990 / 200, so 4 items.
            // From position 2 the target becomes 6, then it is clamped to the adapter range. With
            // no selection, counting starts from -1.
            int posDif = (int) (velocityX * FLING_K / itemWidth);
            if(posDif != 0)
            {
                selectedPos += posDif;
                if(selectedPos >= getAdapter().getItemCount())
                {
                    selectedPos = getAdapter().getItemCount() - 1;
                }
                if(selectedPos < 0)
                {
                    selectedPos = 0;
                }
                smoothScrollToPosition(selectedPos);
                result = true;
            }
        }
        return result;
    }

    public OnItemSelectedListener getOnItemSelectedListener()
    {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener)
    {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public OnItemClickListener getOnItemClickListener()
    {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * @return selected item
     */
    public int getSelectedItemPosition()
    {
        return mSelectedItemPosition;
    }

    /**
     * @return selected item id
     */
    public long getSelectedItemId()
    {
        return mSelectedItemId;
    }

    /**
     * @param view child view to be selected
     */
    public void setSelection(View view)
    {
        // Views without an adapter position, where the result is negative, are ignored.
        int pos = getChildAdapterPosition(view);
        if(pos >= 0)
        {
            setSelection(pos);
        }
    }

    /**
     * Selects the item at the given position without animation.
     * @param position position of item to select
     */
    public void setSelection(int position)
    {
        setSelection(position, false);
    }
    /**
     * @param position position of item to select
     * @param animate if true - scroll to selected item, when selection reached, fire onItemSelected event, else fire onItemSelected and just change position.
     *@see  OnItemSelectedListener#onItemSelected(CarouselView, int)
     */

    public void setSelection(int position, boolean animate)
    {
        if(position < 0)
        {
            throw new IllegalArgumentException(String.valueOf(position));
        }
        if(position != mSelectedItemPosition)
        {
            // Animated selection only records the target. onScrollSelectionFinished commits it
            // once the scroll goes idle, by calling back into the non-animated branch.
            if(animate)
            {
                mUltimateScrollTo = position;
                smoothScrollToPosition(position);
            }
            else
            {
                // Clearing the pending target here ends an animated selection after the idle
                // callback commits it.
                mUltimateScrollTo = NO_SELECTION;
                mSelectedItemPosition = position;
                // Requires an adapter to be set.
                mSelectedItemId = getAdapter().getItemId(position);
                scrollToPosition(position);
                if(mOnItemSelectedListener != null)
                {
                    mOnItemSelectedListener.onItemSelected(this, mSelectedItemPosition);
                }
            }
        }
        // Fires even when the position is already selected, reporting a zero offset for the
        // requested position.
        if(mOnItemSelectedListener != null)
        {
            mOnItemSelectedListener.onPositionScroll(position, 0);
        }
    }

    /**
     * @return true while carousel in motion
     */
    public boolean isScrolling()
    {
        // Counts both drag or fling scrolling and a layout manager smooth scroll started by
        // smoothScrollToPosition.
        boolean isSmoothScrolling = false;
        if(getLayoutManager() != null)
        {
            isSmoothScrolling = getLayoutManager().isSmoothScrolling();
        }
        return getScrollState() != SCROLL_STATE_IDLE || isSmoothScrolling;
    }

    private void init()
    {
        mCarouselDecoration = new CarouselItemDecoration();
        addItemDecoration(mCarouselDecoration);

        this.setOverScrollMode(OVER_SCROLL_NEVER);

        // One animator instance is shared by the scroll listener and the layout manager, so both
        // apply the same scaling.
        CarouselAnimator carouselAnimator = new CarouselScale();
        mCarouselOnScrollListener = new CarouselOnScrollListener();
        mCarouselOnScrollListener.setCarouselAnimator(carouselAnimator);
        mCarouselOnScrollListener.setOnScrollSelectionListener(new CarouselOnScrollListener.OnScrollSelectionListener()
        {
            @Override
            public void onScrollSelectionFinished(View child)
            {
                // A pending animated target takes priority over whatever child happens to be
                // centered.
                if(mUltimateScrollTo > NO_SELECTION)
                {
                    setSelection(mUltimateScrollTo);
                }
                else
                {
                    setSelection(child);
                }
            }

            @Override
            public void onScrollSelectionChanging(View child, float positionOffset)
            {
                if(mOnItemSelectedListener != null)
                {
                    // The offset is in item widths, as computed by CarouselOnScrollListener.
                    int pos = getChildAdapterPosition(child);
                    mOnItemSelectedListener.onPositionScroll(pos, positionOffset);
                }
            }
        });
        setOnScrollListener(mCarouselOnScrollListener);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(getContext(), HORIZONTAL, false, this);
        layoutManager.setCarouselAnimator(carouselAnimator);
        setLayoutManager(layoutManager);

        // Custom click handling: a tap near either edge scrolls the carousel to the neighbouring item.
        addOnItemTouchListener(new OnItemTouchListener()
        {

            private float mClickStartX;
            private MotionStatus mMotionStatus = MotionStatus.IDLE;
            // Pixels of horizontal travel after which a press counts as a drag rather than a tap.
            private float SCROLL_THRESHOLD = 10;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {
                switch (e.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        float width = getWidth();
                        float part = e.getX() / width;
                        // The outer 30 percent on each side picks a direction: width 1000 and a
                        // tap at 850 give 0.85, so +1. Taps in the middle give 0.
                        mMotionScrollDirection = ((part < 0.3f) ? -1 : ((part > 0.7f) ? 1 : 0));
                        if(isRtl())
                        {
                            mMotionScrollDirection = mMotionScrollDirection * -1;
                        }
                        mClickStartX = e.getX();
                        if(mMotionScrollDirection != 0)
                        {
                            mMotionStatus = MotionStatus.PRESSED;
                        }
                        else
                        {
                            mMotionStatus = MotionStatus.IDLE;
                        }
                        // Only edge presses are intercepted; center presses are not, so they reach
                        // the items and their click listeners.
                        return mMotionStatus == MotionStatus.PRESSED;
                    }
                    case MotionEvent.ACTION_UP:
                        if(mMotionStatus == MotionStatus.PRESSED)
                        {
                            // Consumes the release only when a different position was queued.
                            if(processClick(e.getX(), e.getY()))
                            {
                                mMotionStatus = MotionStatus.IDLE;
                                return true;
                            }
                        }
                        mMotionStatus = MotionStatus.IDLE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = Math.abs(e.getX() - mClickStartX);
                        // Movement beyond the threshold cancels the pending tap, so normal
                        // scrolling proceeds.
                        if(diffX > SCROLL_THRESHOLD)
                        {
                            mMotionStatus = MotionStatus.IDLE;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mMotionStatus = MotionStatus.IDLE;
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e)
            {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
            {}

        });
    }

    /**
     * Moves one item toward the tapped side, or two while the carousel is still moving, and clamps
     * the result to the adapter range. Example: selected 3 with direction +1 while scrolling gives
     * 5. Returns false when clamping leaves the selection unchanged.
     */
    private boolean processClick(float x, float y)
    {
        boolean processed = false;
        int scrollFactor = isScrolling() ? 2 : 1;
        int newPosition = mSelectedItemPosition + mMotionScrollDirection * scrollFactor;
        if(newPosition < 0)
        {
            newPosition = 0;
        }
        if(newPosition >= getAdapter().getItemCount())
        {
            newPosition = getAdapter().getItemCount() - 1;
        }
        if(newPosition != mSelectedItemPosition)
        {
            final int positionToScroll = newPosition;
            // The animated selection is posted rather than run inside touch dispatch.
            Global.getUiHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    setSelection(positionToScroll, true);
                }
            });

            processed = true;
        }

        return processed;
    }

    /**
     * Clicks on items other than the selected one are dropped.
     */
    private void dispatchOnItemClick(View v)
    {
        int pos = getChildAdapterPosition(v);
        if(mOnItemClickListener != null && pos == mSelectedItemPosition)
        {
            mOnItemClickListener.onItemClick(this, v, pos);
        }
    }


    /**
     * Subclasses must be given the CarouselView so each item view forwards clicks to it. The
     * constructor replaces any click listener already set on the item view.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView, CarouselView carouselView)
        {
            super(itemView);
            itemView.setOnClickListener(carouselView.mItemOnClickListener);
        }

    }

    /**
     * A single listener shared by all item views; it resolves the clicked view's position at click
     * time.
     */
    private final OnClickListener mItemOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dispatchOnItemClick(v);
        }
    };

    /**
     * Layout direction is checked only on API 17 and later; on earlier versions this returns
     * false.
     */
    @SuppressLint("NewApi")
    public boolean isRtl()
    {
    	return (Build.VERSION.SDK_INT >= 17) && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
