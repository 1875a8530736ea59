package com.zenredor.sirix.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;

/**
 * Landscape variant of the horizontal balance view that uses its own layout and makes the whole
 * content view clickable. A click on the root view is forwarded to the listener set through
 * setOnContentClickListener; it can be set or replaced at any time, and while it is null clicks do
 * nothing.
 */
public class BalanceLandscapeFragment extends BalanceHorizontalFragment {
    private View.OnClickListener mOnContentClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.f_balance_landscape;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The handler reads the field at click time, so a listener set after the view is created
        // still receives clicks.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnContentClickListener != null) {
                    mOnContentClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    public void setOnContentClickListener(View.OnClickListener onContentClickListener) {
        this.mOnContentClickListener = onContentClickListener;
    }
}
