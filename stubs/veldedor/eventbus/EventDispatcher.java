// Stand-in for the outside library veldedor (veldedor.eventbus.EventDispatcher), written from its callers in this app.
package veldedor.eventbus;

import android.os.Bundle;

/**
 * Receives the events sent with {@link EventBus}. Activities and fragments register one as their
 * custom service named {@code EventDispatcher.class.getName()}; a wrapper that does not handle an
 * event passes it on to the dispatcher it replaced.
 */
public abstract class EventDispatcher {

    /**
     * @param eventId the event, an id resource ({@code R.id.ev_...})
     * @param data    the event's data, may be null
     * @return whether the event was handled
     */
    public abstract boolean onNewEvent(int eventId, Bundle data);
}
