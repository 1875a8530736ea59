/*
 * Fills the About screen's container with the v_about layout, then writes the brand name and a
 * formatted version string into its two text views.
 */
package com.zenredor.sirix.menu;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;

/**
 * The side menu's About screen (ev_about): the brand's name and the app's version.
 */
public class AboutActivity extends BaseContainerActivity {

    @Override
    protected boolean hasMainActionBarItem() {
        // This screen opts out of the main action bar item.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about);
        // attachToRoot true adds the layout to the container at once, so the findViewById calls
        // below can reach its views.
        getLayoutInflater().inflate(R.layout.v_about, (ViewGroup) findViewById(R.id.container), true);
        ((TextView) findViewById(R.id.about_name)).setText(Brand.getName());
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, InternalUtils.getVersionName()));
    }
}
