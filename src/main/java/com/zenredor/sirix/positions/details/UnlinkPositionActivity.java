package com.zenredor.sirix.positions.details;

import com.zenredor.sirix.R;

/**
 * Swipe-closeable activity whose event dispatcher is configured by the aed_unlink_position XML
 * resource.
 */
public class UnlinkPositionActivity extends SwipeCloseableActivity {
    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_unlink_position;
    }
}
