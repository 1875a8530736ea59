/*
 * Shows adapter items side by side with the selected one centred. It builds child views from the
 * adapter and reuses them through per-type scrap lists. Layout places the selected item in the
 * middle and fills outward. Drags and fling frames end in trackMotionScroll, which shifts the
 * children, recycles those that left, fills the uncovered side and reselects the item under the
 * middle. FlingRunnable drives flings and slides frame by frame with a Scroller, then slides the
 * selected item into place. Child index i shows adapter position mFirstPosition + i, and every add
 * and remove below keeps that true.
 */
package com.zenredor.sirix.view.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * Horizontal strip of adapter items with the selected item in the middle. Items are dragged and
 * flung by touch, move one step on the left and right keys, and always come to rest with an item
 * centred. Each child gets a static transformation that subclasses shape through scale() around
 * the point (half the child width, getTranslateY(child)), using getEffectsAmount(child) for its
 * distance from the middle.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    /**
     * Duration of the slide that brings an item to the middle.
     */
    private static final int ANIMATION_DURATION = 400;

    private SpinnerAdapter mAdapter;
    /**
     * Registered only with the current adapter; setAdapter moves it from the old adapter to the
     * new one.
     */
    private final AdapterObserver mDataSetObserver = new AdapterObserver();
    /**
     * Detached views keyed by getItemViewType. obtainView offers a view back as convertView only
     * for an item of the same type.
     */
    private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<>();

    private final GestureDetector mGestureDetector;
    /**
     * One runnable serves every fling and slide, so starting a new movement first drops any frame
     * still queued from the last one.
     */
    private final FlingRunnable mFlingRunnable = new FlingRunnable();

    /**
     * Gap in pixels between neighbouring items, used by the fills and by the item width in
     * trackMotionScroll. setSpacing does not lay out again, so a new value shows at the next
     * layout or fill.
     */
    private int mSpacing;
    /**
     * Kept from onMeasure so that children measured later, during layout or scrolling, get specs
     * derived from the gallery's own.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    /**
     * Adapter position under the finger when the touch began.
     */
    private int mDownTouchPosition = INVALID_POSITION;

    /**
     * False: during a fling the selection is reported only when the movement ends.
     */
    private boolean mShouldCallbackDuringFling = true;

    /**
     * A selection change that was held back until the movement ends.
     */
    private boolean mSuppressSelectionChanged;

    /**
     * Whether the current movement comes from a touch.
     */
    private boolean mFromUser;

    /**
     * Set when filling runs out of items, so a fling ends.
     */
    private boolean mShouldStopFling;

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With long press off, a finger held still and then dragged still reaches onScroll.
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mGestureDetector.setIsLongpressEnabled(false);
        // Required for getChildStaticTransformation to be called for each child.
        setStaticTransformationsEnabled(true);
        // Required for getChildDrawingOrder to be used, which puts the selected child on top.
        setChildrenDrawingOrderEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the new adapter's items with the first one selected.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The old adapter is left first so its later changes no longer reach this gallery.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // Stopped without a slide, so no queued frame moves children that belong to the old
        // adapter.
        mFlingRunnable.stop(false);
        mAdapter = adapter;
        // Views of the old adapter are dropped, not recycled, since their types need not match the
        // new adapter's.
        removeAllViewsInLayout();
        mScrapViews.clear();
        resetReportedSelection();
        mFirstPosition = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mItemCount = mAdapter.getCount();
        } else {
            mItemCount = 0;
        }
        mSelectedPosition = mItemCount > 0 ? 0 : INVALID_POSITION;
        requestLayout();
        invalidate();
    }

    /**
     * Whether the selection is reported while a fling passes items, or only when it stops.
     */
    public void setCallbackDuringFling(boolean shouldCallback) {
        mShouldCallbackDuringFling = shouldCallback;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    /**
     * Selects the item at once, without a movement; the listener hears it after the next layout.
     */
    public void setSelection(int position) {
        // Out-of-range positions are ignored, and with no items that means every position.
        if (position < 0 || position >= mItemCount) {
            return;
        }
        mFlingRunnable.stop(false);
        // The change comes from code, so it is passed on as not coming from the user.
        mFromUser = false;
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            // layoutItems rebuilds the children around the new position and reports the change.
            requestLayout();
            invalidate();
        }
    }

    /**
     * Flings the items; a positive velocity moves towards higher positions.
     */
    public void fling(int velocity) {
        mFromUser = false;
        // startUsingVelocity ignores 0, so fling(0) only clears mFromUser.
        mFlingRunnable.startUsingVelocity(velocity);
    }

    /**
     * Stops a running fling or slide. Unless the end of the items has been reached, the selected
     * item then slides into the middle.
     */
    public void stopFling(boolean reachedEnd) {
        // stop takes the opposite flag: true there asks for the slide into the middle.
        mFlingRunnable.stop(!reachedEnd);
    }

    @Override
    public View getSelectedView() {
        // The child index is the position minus mFirstPosition; getChildAt gives null when that
        // index has no child.
        return mSelectedPosition >= 0 ? getChildAt(mSelectedPosition - mFirstPosition) : null;
    }

    /**
     * Distance of the child's centre from the middle of the gallery, as a part of half the
     * gallery width: 0 in the middle, -1 at the left edge and 1 at the right edge.
     */
    public float getEffectsAmount(View child) {
        float halfWidth = getCenterOfGallery() - getPaddingLeft();
        // Guards against dividing by zero when the gallery has no width yet.
        if (halfWidth <= 0) {
            return 0f;
        }
        // Example: width 400 and no padding put the middle at 200, so a child centred at 300 gives
        // (300 - 200) / 200 = 0.5.
        return (getCenterOfView(child) - getCenterOfGallery()) / halfWidth;
    }

    /**
     * Vertical pivot of the child's transformation; its middle by default.
     */
    protected float getTranslateY(View child) {
        return child.getHeight() / 2f;
    }

    /**
     * Shapes the child's transformation; the matrix is centred on the pivot. Nothing by default.
     */
    protected void scale(View child, Transformation t) {
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Cleared so nothing from an earlier call stays in the object.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        float pivotX = child.getWidth() / 2f;
        float pivotY = getTranslateY(child);
        // Moving the pivot to the origin first makes whatever scale() posts act around the pivot;
        // the second translate puts the child back.
        matrix.postTranslate(-pivotX, -pivotY);
        scale(child, t);
        matrix.postTranslate(pivotX, pivotY);
        // True makes the parent apply the matrix to every child, even when scale() left it
        // unchanged.
        return true;
    }

    /**
     * The selected child is drawn last, over its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example: with 5 children and the selected one at index 2, draw steps 0 to 4 give
        // children 0, 1, 3, 4, 2. Those after the selected child move up one step and the selected
        // child comes last.
        int selectedIndex = mSelectedPosition - mFirstPosition;
        // When the selected item has no child, the normal order is kept.
        if (selectedIndex < 0 || selectedIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selectedIndex;
        } else if (i >= selectedIndex) {
            return i + 1;
        }
        return i;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // The height fits the selected item, or the first one.
            int childHeight = 0;
            if (mAdapter != null && mItemCount > 0) {
                int position = mSelectedPosition >= 0 ? mSelectedPosition : 0;
                // The measured view goes straight into scrap, so the layout that follows can hand
                // it back to the adapter as convertView.
                View child = obtainView(position);
                measureChild(child);
                childHeight = child.getMeasuredHeight();
                addScrapView(position, child);
            }
            height = childHeight + getPaddingTop() + getPaddingBottom();
            height = Math.max(height, getSuggestedMinimumHeight());
            // AT_MOST caps the height even when the item is taller.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        // With no width limit the gallery takes only its minimum width; the items never set the
        // width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        // mInLayout is reset in finally, so an exception from the adapter does not leave it set.
        try {
            layoutItems();
        } finally {
            mInLayout = false;
        }
    }

    /**
     * Lays out the selected item in the middle and fills the space on both sides.
     */
    private void layoutItems() {
        // Every current child goes to scrap first; the rebuild below gets them back as
        // convertViews.
        recycleAllViews();
        if (mItemCount == 0 || mAdapter == null) {
            // With nothing to show the selection becomes INVALID_POSITION, and that change is
            // still reported.
            mSelectedPosition = INVALID_POSITION;
            checkSelectionChanged(mFromUser);
            invalidate();
            return;
        }
        if (mSelectedPosition < 0 || mSelectedPosition >= mItemCount) {
            // Example: with 3 items a selection of 5 becomes 2 and -1 becomes 0.
            mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mItemCount - 1));
        }

        // The selected item is the only child at first, so it also holds the first position.
        mFirstPosition = mSelectedPosition;
        // Offset 0 marks it selected. It is placed at x 0 and moved afterwards, because its width
        // is known only after it is measured.
        View selected = makeAndAddView(mSelectedPosition, 0, 0, true);
        int childrenLeft = getPaddingLeft();
        int childrenWidth = getRight() - getLeft() - getPaddingLeft() - getPaddingRight();
        // Example: width 400, no padding and a 100 px item move it by 0 + 200 - 50 = 150, which
        // gives left 150 and right 250.
        selected.offsetLeftAndRight(childrenLeft + childrenWidth / 2 - selected.getWidth() / 2);

        // fillToGalleryRight takes its next position from mFirstPosition plus the child count, and
        // fillToGalleryLeft keeps mFirstPosition on the leftmost child it adds.
        fillToGalleryRight();
        fillToGalleryLeft();

        invalidate();
        checkSelectionChanged(mFromUser);
        fireOnContentDisplaying(mSelectedPosition);
    }

    private void recycleAllViews() {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            // Child i holds position mFirstPosition + i, which addScrapView needs in order to look
            // up the type.
            addScrapView(mFirstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    private void addScrapView(int position, View view) {
        // A position outside the adapter's current count has no type to file under, so the view is
        // dropped.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        int type = mAdapter.getItemViewType(position);
        // Negative types, such as Adapter.IGNORE_ITEM_VIEW_TYPE, are never kept for reuse.
        if (type < 0) {
            return;
        }
        ArrayList<View> scrap = mScrapViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<>();
            mScrapViews.put(type, scrap);
        }
        scrap.add(view);
    }

    private View obtainView(int position) {
        View convertView = null;
        int type = mAdapter.getItemViewType(position);
        ArrayList<View> scrap = type >= 0 ? mScrapViews.get(type) : null;
        if (scrap != null && !scrap.isEmpty()) {
            // Taking from the end of the list avoids shifting the rest.
            convertView = scrap.remove(scrap.size() - 1);
        }
        return mAdapter.getView(position, convertView, this);
    }

    /**
     * Adds the item's view at the left (offset below 0) or right end of the children; x is its
     * left edge when fromLeft, else its right edge.
     */
    private View makeAndAddView(int position, int offset, int x, boolean fromLeft) {
        View child = obtainView(position);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        // Index 0 puts an item left of the selection before the others and -1 appends, which keeps
        // child order equal to position order.
        addViewInLayout(child, offset < 0 ? 0 : -1, lp, true);
        // Only offset 0, the selected position, is marked selected.
        child.setSelected(offset == 0);
        measureChild(child);

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Example: filling leftwards with x at 300 and a 100 px child gives left 200.
        int childLeft = fromLeft ? x : x - childWidth;
        int available = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Centred in the content height: height 200, no padding and a 120 px child give top 40.
        int childTop = getPaddingTop() + (available - childHeight) / 2;
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        return child;
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            // Default params are stored on the child, so later measures find them.
            child.setLayoutParams(lp);
        }
        // getChildMeasureSpec fits the child's requested size into the gallery's spec minus its
        // padding.
        int widthSpec = getChildMeasureSpec(mWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        int heightSpec = getChildMeasureSpec(mHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void fillToGalleryRight() {
        // Right content edge in this view's own coordinates, which the children are laid out in.
        int galleryRight = getRight() - getLeft() - getPaddingRight();
        int numChildren = getChildCount();
        View prev = getChildAt(numChildren - 1);
        int curPosition;
        int curLeftEdge;
        if (prev != null) {
            curPosition = mFirstPosition + numChildren;
            curLeftEdge = prev.getRight() + mSpacing;
        } else {
            // With no children, filling starts again from the last item at the left padding, and
            // any running fling is told to stop.
            mFirstPosition = curPosition = mItemCount - 1;
            curLeftEdge = getPaddingLeft();
            mShouldStopFling = true;
        }
        // Stops when the next item would start at or past the right edge, or when the items run
        // out. An item that starts inside the edge may still reach past it.
        while (curLeftEdge < galleryRight && curPosition < mItemCount) {
            // The offset is the distance from the selection in positions. It is positive here, so
            // these children are appended and not marked selected.
            prev = makeAndAddView(curPosition, curPosition - mSelectedPosition, curLeftEdge, true);
            curLeftEdge = prev.getRight() + mSpacing;
            curPosition++;
        }
    }

    private void fillToGalleryLeft() {
        int galleryLeft = getPaddingLeft();
        View prev = getChildAt(0);
        int curPosition;
        int curRightEdge;
        if (prev != null) {
            curPosition = mFirstPosition - 1;
            curRightEdge = prev.getLeft() - mSpacing;
        } else {
            // With no children, filling starts from position 0 at the right content edge, and any
            // running fling is told to stop.
            curPosition = 0;
            curRightEdge = getRight() - getLeft() - getPaddingRight();
            mShouldStopFling = true;
        }
        // Mirrors the right fill: items go in at index 0 until the next right edge is at or before
        // the left padding, or position 0 is done.
        while (curRightEdge > galleryLeft && curPosition >= 0) {
            prev = makeAndAddView(curPosition, curPosition - mSelectedPosition, curRightEdge, false);
            // mFirstPosition follows each added child, so child 0 keeps matching it.
            mFirstPosition = curPosition;
            curRightEdge = prev.getLeft() - mSpacing;
            curPosition--;
        }
    }

    // ------------------------------------------------------------------ movement

    private int getCenterOfGallery() {
        // Example: width 400 with padding 20 on the left and 40 on the right gives (400 - 60) / 2
        // + 20 = 190.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * Moves the children by deltaX pixels (negative is to the left), never past the point where
     * the first or last item sits in the middle, and selects the item that covers the middle.
     */
    void trackMotionScroll(int deltaX) {
        if (getChildCount() == 0) {
            return;
        }
        // Negative deltaX moves the children left, which brings higher positions in from the
        // right.
        boolean toLeft = deltaX < 0;
        int limitedDeltaX = getLimitedMotionScrollAmount(toLeft, deltaX);
        // A cut delta means the end item now sits in the middle, so the fling ends without a
        // further slide and the movement finishes at once.
        if (limitedDeltaX != deltaX) {
            // The end of the items is reached.
            mFlingRunnable.endFling(false);
            onFinishedMovement();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).offsetLeftAndRight(limitedDeltaX);
        }
        // Children that moved out are recycled first, then only the uncovered side is filled:
        // moving left opens space on the right.
        detachOffScreenChildren(toLeft);
        if (toLeft) {
            fillToGalleryRight();
        } else {
            fillToGalleryLeft();
        }
        setSelectionToCenterChild();
        invalidate();

        // Reports a fractional position. Example: selected item 3, 100 px wide with 20 spacing,
        // centred 30 px left of the middle gives 3 + 30 / 120 = 3.25.
        View selected = getSelectedView();
        if (selected != null) {
            float itemWidth = selected.getWidth() + mSpacing;
            // Guards against dividing by zero for a zero-width item with no spacing.
            if (itemWidth > 0) {
                fireOnPositionScroll(mSelectedPosition + (getCenterOfGallery() - getCenterOfView(selected)) / itemWidth);
            }
        }
    }

    private int getLimitedMotionScrollAmount(boolean motionToLeft, int deltaX) {
        // Moving left brings later items in, so the last item sets the bound; moving right, the
        // first item does.
        int extremeItemPosition = motionToLeft ? mItemCount - 1 : 0;
        View extremeChild = getChildAt(extremeItemPosition - mFirstPosition);
        // When that end item has no child, the delta is not limited.
        if (extremeChild == null) {
            return deltaX;
        }
        int extremeChildCenter = getCenterOfView(extremeChild);
        int galleryCenter = getCenterOfGallery();
        if (motionToLeft) {
            // The end item is already at or past the middle, so no more movement is allowed in
            // that direction.
            if (extremeChildCenter <= galleryCenter) {
                return 0;
            }
        } else {
            if (extremeChildCenter >= galleryCenter) {
                return 0;
            }
        }
        // Example: moving left with the last item centred at 260, the middle at 200 and deltaX
        // -100 gives a difference of -60, and max(-60, -100) = -60 stops that item exactly in the
        // middle.
        int centerDifference = galleryCenter - extremeChildCenter;
        return motionToLeft ? Math.max(centerDifference, deltaX) : Math.min(centerDifference, deltaX);
    }

    /**
     * Removes the children that have left the screen on the side the items move to.
     */
    private void detachOffScreenChildren(boolean toLeft) {
        int numChildren = getChildCount();
        int start = 0;
        int count = 0;
        if (toLeft) {
            int galleryLeft = getPaddingLeft();
            // Moving left, children are counted from index 0 while their right edge is left of the
            // padding; the first child still visible ends the scan.
            for (int i = 0; i < numChildren; i++) {
                View child = getChildAt(i);
                if (child.getRight() >= galleryLeft) {
                    break;
                }
                count++;
                addScrapView(mFirstPosition + i, child);
            }
        } else {
            int galleryRight = getWidth() - getPaddingRight();
            // Moving right, the scan runs from the end, so start ends on the lowest index removed
            // and the block runs from start to the last child.
            for (int i = numChildren - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getLeft() <= galleryRight) {
                    break;
                }
                start = i;
                count++;
                addScrapView(mFirstPosition + i, child);
            }
        }
        if (count > 0) {
            removeViewsInLayout(start, count);
            // Only removals at the front change which position child 0 holds.
            if (toLeft) {
                mFirstPosition += count;
            }
        }
    }

    /**
     * Selects the child that covers the middle, or the one nearest to it.
     */
    private void setSelectionToCenterChild() {
        if (getChildCount() == 0) {
            return;
        }
        // The selected child may have left the screen in one large step.
        View selView = getSelectedView();
        int galleryCenter = getCenterOfGallery();
        // The current selection is kept while it still covers the middle.
        if (selView != null && selView.getLeft() <= galleryCenter && selView.getRight() >= galleryCenter) {
            return;
        }
        int closestEdgeDistance = Integer.MAX_VALUE;
        int newSelectedChildIndex = 0;
        // The scan stops at a child that covers the middle. Otherwise the child whose nearer edge
        // is closest wins, and on a tie the higher index wins because the scan runs from the end
        // and needs a strictly smaller distance.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getLeft() <= galleryCenter && child.getRight() >= galleryCenter) {
                newSelectedChildIndex = i;
                break;
            }
            int childClosestEdgeDistance = Math.min(Math.abs(child.getLeft() - galleryCenter),
                    Math.abs(child.getRight() - galleryCenter));
            if (childClosestEdgeDistance < closestEdgeDistance) {
                closestEdgeDistance = childClosestEdgeDistance;
                newSelectedChildIndex = i;
            }
        }
        int newPos = mFirstPosition + newSelectedChildIndex;
        if (newPos != mSelectedPosition) {
            // The selected flag moves to the new child so that its drawn state follows the middle.
            for (int i = 0, n = getChildCount(); i < n; i++) {
                getChildAt(i).setSelected(i == newSelectedChildIndex);
            }
            mSelectedPosition = newPos;
            // While a fling runs with callbacks turned off, the report is held back;
            // onFinishedMovement sends it when the movement ends.
            if (!mShouldCallbackDuringFling && !mFlingRunnable.isFinished()) {
                mSuppressSelectionChanged = true;
            } else {
                checkSelectionChanged(mFromUser);
            }
        }
    }

    /**
     * Slides the selected item to the middle.
     */
    private void scrollIntoSlots() {
        View selected = getSelectedView();
        if (getChildCount() == 0 || selected == null) {
            return;
        }
        // Example: middle at 200 and selected centre at 230 give -30, and startUsingDistance then
        // moves the children 30 px left.
        int scrollAmount = getCenterOfGallery() - getCenterOfView(selected);
        if (scrollAmount != 0) {
            mFlingRunnable.startUsingDistance(scrollAmount);
        } else {
            // Already centred, so no slide runs and the movement finishes here.
            onFinishedMovement();
        }
    }

    private void onFinishedMovement() {
        if (mSuppressSelectionChanged) {
            mSuppressSelectionChanged = false;
            checkSelectionChanged(mFromUser);
        }
        fireOnContentDisplaying(mSelectedPosition);
        invalidate();
    }

    /**
     * Slides the child at the index to the middle; false when there is no such child.
     */
    private boolean scrollToChild(int childIndex) {
        View child = getChildAt(childIndex);
        if (child != null) {
            int distance = getCenterOfGallery() - getCenterOfView(child);
            // startUsingDistance ignores 0, so a child already in the middle starts nothing.
            mFlingRunnable.startUsingDistance(distance);
            return true;
        }
        return false;
    }

    private boolean movePrevious() {
        if (mItemCount > 0 && mSelectedPosition > 0) {
            // The neighbour's child index is the selected index minus one; when it has no child,
            // nothing moves and false comes back.
            return scrollToChild(mSelectedPosition - mFirstPosition - 1);
        }
        return false;
    }

    private boolean moveNext() {
        if (mItemCount > 0 && mSelectedPosition < mItemCount - 1) {
            return scrollToChild(mSelectedPosition - mFirstPosition + 1);
        }
        return false;
    }

    /**
     * The left and right keys move one item; the event may be null when called from code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // A null event marks the move as coming from code.
                mFromUser = event != null;
                if (movePrevious()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mFromUser = event != null;
                if (moveNext()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                    return true;
                }
                return false;
            default:
                // Other keys go to the base class only when there is a real event.
                return event != null && super.onKeyDown(keyCode, event);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first and turns drags into trackMotionScroll and flings
        // into FlingRunnable.
        boolean retValue = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // When the finger lifts with no fling running, the item nearest the middle slides into
            // place; a fling does that slide itself when it ends.
            if (mFlingRunnable.isFinished()) {
                scrollIntoSlots();
            }
            mDownTouchPosition = INVALID_POSITION;
        }
        return retValue;
    }

    private int pointToPosition(int x, int y) {
        // Right and bottom edges are exclusive, so a point on a shared border goes to the
        // right-hand child; gaps and padding give INVALID_POSITION.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch halts any fling or slide where it is, without sliding back.
            mFlingRunnable.stop(false);
            mFromUser = true;
            mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                // Stops parents from taking the drag over once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is the old finger x minus the new one, so it is negated: a finger moving
            // left gives a positive distanceX and moves the children left.
            trackMotionScroll(-1 * (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Negated like onScroll: a leftward fling has negative velocityX, and the positive
            // velocity here moves towards higher positions.
            mFlingRunnable.startUsingVelocity((int) -velocityX);
            return true;
        }

        /**
         * A tap on a side item brings it to the middle.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that began on an item slides that item to the middle.
            if (mDownTouchPosition >= 0) {
                scrollToChild(mDownTouchPosition - mFirstPosition);
                return true;
            }
            return false;
        }
    }

    /**
     * Drives flings and slides with a Scroller, moving the children each frame.
     */
    private class FlingRunnable implements Runnable {
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastFlingX;

        private void startCommon() {
            // Drops a frame still queued from an earlier movement.
            removeCallbacks(this);
        }

        void startUsingVelocity(int initialVelocity) {
            if (initialVelocity == 0) {
                return;
            }
            startCommon();
            // A negative velocity starts at Integer.MAX_VALUE so x has room to fall, and a
            // positive one starts at 0 with room up to Integer.MAX_VALUE.
            int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            mLastFlingX = initialX;
            mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            postOnAnimation(this);
        }

        void startUsingDistance(int distance) {
            if (distance == 0) {
                return;
            }
            startCommon();
            mLastFlingX = 0;
            // The scroller runs from 0 to -distance, so run(), which moves by the last x minus the
            // new x, moves the children by distance in total.
            mScroller.startScroll(0, 0, -distance, 0, ANIMATION_DURATION);
            postOnAnimation(this);
        }

        void stop(boolean scrollIntoSlots) {
            removeCallbacks(this);
            endFling(scrollIntoSlots);
        }

        void endFling(boolean scrollIntoSlots) {
            mScroller.forceFinished(true);
            if (scrollIntoSlots) {
                scrollIntoSlots();
            }
        }

        boolean isFinished() {
            return mScroller.isFinished();
        }

        @Override
        public void run() {
            if (mItemCount == 0) {
                endFling(true);
                return;
            }
            // Cleared each frame; the fills inside trackMotionScroll set it again when they have
            // no child to continue from.
            mShouldStopFling = false;
            boolean more = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            // The step is the last x minus the new x, so a rising x moves the children left.
            int delta = mLastFlingX - x;
            // Each step is capped one pixel below the content width: width 400 with 20 padding on
            // each side gives a cap of 359.
            int maxDelta = getWidth() - getPaddingLeft() - getPaddingRight() - 1;
            if (delta > 0) {
                delta = Math.min(maxDelta, delta);
            } else {
                delta = Math.max(-maxDelta, delta);
            }
            trackMotionScroll(delta);
            // Another frame is posted only while the scroller runs and no fill has hit its end;
            // otherwise the fling ends and the selected item slides to the middle.
            if (more && !mShouldStopFling && !mScroller.isFinished()) {
                mLastFlingX = x;
                postOnAnimation(this);
            } else {
                endFling(true);
            }
        }
    }

    /**
     * Follows the adapter: the selection stays within the new item count.
     */
    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mItemCount = mAdapter.getCount();
            // Scrap is cleared because positions and types may no longer match the kept views.
            mScrapViews.clear();
            if (mItemCount == 0) {
                mSelectedPosition = INVALID_POSITION;
            } else if (mSelectedPosition < 0 || mSelectedPosition >= mItemCount) {
                // Clamped as in layoutItems, so a shrunk list keeps its last item selected.
                mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mItemCount - 1));
            }
            // The children are rebuilt at the next layout, not here.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated adapter is handled just like a changed one.
            onChanged();
        }
    }
}
