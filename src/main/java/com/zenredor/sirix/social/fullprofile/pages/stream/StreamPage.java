/*
 * Builds the stream page of a full profile. The constructor inflates the page layout and looks up
 * a loader, an empty-state text and a list. loadData shows the loader and asks the shared
 * SocialManager for the user's profile. On success the social feed is wrapped in a StreamAdapter,
 * or, when the feed is null or empty, the empty-state text takes the list's place. Touches on the
 * list are passed to a swipe gesture detector supplied through setGestureDetectorProvider.
 */
package com.zenredor.sirix.social.fullprofile.pages.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.swipe.GestureDetectorProvider;
import com.zenredor.sirix.v2.DataObjects.Social.SocialUserDetailsDataObject;
import com.zenredor.sirix.v2.DataObjects.Social.Trade;
import com.zenredor.sirix.v2.Managers.Social.SocialManager;

import java.util.ArrayList;

public class StreamPage implements Page<PageType> {

    private final String mNickname;
    private Context mContext;
    private ViewGroup mViewGroup;
    private View mView;
    private View mLoaderView;
    private View mNoItemsView;
    private ListView mListView;

    public StreamPage(Context context, ViewGroup viewGroup, String nickname) {
        this.mNickname = nickname;
        this.mContext = context;
        this.mViewGroup = viewGroup;

        initViews();
    }

    private void initViews() {
        // The parent is used for layout params only and the view is not attached here; it is
        // handed out only through getView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.f_full_profile_stream, mViewGroup, false);
        mLoaderView = mView.findViewById(R.id.progress_bar);
        mNoItemsView = mView.findViewById(R.id.no_items_text);

        mListView = (ListView) mView.findViewById(R.id.list);
        mListView.setFocusable(false);
    }

    @Override
    public PageType getType() {
        return PageType.STREAM;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public String getName() {
        return mContext.getString(R.string.stream);
    }

    @Override
    public void setGestureDetectorProvider(final GestureDetectorProvider gestureDetectorProvider) {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting this gesture, so the list gets the whole
                // touch stream and the gesture detector sees every event.
                mListView.getParent().requestDisallowInterceptTouchEvent(true);
                // The detector is read again on each touch, and the event is skipped for the
                // detector while it is null.
                if (gestureDetectorProvider.getGestureDetector() != null) {
                    gestureDetectorProvider.getGestureDetector().onTouchEvent(event);
                }

                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item touches.
                return false;
            }
        });
    }

    @Override
    public void loadData() {
        mLoaderView.setVisibility(View.VISIBLE);

        // Each call sends a new request and, on success, sets a new adapter; nothing here cancels
        // an earlier request.
        SocialManager.getInstance().loadUserProfile(mNickname, 10, 10, new SocialManager.OnLoadUserProfileListener() {
            @Override
            public void onLoadUserProfileSucceed(SocialUserDetailsDataObject tradersDataObject) {
                ArrayList<Trade> socialFeed = tradersDataObject.getSocialFeed();

                if (socialFeed == null || socialFeed.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mNoItemsView.setVisibility(View.VISIBLE);
                } else {
                    StreamAdapter adapter = new StreamAdapter(mContext, socialFeed);
                    mListView.setAdapter(adapter);
                    mListView.setVisibility(View.VISIBLE);
                    mNoItemsView.setVisibility(View.GONE);
                }

                mLoaderView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadUserProfileFailed() {
                // With no adapter yet, as after a first load that failed, neither the list nor the
                // empty text changes; only the loader is hidden.
                if (mListView.getAdapter() != null) {
                    mNoItemsView.setVisibility(mListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
                }
                mLoaderView.setVisibility(View.GONE);
            }
        });
    }
}
