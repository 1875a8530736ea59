/*
 * View version of the periodicity picker, built like PeriodicityFragment but inflated into itself
 * and given an adapter from outside. Nothing is bound until setAdapter, which builds the row and
 * shows the selected label; the label stays invisible before that, because its click handler needs
 * the adapter. A selection is reported as the TimeFrame at that position and is not persisted.
 */
package com.zenredor.sirix.periodicity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.chart.TimeFrame;
import com.zenredor.sirix.common.CommonUtils;

import veldedor.core.ObjectUtils;

public class PeriodicityWidget extends RelativeLayout implements PeriodicityAdapterOwner {
    private PeriodicityWidgetListener mPeriodicityWidgetListener;
    private PeriodicityAdapter mAdapter;
    private View mSelectedView;
    private LinearLayout mContainer;

    private int mSelectedIndex;
    /**
     * Previous selection, rebound by updateContainer to drop its highlight.
     */
    private int mSelectedPrevIndex;

    public PeriodicityWidget(Context context) {
        super(context);
        init();
    }

    public PeriodicityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriodicityWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPeriodicityWidgetListener(PeriodicityWidgetListener periodicityWidgetListener) {
        mPeriodicityWidgetListener = periodicityWidgetListener;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public int getCurrentIndex() {
        return mSelectedIndex;
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to the widget, so findViewById
        // finds them below.
        View view = View.inflate(getContext(), R.layout.f_periodicity, this);
        initViews(view);
    }

    private void initViews(View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.periodicity);
        mSelectedView = view.findViewById(android.R.id.text1);
        mSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContainer();
                showContainer();
            }
        });
        // Shown by setAdapter through showSelected.
        mSelectedView.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces all row children, so click handlers and layout weights are set up anew for the new
     * adapter's items; the selection indices are kept as they were.
     */
    public void setAdapter(PeriodicityAdapter adapter) {
        mAdapter = adapter;
        initContainer();
        updateContainer();
        updateSelected();
        showSelected();
    }

    protected void updateContainer() {
        updateView(mSelectedIndex, mContainer.getChildAt(mSelectedIndex));
        updateView(mSelectedPrevIndex, mContainer.getChildAt(mSelectedPrevIndex));
    }

    // the adapter is expected to rebind the given view in place
    protected void updateView(int index, View view) {
        // The parent chooses the style: row children bind as compact items, and the label as the
        // long form with icon. A different returned view throws IllegalStateException.
        if (mAdapter.getView(index, ObjectUtils.notNull(view), (ViewGroup) ObjectUtils.notNull(view.getParent())) != view) {
            throw new IllegalStateException();
        }
    }

    protected void showSelected() {
        mSelectedView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showContainer() {
        mSelectedView.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.VISIBLE);

        updateAllViewsInContainer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal starts at the start edge and the label's vertical middle, growing to the
            // container width; before Lollipop the row appears without animation.
            int cx = CommonUtils.isRtl() ? mContainer.getWidth() : 0;
            int cy = (mSelectedView.getTop() + mSelectedView.getBottom()) / 2;
            Animator anim = ViewAnimationUtils.createCircularReveal(mContainer, cx, cy, 0, mContainer.getWidth());
            anim.setDuration(getResources().getInteger(R.integer.config_activityShortDur));
            anim.start();
        }
    }

    protected void initContainer() {
        mContainer.removeAllViews();
        int size = mAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // mContainer as parent gives the compact style, and zero width with weight 1 shares
            // the row evenly among the items.
            View item = mAdapter.getView(i, null, mContainer);
            ((LinearLayout.LayoutParams) item.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) item.getLayoutParams()).weight = 1;
            mContainer.addView(item);

            // A final copy per iteration, so each handler selects its own position.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
    }

    protected void updateSelected() {
        updateView(mSelectedIndex, mSelectedView);
    }

    private void updateAllViewsInContainer() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Rebinds every child so the highlight follows mSelectedIndex before the reveal.
            updateView(i, mContainer.getChildAt(i));
        }
    }

    protected void select(int selectedIndex) {
        setSelectedIndex(selectedIndex);
        updateSelected();
        showSelected();
        // The listener gets the TimeFrame itself, read from the adapter, not the index as in the
        // fragment.
        notifyPeriodChanged(mAdapter.getItem(selectedIndex));
    }

    protected void setSelectedIndex(int selectedIndex) {
        mSelectedPrevIndex = mSelectedIndex;
        // Not saved anywhere, unlike the fragment's setSelectedIndex.
        mSelectedIndex = selectedIndex;
    }

    protected void notifyPeriodChanged(TimeFrame period) {
        if (mPeriodicityWidgetListener != null) {
            mPeriodicityWidgetListener.onPeriodChanged(period);
        }
    }


    public interface PeriodicityWidgetListener {
        public void onPeriodChanged(TimeFrame period);
    }

}
