/*
 * Full-window ViewGroup that paints a colored layer over the screen and then redraws chosen
 * activity views on top of it, so that they look highlighted. It places its child 0, the tutorial
 * panel, below or above those targets depending on free space. It can draw a pointer bitmap toward
 * one target and passes touches on target action views to those views. Views are looked up by id
 * through findView, which caches them and registers this overlay as a global layout listener. So
 * when a target's layout changes, forceLayout re-runs measure and layout with the last specs.
 * Targets and the pointer should be set before layout.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zenredor.sirix.widgets.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TutorialOverlay extends ViewGroup
        implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Targets in insertion order. Layout and draw walk the list forward; touch handling walks it
     * backward, so targets added later get touches first.
     */
    private List<TargetView> mTargetViewIds;
    private BitmapDrawable mPointerDrawable;
    /**
     * Fraction of the bitmap width placed left of the target's center. Example: a 40 px wide
     * bitmap with pin 0.5 gives an offset of -20, which centers it.
     */
    private float mPointerDrawablePin;
    private int mPointerDrawableMargin;
    /**
     * 0 means no pointer is drawn.
     */
    private int mPointerTargetId;
    private int mPointerHorizontalShift;
    /**
     * Last specs and bounds, replayed by forceLayout.
     */
    private int mLastHeightMeasureSpec;
    private int mLastWidthMeasureSpec;
    private boolean mPointerPointsUp;

    private boolean mIncludePointerInPadding;
    private boolean mIsAttachedToWindow;
    /**
     * Set by the first onLayout, so forceLayout only replays once stored values exist.
     */
    private boolean mIsLaidOut;
    /**
     * Written by onLayout and read by onDraw to choose the pointer's side. It stays null until a
     * layout finds a target, and then every BOTTOM or TOP check in onDraw fails.
     */
    private TutorialLocation mTutorialLocation;
    private int mLastLayoutL;
    private int mLastLayoutT;
    private int mLastLayoutR;
    private int mLastLayoutB;
    /**
     * Maps id to a weak reference, so the cache does not keep activity views alive.
     * onDetachedFromWindow also uses it to unregister the layout listener.
     */
    private SparseArray<WeakReference<View>> mTargetViewsCache;
    /**
     * Holds a rect and a paint that are reused on every draw instead of being allocated per frame.
     */
    private OnDrawLocal mOnDrawLocal;
    /**
     * Comes from the style attribute and is 0 when the attribute is unset.
     */
    private int mOverlayColor;
    private View.OnClickListener mTargetClickListener;
    /**
     * Views whose backgrounds are removed while targets are drawn. Unlike the cache, these hold
     * strong references.
     */
    private List<ViewForRemovingBackgroundHolder> mViewForRemovingBackgroundHolders
            = new ArrayList<>();

    public TutorialOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing DefaultTutorialOverlayStyle as defStyleRes gives defaults even when the theme
        // has no tutorialOverlayStyle.
        init(context, attrs, defStyle, R.style.DefaultTutorialOverlayStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public TutorialOverlay(Context context) {
        this(context, null);
    }

    public TutorialOverlay(Context context, AttributeSet attrs) {
        // The one- and two-argument constructors end here, with the theme attribute as the default
        // style.
        this(context, attrs, R.attr.tutorialOverlayStyle);
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        // Besides flagging a layout, this measures and lays out at once with the stored values, so
        // the panel follows moved targets without waiting for the parent.
        if (mIsLaidOut) {
            measure(mLastWidthMeasureSpec, mLastHeightMeasureSpec);
            layout(mLastLayoutL, mLastLayoutT, mLastLayoutR, mLastLayoutB);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLastWidthMeasureSpec = widthMeasureSpec;
        mLastHeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // These are stored for forceLayout. Only child 0 is placed here; subclasses place any
        // other children after calling super.
        mLastLayoutL = l;
        mLastLayoutT = t;
        mLastLayoutR = r;
        mLastLayoutB = b;
        mIsLaidOut = true;

        if (getChildCount() >= 1) {

            // How much padding is required for the pointer arrow.
            int pointerSpaceRequired = 0;
            // Pointer space is reserved only when padding was requested and both a pointer target
            // and a drawable are set.
            if (mIncludePointerInPadding && mPointerTargetId != 0 && mPointerDrawable != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Scaled to display density. Example: a 48 px height plus an 8 px margin reserves
                // 56 px.
                int h = mPointerDrawable.getBitmap().getScaledHeight(metrics);
                pointerSpaceRequired = h + mPointerDrawableMargin;
            }

            // Determine the top and bottom bounds that the targets occupy.
            int screenHeight = getDisplayHeight();
            // Starting values that every real target replaces. targetsBottom stays -1 unless some
            // target was found with a positive height.
            int targetsTop = screenHeight;
            int targetsBottom = -1;

            int targetViewIdsSize = mTargetViewIds.size();
            for (int i = 0; i < targetViewIdsSize; i++) {
                int targetId = mTargetViewIds.get(i).mDisplayViewId;
                View view = findView(targetId);
                if (view == null) {
                    continue;
                }

                int origTop = view.getTop();
                int origBottom = view.getBottom();
                int height = origBottom - origTop;
                // Skips views that are missing or have zero height.
                if (height <= 0) {
                    continue;
                }

                // The target's top is its on-screen y plus translationY; its height comes from
                // layout top and bottom.
                int translationY = (int) view.getTranslationY();
                int[] viewLoc = new int[2];
                view.getLocationOnScreen(viewLoc);
                int top = viewLoc[1] + translationY;
                int bottom = top + height;

                if (top < targetsTop) {
                    targetsTop = top;
                }
                if (bottom > targetsBottom) {
                    targetsBottom = bottom;
                }
            }

            View tutorialViewGroup = getChildAt(0);
            if (targetsBottom > -1) {
                tutorialViewGroup.setVisibility(VISIBLE);
                measureChild(tutorialViewGroup);

                int tutorialViewGroupHeight =
                        tutorialViewGroup.getMeasuredHeight() + pointerSpaceRequired;
                // Right edge is the overlay width minus one.
                int x = r - l - 1;
                // Free space below the lowest target.
                int y = screenHeight - targetsBottom;

                // If there's space below place this tutorial below the highlighted area,
                // otherwise place it at the top.
                if (y > tutorialViewGroupHeight) {
                    tutorialViewGroup.layout(0,
                            1 + targetsBottom + pointerSpaceRequired,
                            x,
                            1 + targetsBottom + tutorialViewGroupHeight);
                    mTutorialLocation = TutorialLocation.BOTTOM;
                } else {
                    // Above the targets: the pointer space sits below the panel, one pixel above
                    // the highest target; the top may be negative if space is short.
                    tutorialViewGroup.layout(0, targetsTop - tutorialViewGroupHeight - 1, x,
                            targetsTop - 1 - pointerSpaceRequired);
                    mTutorialLocation = TutorialLocation.TOP;
                }

            } else {
                // With no visible target the panel is hidden.
                tutorialViewGroup.setVisibility(GONE);
            }
        }
    }

    /*
    **********************************
    * PROTECTED METHODS
    **********************************
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the whole view with the overlay color before the targets are drawn over it.
        Rect rect = mOnDrawLocal.rect;
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();
        Paint paint = mOnDrawLocal.paint;
        paint.setColor(mOverlayColor);
        canvas.drawRect(rect, paint);

        // Later drawing, the target copies and the pointer, is kept within the display height.
        canvas.clipRect(0, 0, getWidth(), getDisplayHeight());

        int targetViewsSize = mTargetViewIds.size();
        for (int i = 0; i < targetViewsSize; i++) {
            int targetId = mTargetViewIds.get(i).mDisplayViewId;
            View view = findView(targetId);
            if (view == null) {
                continue;
            }

            // Draw the target view at its on-screen location.
            int[] viewLoc = new int[2];
            view.getLocationOnScreen(viewLoc);

            canvas.save();
            // Screen coordinates are used as canvas coordinates, so the copies line up when the
            // overlay's origin is the screen's.
            canvas.translate(viewLoc[0], viewLoc[1]);
            // Clips to the target's own size, so content outside it is not shown.
            canvas.clipRect(0, 0, view.getWidth(), view.getHeight());

            // backup backgrounds
            for (ViewForRemovingBackgroundHolder holder : mViewForRemovingBackgroundHolders) {
                // Every registered background is removed before each target is drawn and restored
                // right after. The copy is drawn without them while the real views keep them.
                holder.storeAndRemoveBackground();
            }
            // Draws the target and its children into this canvas; the real view still draws under
            // the colored layer.
            view.draw(canvas);
            // restore backgrounds
            for (ViewForRemovingBackgroundHolder holder : mViewForRemovingBackgroundHolders) {
                holder.restoreBackground();
            }
            canvas.restore();
        }

        // Get the destination x y for the pointer.
        if (mPointerTargetId != 0) {
            if (mPointerDrawable != null) {
                View target = findView(mPointerTargetId);
                if (target != null) {
                    int[] loc2 = new int[2];
                    target.getLocationOnScreen(loc2);

                    // Horizontal center of the pointer target.
                    float dstX = loc2[0] + (target.getWidth() / 2);
                    float dstY;

                    // Below the panel side's edge of the target by the margin: under the target
                    // when the panel is below, above it when the panel is above.
                    if (mTutorialLocation == TutorialLocation.BOTTOM) {
                        dstY = loc2[1] + target.getHeight() + mPointerDrawableMargin;
                    } else {
                        dstY = loc2[1] - mPointerDrawableMargin;
                    }

                    Bitmap bm = mPointerDrawable.getBitmap();
                    // Negative offset, so the pin fraction of the bitmap lies left of dstX; the
                    // horizontal shift is then added.
                    float pinW = -bm.getWidth() * mPointerDrawablePin;
                    float halfWidthShift = mPointerHorizontalShift;
                    float px = pinW + halfWidthShift;
                    float py;
                    // Vertical offset that, together with the flip, keeps the bitmap between the
                    // target and the panel.
                    if (mPointerPointsUp) {
                        py = 0;
                    } else {
                        if (mTutorialLocation == TutorialLocation.BOTTOM) {
                            py = bm.getHeight();
                        } else {
                            py = -bm.getHeight();
                        }
                    }

                    Matrix matrix = new Matrix();
                    // The bitmap is flipped when its direction disagrees with the panel side. A
                    // flip maps it to y -h..0, and py moves it back. Example: BOTTOM, not pointing
                    // up, h 48, dstY 408: flipped, py 48, drawn over 408 to 456. TOP, pointing up:
                    // flipped, py 0, drawn over dstY-48 to dstY.
                    if (mTutorialLocation == TutorialLocation.TOP && mPointerPointsUp ||
                            mTutorialLocation == TutorialLocation.BOTTOM && !mPointerPointsUp) {
                        matrix.setScale(1, -1);
                    }
                    matrix.postTranslate(dstX + px, dstY + py);
                    canvas.drawBitmap(bm, matrix, null);
                }
            }
        }
    }

    /*
    **********************************
    * PRIVATE METHODS
    **********************************
     */
    private int getDisplayHeight() {
        // Height in pixels of the default display as Display.getSize reports it, read on each
        // layout and draw.
        Point size = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);

        return size.y;
    }

    /*
    **********************************
    * PUBLIC METHODS
    **********************************
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are overlay coordinates; isWithinViewBounds compares them with screen positions.
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean handled = false;

        // Action id 0 marks a display-only target that gets no touches. The loop stops at the
        // first target that handles the event.
        for (int i = mTargetViewIds.size() - 1; i >= 0 && !handled; i--) {
            int touchViewId = mTargetViewIds.get(i).mActionViewId;
            if (touchViewId != 0) {
                View v = findView(touchViewId);
                if (v != null) {
                    if (isWithinViewBounds(v, x, y)) {
                        // A click is reported only when the target handled the ACTION_UP itself.
                        handled = v.dispatchTouchEvent(event);

                        if (handled && event.getAction() == MotionEvent.ACTION_UP &&
                                mTargetClickListener != null) {
                            mTargetClickListener.onClick(v);
                        }
                    }
                }
            }
        }

        // The overlay is clickable, so super consumes the event too and touches do not reach the
        // content below.
        handled |= super.onTouchEvent(event);

        return handled;
    }

    public void addTargetView(int displayTarget) {
        // The highlighted view also receives the touches.
        addTargetView(displayTarget, displayTarget);
    }

    public void addTargetView(int displayTargetId, int actionTargetId) {
        mTargetViewIds.add(new TargetView(displayTargetId, actionTargetId));

        // Resolves the views early to register the layout listener; a view not found yet is
        // resolved on a later lookup.
        findView(displayTargetId);
        if (actionTargetId != displayTargetId && actionTargetId != 0) {
            findView(actionTargetId);
        }
    }

    /**
     * Removes the background of the given view while the overlay draws the
     * highlighted targets.
     *
     * @param viewId view from current target, background of which should be removed
     */
    public void removeViewBackgroundOnDraw(int viewId) {
        // Registers nothing if the view cannot be found now.
        View view = findView(viewId);
        if (view != null) {
            mViewForRemovingBackgroundHolders.add(new ViewForRemovingBackgroundHolder(view));
        }
    }

    /*
    ************************
    * OVERRIDDEN METHODS
    ************************
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so a layout callback arriving during detach does not trigger forceLayout.
        mIsAttachedToWindow = false;
        super.onDetachedFromWindow();
        // Unregisters only from cached views that have not been collected.
        for (int i = mTargetViewsCache.size() - 1; i >= 0; i--) {
            View view = mTargetViewsCache.valueAt(i).get();
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mOnDrawLocal = new OnDrawLocal();
        mTargetViewIds = new ArrayList<>(2);
        mTargetViewsCache = new SparseArray<>(2);

        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false);

        setFocusable(true);
        // Being clickable makes onTouchEvent consume touches.
        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TutorialOverlay, defStyleAttr, defStyleRes);
        // Defaults to 0 when no style supplies a color.
        mOverlayColor = a.getColor(R.styleable.TutorialOverlay_tutorialOverlayColor, 0);
    }

    /**
     * Returns the cached view while its reference holds. Otherwise it searches the activity, which
     * requires the context to be an Activity, as TutorialBuilder passes. A found view is cached
     * and gets this overlay as a global layout listener; a miss is not cached and is searched
     * again next time.
     */
    public View findView(int viewId) {
        WeakReference<View> viewReference = mTargetViewsCache.get(viewId);
        View view = null;
        if (viewReference != null) {
            view = viewReference.get();
        }

        if (view == null) {
            Activity context = (Activity) getContext();
            view = context.findViewById(viewId);
            if (view != null) {
                mTargetViewsCache.put(viewId, new WeakReference<>(view));
                view.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

        return view;
    }

    /**
     * The width is exactly the overlay's and the height at most the overlay's, minus padding,
     * combined with the child's layout params, which must be non-null.
     */
    protected void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        int childWidthSpec = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight(),
                lp.width);
        int childHeightSpec = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST),
                getPaddingTop() + getPaddingBottom(),
                lp.height);

        child.measure(childWidthSpec, childHeightSpec);
    }

    private boolean isWithinViewBounds(View v, int x, int y) {
        boolean isInBounds;
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int vx = loc[0];
        int vy = loc[1];
        int w = v.getWidth();
        int h = v.getHeight();
        // Edges are inclusive. Example: a 50x30 view at screen position 100, 200 matches x from
        // 100 to 150 and y from 200 to 230.
        isInBounds = x >= vx && x <= vx + w && y >= vy && y <= vy + h;

        return isInBounds;
    }

    @Override
    public void onGlobalLayout() {
        // Layout changes of any target re-run this overlay's layout, but only while it is
        // attached.
        if (mIsAttachedToWindow) {
            forceLayout();
        }
    }

    public void setTargetClickListener(OnClickListener targetClickListener) {
        this.mTargetClickListener = targetClickListener;
    }

    public void setPointerTarget(int pointerTarget) {
        this.mPointerTargetId = pointerTarget;
        // 0 turns the pointer off; any other id is resolved early.
        if (pointerTarget != 0) {
            findView(pointerTarget);
        }
    }

    public void setPointerDrawable(int drawableResId, float pointerDrawablePin,
                                   int pointerDrawableMargin, boolean pointerPointsUp, boolean includePointerInPadding) {
        // Context.getDrawable exists from API 21; older versions go through Resources. The
        // resource must be a bitmap for the cast to succeed.
        if (Build.VERSION.SDK_INT >= 21){
            this.mPointerDrawable = (BitmapDrawable) getContext().getDrawable(drawableResId);
        } else {
            this.mPointerDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableResId);
        }
        this.mPointerDrawablePin = pointerDrawablePin;
        this.mPointerDrawableMargin = pointerDrawableMargin;
        this.mPointerPointsUp = pointerPointsUp;
        this.mIncludePointerInPadding = includePointerInPadding;
    }

    public void setPointerHorizontalShift(int pointerHorizontalShift) {
        this.mPointerHorizontalShift = pointerHorizontalShift;
    }

    public int getOverlayColor() {
        return mOverlayColor;
    }

    /**
     * Not redrawn here; the new color applies on the next draw.
     */
    public void setOverlayColor(int overlayColor) {
        this.mOverlayColor = overlayColor;
    }

    /**
     * Scratch objects for onDraw.
     */
    public static class OnDrawLocal {
        Rect rect = new Rect();
        Paint paint = new Paint();
    }

    private enum TutorialLocation {
        BOTTOM, TOP
    }

    /**
     * Swaps out a view's background around each target draw. The stored background is overwritten
     * at every store.
     */
    private static class ViewForRemovingBackgroundHolder {
        private View mView;
        private Drawable mBackground;

        public ViewForRemovingBackgroundHolder(View view) {
            mView = view;
        }

        public void storeAndRemoveBackground() {
            mBackground = mView.getBackground();
            mView.setBackground(null);
        }

        public void restoreBackground() {
            mView.setBackground(mBackground);
        }
    }

    /**
     * Pairs the view drawn on the overlay with the view that receives touches; either may be the
     * same id.
     */
    private static class TargetView {
        /**
         * View, which should be displayed (on overlay).
         */
        private int mDisplayViewId;
        /**
         * Another view, which should be notified regarding touch event.
         */
        private int mActionViewId;

        private TargetView(int displayViewId, int actionViewId) {
            mDisplayViewId = displayViewId;
            mActionViewId = actionViewId;
        }
    }

}
