/*
 * Reports whether the activity's sliding-up panel is out of the way. It looks the panel up under
 * three view IDs in order and uses the first one found.
 */
package com.zenredor.sirix.utils;

import android.app.Activity;

import com.zenredor.sirix.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingPanelUtils {

    /**
     * Returns true when no panel is found or its state is neither EXPANDED nor DRAGGING, so a
     * state such as COLLAPSED counts as hidden.
     */
    public static boolean isSlidingUpPanelHidden(Activity activity) {
        SlidingUpPanelLayout slidingUpPanel = (SlidingUpPanelLayout) activity.findViewById(R.id.hl_sliding_up_panel);

        if (null == slidingUpPanel) {
            slidingUpPanel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout_1);
        }

        if (null == slidingUpPanel) {
            slidingUpPanel = (SlidingUpPanelLayout) activity.findViewById(R.id.two_side_moving_panels_sliding_up_panel);
        }

        if (slidingUpPanel != null) {
            if (slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                return false;
            }

            SlidingUpPanelLayout.PanelState panelState = slidingUpPanel.getPanelState();
            boolean expandedOrDragged = (panelState == SlidingUpPanelLayout.PanelState.EXPANDED || panelState == SlidingUpPanelLayout.PanelState.DRAGGING);
            if (expandedOrDragged) {
                return false;
            }
        }

        return true;
    }
}
