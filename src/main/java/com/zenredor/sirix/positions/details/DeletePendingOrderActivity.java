/*
 * Swipe-closeable activity whose event dispatcher is set up by the aed_delete_order XML resource.
 */
package com.zenredor.sirix.positions.details;

import com.zenredor.sirix.R;

public class DeletePendingOrderActivity extends SwipeCloseableActivity {
    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_delete_order;
    }
}
