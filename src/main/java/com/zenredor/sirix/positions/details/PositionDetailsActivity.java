/*
 * Swipe-closeable activity whose event dispatcher is configured by the aed_position_details XML
 * resource.
 */
package com.zenredor.sirix.positions.details;

import com.zenredor.sirix.R;

public class PositionDetailsActivity extends SwipeCloseableActivity {
    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_position_details;
    }
}
