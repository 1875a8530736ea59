/*
 * Swipe-closeable activity whose event dispatcher is set up by the aed_edit_position_details XML
 * resource.
 */
package com.zenredor.sirix.positions.details;

import com.zenredor.sirix.R;

public class EditPositionDetailsActivity extends SwipeCloseableActivity {

    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_edit_position_details;
    }
}
