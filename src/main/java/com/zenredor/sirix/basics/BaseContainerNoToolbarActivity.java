/*
 * Activity that shows the v_container_no_toolbar layout and reports to BaseActivity that it has no
 * main action bar item.
 */
package com.zenredor.sirix.basics;

import android.os.Bundle;

import com.zenredor.sirix.R;

public class BaseContainerNoToolbarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_container_no_toolbar);
    }

    @Override
    protected boolean hasMainActionBarItem() {
        return false;
    }
}
