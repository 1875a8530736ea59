// Stand-in for ZoomEvent of the modified achartengine charting library (org.achartengine.tools),
// written from the app's callers.
package org.achartengine.tools;

import java.util.EventObject;

/**
 * A zoom applied to a chart; the source is the chart view.
 */
public class ZoomEvent extends EventObject {

    public ZoomEvent(Object source) {
        super(source);
    }
}
