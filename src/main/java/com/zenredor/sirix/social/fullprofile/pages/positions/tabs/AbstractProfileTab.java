/*
 * Base for one tab of a profile's positions page. It inflates a shared layout that holds a list,
 * an empty-state text and a progress bar, then fills a header area from the subclass's header
 * layout. Each subclass turns a ProfileTradeDataObject into a list in setData and passes it to
 * setAdapter. setAdapter then replaces the progress bar with either the list or the empty text.
 * Once setGestureDetectorProvider has been called, touches on the list are also fed to a swipe
 * gesture detector.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.positions.TabType;
import com.zenredor.sirix.social.fullprofile.pages.positions.tabs.adapters.FullProfilePositionsAdapter;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;
import com.zenredor.sirix.view.ChartProgressBar;

import java.util.ArrayList;

public abstract class AbstractProfileTab implements Page<TabType> {

    private Context mContext;
    private ViewGroup mViewGroup;
    private View mView;
    private ListView mListView;
    private TextView mEmptyTextView;
    private ChartProgressBar mProgressBar;

    /**
     * The views are built here, inside the superclass constructor, so getHeaderResourceId runs
     * before any subclass field is assigned. Overrides must therefore return a constant and must
     * not read instance state.
     */
    protected AbstractProfileTab(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // This inflates with attachToRoot set to false, so the tab is not added to the given
        // ViewGroup. The caller must place the view returned by getView itself.
        mView = layoutInflater.inflate(R.layout.v_profile_tab_trades, mViewGroup, false);
        mListView = (ListView) mView.findViewById(R.id.list);
        mListView.setFocusable(false);
        mEmptyTextView = (TextView) mView.findViewById(android.R.id.empty);
        mProgressBar = (ChartProgressBar) mView.findViewById(R.id.progress_bar);
        LinearLayout headerLayout = (LinearLayout) mView.findViewById(R.id.profile_tab_header);
        setHeader(headerLayout);
    }

    private void setHeader(ViewGroup headerLayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Here attachToRoot is true, so the subclass's header views become children of the header
        // layout.
        layoutInflater.inflate(getHeaderResourceId(), headerLayout, true);
    }

    @Override
    public View getView() {
        return mView;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void setGestureDetectorProvider(final GestureDetectorProvider gestureDetectorProvider) {
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This stops the list's ancestors from intercepting the touch. Returning false
                // leaves scrolling to the list, while the detector still sees every event and can
                // recognise swipes.
                mListView.getParent().requestDisallowInterceptTouchEvent(true);
                if (gestureDetectorProvider.getGestureDetector() != null) {
                    gestureDetectorProvider.getGestureDetector().onTouchEvent(event);
                }
                return false;
            }
        });
    }

    @Override
    public void loadData() {

    }

    protected void setAdapter(ArrayList<ProfileTrade> data, TabType tabType) {
        // Every call hides the progress bar. A null or empty list then shows the empty text
        // instead of the list, and each call that has data builds a new adapter.
        mProgressBar.setVisibility(View.GONE);
        if (null != data && data.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
            FullProfilePositionsAdapter adapter = new FullProfilePositionsAdapter(mContext, data, tabType, getItemResourceId());
            mListView.setAdapter(adapter);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    public abstract void setData(ProfileTradeDataObject data);

    public abstract int getItemResourceId();

    public abstract int getHeaderResourceId();
}
