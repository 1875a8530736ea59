/*
 * Fragment version of the periodicity picker. A single label shows the selected time frame;
 * tapping it reveals a row with one item per time frame, and tapping an item selects it, hides the
 * row and reports the index to the host activity. The chosen index is saved to preferences on
 * every selection and replayed on resume. Views are created once by initContainer and afterwards
 * only rebound through updateView.
 */
package com.zenredor.sirix.periodicity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.chart.TimeFrame;
import com.zenredor.sirix.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import veldedor.core.ObjectUtils;

public class PeriodicityFragment extends BaseFragment implements PeriodicityAdapterOwner {
    /**
     * Preference key for the last selected position in the list from generateTimeFrame.
     */
    private static final String LATEST_PERIODICITY_INDEX = "latest_periodicity_index";
    private PeriodicityAdapter mAdapter;
    private PeriodicityFragmentListener mPeriodicityFragmentListener;
    private View mSelectedView;
    private LinearLayout mContainer;

    private int mSelectedIndex;
    /**
     * Kept so the previously highlighted row item can be rebound after the selection moves.
     */
    private int mSelectedPrevIndex;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PeriodicityFragmentListener, or this cast throws
        // ClassCastException.
        mPeriodicityFragmentListener = (PeriodicityFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        mPeriodicityFragmentListener = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_periodicity;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public int getCurrentIndex() {
        return mSelectedIndex;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContainer = (LinearLayout) view.findViewById(R.id.periodicity);
        mAdapter = new PeriodicityAdapter(this, generateTimeFrame());

        mSelectedView = view.findViewById(android.R.id.text1);
        mSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContainer();
                showContainer();
            }
        });

        // Order matters: the row children must exist before updateContainer and updateSelected
        // rebind them, and with both indices still 0, item 0 is highlighted first.
        initContainer();
        updateContainer();
        updateSelected();
        showSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a saved index this runs a full select, so the listener hears about the saved period
        // on every resume and the same index is written back.
        restoreLastPeriodicity();
    }

    /**
     * Positions in this list are what the preference stores and the listener receives, so
     * reordering it changes the meaning of saved values; e.g. 4 means HOUR_1.
     */
    private IndexedTimeFrame generateTimeFrame() {
        List<TimeFrame> timeFrames = new ArrayList<>();
        timeFrames.add(TimeFrame.MINUTE_1);
        timeFrames.add(TimeFrame.MINUTE_5);
        timeFrames.add(TimeFrame.MINUTE_15);
        timeFrames.add(TimeFrame.MINUTE_30);
        timeFrames.add(TimeFrame.HOUR_1);
        timeFrames.add(TimeFrame.HOUR_4);
        timeFrames.add(TimeFrame.DAY_1);
        timeFrames.add(TimeFrame.WEEK_1);
        return new IndexedTimeFrame(timeFrames);
    }

    protected void setSelectedIndex(int selectedIndex) {
        mSelectedPrevIndex = mSelectedIndex;
        mSelectedIndex = selectedIndex;
        savePeriodicity(selectedIndex);
    }

    protected void initContainer() {
        mContainer.removeAllViews();
        int size = mAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // Passing mContainer as parent makes the adapter bind the compact row style, and zero
            // width with weight 1 then splits the row evenly among the items.
            View item = mAdapter.getView(i, null, mContainer);
            ((LinearLayout.LayoutParams) item.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) item.getLayoutParams()).weight = 1;
            mContainer.addView(item);

            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
    }

    protected void select(int selectedIndex) {
        setSelectedIndex(selectedIndex);
        updateSelected();
        showSelected();
        notifyPeriodChanged(selectedIndex);
    }

    protected void notifyPeriodChanged(int selectedIndex) {
        if (mPeriodicityFragmentListener != null) {
            mPeriodicityFragmentListener.onPeriodChanged(selectedIndex);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showContainer() {
        mSelectedView.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.VISIBLE);

        updateAllViewsInContainer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal grows from the start edge (x 0, or the full width in right-to-left) at
            // the selected label's vertical middle, with a radius from 0 to the container width;
            // below Lollipop the row just appears.
            int cx = CommonUtils.isRtl() ? mContainer.getWidth() : 0;
            int cy = (mSelectedView.getTop() + mSelectedView.getBottom()) / 2;
            Animator anim = ViewAnimationUtils.createCircularReveal(mContainer, cx, cy, 0, mContainer.getWidth());
            anim.setDuration(getResources().getInteger(R.integer.config_activityShortDur));
            anim.start();
        }
    }

    private void updateAllViewsInContainer() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            updateView(i, mContainer.getChildAt(i));
        }
    }

    protected void showSelected() {
        mSelectedView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
    }

    protected void updateContainer() {
        // Only the new and previous positions change highlight, so only those two children are
        // rebound.
        updateView(mSelectedIndex, mContainer.getChildAt(mSelectedIndex));
        updateView(mSelectedPrevIndex, mContainer.getChildAt(mSelectedPrevIndex));
    }

    protected void updateSelected() {
        updateView(mSelectedIndex, mSelectedView);
    }

    // the adapter is expected to rebind the given view in place
    protected void updateView(int index, View view) {
        // The parent decides the style: a container child binds as a row item, and the label as
        // the long form with icon. Getting a different view back throws IllegalStateException.
        if (mAdapter.getView(index, ObjectUtils.notNull(view), (ViewGroup) ObjectUtils.notNull(view.getParent())) != view) {
            throw new IllegalStateException();
        }
    }

    protected void restoreLastPeriodicity() {
        // -1 means nothing was saved yet, so the default selection is left as it is.
        int periodicityIndex = getPrefs().getInt(LATEST_PERIODICITY_INDEX, -1);
        if (periodicityIndex >= 0) {
            select(periodicityIndex);
        }
    }

    protected void savePeriodicity(int periodicityIndex) {
        getPrefs().edit().putInt(LATEST_PERIODICITY_INDEX, periodicityIndex).apply();
    }


    public interface PeriodicityFragmentListener {
        public void onPeriodChanged(int period);
    }

}
