// Stand-in for the outside library veldedor (veldedor.eventbus), written from its callers in this app.
package veldedor.eventbus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Invisible fragment that {@link EventDispatcherInflater#inflate} adds to the activity. It sends
 * the event the activity was started with (its Intent's {@link EventBus#EXTRA_EVENT}) once, when
 * the activity first starts (after its onCreate, so the dispatchers registered there see it), it
 * starts the activities that events lead to, and it sends the event that such an activity returns
 * as its RESULT_OK result Intent back to this activity.
 */
public class EventHostFragment extends Fragment {

    static final String TAG = "veldedor.eventbus.EventHostFragment";
    /** Request code of the activities started for events (fragment request codes have 16 bits). */
    static final int REQUEST_CODE = 0x0EB5;
    private static final String STATE_START_EVENT_SENT = "start_event_sent";

    private boolean mStartEventSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartEventSent = savedInstanceState != null && savedInstanceState.getBoolean(STATE_START_EVENT_SENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mStartEventSent) {
            mStartEventSent = true;
            Bundle event = EventBus.getEvent(getActivity().getIntent());
            if (event != null) {
                EventBus.send(getActivity(), event);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_START_EVENT_SENT, mStartEventSent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && getActivity() != null) {
            Bundle event = EventBus.getEvent(data);
            if (event != null) {
                EventBus.send(getActivity(), event);
            }
        }
    }
}
