// Stand-in for the outside library veldedor (veldedor.eventbus.EventBus), written from its callers in this app.
package veldedor.eventbus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import veldedor.customservice.CustomServiceResolver;

/**
 * Sends events (id resources {@code R.id.ev_...} with an optional data Bundle) to the
 * {@link EventDispatcher} that the context's {@link CustomServiceResolver} offers, normally the
 * activity's, as built by {@link EventDispatcherInflater} from its {@code R.xml.aed_...} file and
 * wrapped by the activity and its fragments.
 * <p>
 * A prepared event is one flat Bundle: the data's own keys plus the event id under
 * {@link #KEY_EVENT_ID}. Fragments shown for an event get it as their arguments. An Intent carries
 * a prepared event as a Bundle extra under {@link #EXTRA_EVENT}: the activity started for an event
 * gets it in its Intent and receives the event once it starts, and a result Intent built with
 * {@link #prepare(Context, int, Bundle)} is sent to the activity that started the finished one.
 */
public final class EventBus {

    private static final String LOG_TAG = "EventBus";

    /** Intent extra (a Bundle) holding a prepared event. */
    public static final String EXTRA_EVENT = "veldedor.eventbus.EVENT";
    /** Key of the event id inside a prepared event. */
    public static final String KEY_EVENT_ID = "veldedor.eventbus.EVENT_ID";

    private EventBus() {
    }

    public static boolean send(Context context, int eventId) {
        return send(context, eventId, null);
    }

    /**
     * Hands the event to the dispatcher of the context (the first context in its chain of
     * ContextWrappers that is a {@link CustomServiceResolver}, normally the activity).
     *
     * @return the dispatcher's answer; false when there is no dispatcher
     */
    public static boolean send(Context context, int eventId, Bundle data) {
        EventDispatcher dispatcher = findDispatcher(context);
        if (dispatcher == null) {
            Log.w(LOG_TAG, "No event dispatcher for " + context + ", event " + eventId + " dropped");
            return false;
        }
        return dispatcher.onNewEvent(eventId, data);
    }

    /**
     * Sends a prepared event (see {@link #prepare(int, Bundle)}); one without an id is dropped.
     */
    public static boolean send(Context context, Bundle event) {
        int eventId = getEventId(event);
        return eventId != 0 && send(context, eventId, extract(event));
    }

    public static Bundle prepare(int eventId) {
        return prepare(eventId, null);
    }

    /**
     * A new Bundle with the data's keys and the event id.
     */
    public static Bundle prepare(int eventId, Bundle data) {
        Bundle event = data != null ? new Bundle(data) : new Bundle();
        event.putInt(KEY_EVENT_ID, eventId);
        return event;
    }

    /**
     * An Intent carrying the prepared event, e.g. as an activity result; with a context it is kept
     * to that context's application package.
     */
    public static Intent prepare(Context context, int eventId, Bundle data) {
        Intent intent = new Intent();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra(EXTRA_EVENT, prepare(eventId, data));
        return intent;
    }

    /**
     * The data of a prepared event: a copy without the event id; null for null.
     */
    public static Bundle extract(Bundle event) {
        if (event == null) {
            return null;
        }
        Bundle data = new Bundle(event);
        data.remove(KEY_EVENT_ID);
        return data;
    }

    /**
     * The id of a prepared event; 0 for null or a Bundle without one.
     */
    public static int getEventId(Bundle event) {
        return event != null ? event.getInt(KEY_EVENT_ID, 0) : 0;
    }

    /**
     * The prepared event an Intent carries, or null.
     */
    static Bundle getEvent(Intent intent) {
        return intent != null ? intent.getBundleExtra(EXTRA_EVENT) : null;
    }

    private static EventDispatcher findDispatcher(Context context) {
        while (context != null) {
            if (context instanceof CustomServiceResolver) {
                Object service = ((CustomServiceResolver) context).getCustomService(EventDispatcher.class.getName());
                return service instanceof EventDispatcher ? (EventDispatcher) service : null;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
