// Stand-in for the outside library veldedor (veldedor.eventbus.EventBusFragment), written from its callers in this app.
package veldedor.eventbus;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import veldedor.app.FragmentExt;
import veldedor.customservice.CustomServiceResolver;

/**
 * A fragment with its own custom services. A service it has not registered is looked up in the
 * parent fragment and then in the activity, so a fragment that wraps the
 * {@link EventDispatcher} it finds in onCreate wraps the one of the level above. The activity's
 * dispatcher passes an event it routes to a fragment that is already shown to that fragment's own
 * dispatcher (see {@link EventDispatcherInflater}).
 */
public class EventBusFragment extends FragmentExt implements CustomServiceResolver {

    private final Map<String, Object> mCustomServices = new HashMap<>();

    public void putCustomService(String name, Object service) {
        mCustomServices.put(name, service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCustomService(String name) {
        Object service = mCustomServices.get(name);
        if (service == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof CustomServiceResolver) {
                service = ((CustomServiceResolver) parent).getCustomService(name);
            } else {
                Activity activity = getActivity();
                if (activity instanceof CustomServiceResolver) {
                    service = ((CustomServiceResolver) activity).getCustomService(name);
                }
            }
        }
        return (T) service;
    }

    /**
     * The service this fragment registered itself, without looking further up.
     */
    Object getOwnCustomService(String name) {
        return mCustomServices.get(name);
    }
}
