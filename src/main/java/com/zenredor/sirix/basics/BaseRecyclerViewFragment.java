/*
 * Fragment that shows a vertical list backed by a cursor adapter that subclasses supply, plus a
 * text view that can take the list's place. onCreateView inflates f_fullscreen_list and keeps both
 * views. onViewCreated then attaches a linear layout manager and the adapter, so getAdapter
 * returns null before that point. setVisibility picks which of the two views is visible.
 */
package com.zenredor.sirix.basics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.CursorRecyclerViewAdapter;

public abstract class BaseRecyclerViewFragment extends Fragment {

    public enum Visibility {LIST, EMPTY_TEXT}

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private CursorRecyclerViewAdapter<?> mAdapter;
    private int mEmptyText;

    /**
     * Zero keeps the empty text defined in the layout.
     */
    public BaseRecyclerViewFragment() {
        mEmptyText = 0;
    }
    public BaseRecyclerViewFragment(int emptyTextResId) {
        mEmptyText = emptyTextResId;
    }

    protected abstract CursorRecyclerViewAdapter<?> createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_fullscreen_list, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.list);
        mEmptyView = (TextView) root.findViewById(R.id.empty_list);
        if(mEmptyText!=0) {
            mEmptyView.setText(mEmptyText);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // A new adapter is created each time the view is created. A null one leaves the list
        // without an adapter.
        mAdapter = createAdapter();
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public CursorRecyclerViewAdapter<?> getAdapter() {
        return mAdapter;
    }

    /**
     * LIST shows the list and hides the empty text. Any other value, which here can only be
     * EMPTY_TEXT, does the reverse. GONE means the hidden view takes no space. Before onCreateView
     * both views are null, so the call changes nothing.
     */
    public void setVisibility(Visibility visibility) {
        switch (visibility) {
            case LIST:
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);

                }
                break;

            default:
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
