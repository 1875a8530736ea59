/*
 * Activity that shows the v_container layout and gives its parent the popup container and progress
 * overlay views found in it, so those lookups only work once onCreate has set the content view.
 */
package com.zenredor.sirix.basics;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenredor.sirix.R;

public class BaseContainerActivity extends NotificationContainerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_container);
    }

    @Override
    protected FrameLayout getCtaDialogContainer() {
        return (FrameLayout) findViewById(R.id.trade_for_real_popup_container);
    }

    @Override
    protected View getProgressBarView() {
        return findViewById(R.id.progress_bar_view);
    }
}
