/*
 * Hosts the language screen, with its event dispatcher taken from the aed_languages XML and no
 * main action bar item.
 */
package com.zenredor.sirix.settings;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerActivity;

public class LanguagesActivity extends BaseContainerActivity {

	@Override
	public int getEventDispatcherXmlId() {
		return R.xml.aed_languages;
	}

    @Override
    protected boolean hasMainActionBarItem() {
        return false;
    }
}
