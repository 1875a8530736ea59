/*
 * Hosts the settings screen, with its event dispatcher taken from the aed_settings XML and no main
 * action bar item.
 */
package com.zenredor.sirix.settings;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;

public class SettingsActivity extends BaseContainerActivity {

	@Override
	public int getEventDispatcherXmlId() {
		return R.xml.aed_settings;
	}

    @Override
    protected boolean hasMainActionBarItem() {
        return false;
    }
}
