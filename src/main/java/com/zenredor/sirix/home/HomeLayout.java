/*
 * A FrameLayout that, after its XML children are inflated, adds the v_home layout with a
 * sliding-up panel holding a top and a bottom container. Collapsed-panel height, covered fade
 * color and an optional drag view id are read from attributes in the constructor and applied to
 * the panel in onFinishInflate. Expand and collapse change the panel state only when needed.
 * Collapsed and expanded events go to at most one Listener.
 */
package com.zenredor.sirix.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class HomeLayout extends FrameLayout implements SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Null until onFinishInflate, which is why the panel methods check it first.
     */
    private SlidingUpPanelLayout mSlidingUpPanel;
    private ViewGroup mTopContainer;
    private ViewGroup mBottomContainer;
    private int mBottomHeaderHeight;
    private int mSlidingUpFadeColor;
    private int mDrawViewId;
    private Listener mListener;

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    public void expandPanel() {
        // Expands from any state other than expanded: collapsed, anchored or hidden.
        if (mSlidingUpPanel != null && mSlidingUpPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void collapsePanel() {
        // Collapses only from expanded, so an anchored or hidden panel is left as it is.
        if (mSlidingUpPanel != null && mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public boolean isPanelExpanded() {
        return mSlidingUpPanel != null && mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero style attribute and resource mean only the XML attributes and theme supply values.
        init(context, attrs, 0, 0);
    }

    public HomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeLayout, defStyleAttr, defStyleRes);
        try {
            // Without the attribute, the 80 default is used as raw pixels, not dp.
            mBottomHeaderHeight = typedArray.getDimensionPixelSize(R.styleable.HomeLayout_hlBottomHeaderHeight, 80);
            // A default of 0 is fully transparent, so the covered area gets no visible fade.
            mSlidingUpFadeColor = typedArray.getColor(R.styleable.HomeLayout_hlSlidingUpFadeColor, 0);
            // 0 means no drag view; see the check in onFinishInflate.
            mDrawViewId = typedArray.getResourceId(R.styleable.HomeLayout_hlDrawViewId, 0);
        } finally {
            // Recycled in finally so the typed array is released even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The v_home view is added after any XML children, so a FrameLayout draws it above them.
        View view = layoutInflater.inflate(R.layout.v_home, this, false);
        addView(view);

        mSlidingUpPanel = (SlidingUpPanelLayout) view.findViewById(R.id.hl_sliding_up_panel);
        mSlidingUpPanel.setCoveredFadeColor(mSlidingUpFadeColor);
        mSlidingUpPanel.setPanelHeight(mBottomHeaderHeight);
        mSlidingUpPanel.setPanelSlideListener(this);

        mTopContainer = (ViewGroup) view.findViewById(R.id.hl_home_container);
        mBottomContainer = (ViewGroup) view.findViewById(R.id.hl_bottom_container);

        if (mDrawViewId != 0) {
            // Look up the drag view once the bottom container's content is in place.
            post(new Runnable() {
                @Override
                public void run() {
                    View draw = mBottomContainer.findViewById(mDrawViewId);
                    // If the id isn't found in the bottom container, no drag view is set.
                    if (draw != null) {
                        mSlidingUpPanel.setDragView(draw);
                    }
                }
            });
        }
    }

    /**
     * Slide progress is ignored; only the end states reach the listener.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {}

    @Override
    public void onPanelCollapsed(View panel) {
        // Without a listener set, panel state changes are not reported.
        if (mListener != null) mListener.onPanelCollapsed();
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (mListener != null) mListener.onPanelExpanded();
    }

    @Override
    public void onPanelAnchored(View panel) {}

    @Override
    public void onPanelHidden(View panel) {}

    /**
     * Set through setListener; a new listener replaces the previous one.
     */
    public interface Listener {
        void onPanelCollapsed();
        void onPanelExpanded();
    }
}
