/*
 * Adapts an Android View to the Banner contract by switching its visibility between VISIBLE and
 * GONE.
 */
package com.zenredor.sirix.social.join.banner;

import android.view.View;

public class JoinBanner implements Banner {

    private final View mView;

    public JoinBanner(View view) {
        mView = view;
    }

    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShown() {
        // View.isShown also requires every ancestor to be visible, so this can be false right
        // after show() if a parent is hidden.
        return mView.isShown();
    }
}
