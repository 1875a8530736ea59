// Stand-in for the outside library veldedor (veldedor.eventbus.EventDispatcherInflater), written from its callers in this app.
package veldedor.eventbus;

import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import veldedor.app.FragmentExt;

/**
 * Builds an activity's {@link EventDispatcher} from its dispatcher file {@code res/xml/aed_*.xml}:
 * <pre>
 * &lt;event-dispatcher&gt;
 *     &lt;activity event="@+id/ev_home" class="com.example.MainActivity"/&gt;
 *     &lt;fragment event="@+id/ev_login" class=".login.LoginFragment" container="@+id/container" tag="login"/&gt;
 * &lt;/event-dispatcher&gt;
 * </pre>
 * One child per event id (a class name starting with "." gets the package name in front):
 * <ul>
 * <li>{@code activity}: the event starts that activity with the prepared event in its Intent
 * ({@link EventBus#EXTRA_EVENT}); the started activity receives the event when it starts, and the
 * event its RESULT_OK result Intent carries is sent back to this activity.</li>
 * <li>{@code fragment}: the event shows that fragment in the container view (replacing what is
 * there), with the prepared event as its arguments, under the tag. If the fragment found under the
 * tag (or in the container when there is no tag) is already one of that class, the event goes to
 * that fragment's own dispatcher instead (handled when it has none).</li>
 * </ul>
 * An event the file does not name is offered to the fragments in front: to the own dispatcher of
 * each added, not hidden {@link EventBusFragment} of the activity, parents before the fragments
 * nested in them, until one handles it. An event this dispatcher is already routing (a fragment's
 * dispatcher passing it back up to the activity) is not handled again.
 */
public final class EventDispatcherInflater {

    private EventDispatcherInflater() {
    }

    /**
     * Reads the dispatcher file and returns its dispatcher. Call it after the activity's
     * super.onCreate: it also adds the activity's {@link EventHostFragment}.
     */
    public static EventDispatcher inflate(FragmentActivity activity, int xmlResId) {
        SparseArray<Route> routes = new SparseArray<>();
        XmlResourceParser parser = activity.getResources().getXml(xmlResId);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
                    continue;
                }
                String element = parser.getName();
                int eventId = parser.getAttributeResourceValue(null, "event", 0);
                String className = toClassName(activity, parser.getAttributeValue(null, "class"));
                if (eventId == 0 || className == null) {
                    throw new IllegalArgumentException(parser.getPositionDescription()
                            + ": <" + element + "> needs event and class");
                }
                if ("activity".equals(element)) {
                    routes.put(eventId, new Route(className, 0, null));
                } else if ("fragment".equals(element)) {
                    int containerId = parser.getAttributeResourceValue(null, "container", 0);
                    if (containerId == 0) {
                        throw new IllegalArgumentException(parser.getPositionDescription()
                                + ": <fragment> needs a container");
                    }
                    routes.put(eventId, new Route(className, containerId, parser.getAttributeValue(null, "tag")));
                } else {
                    throw new IllegalArgumentException(parser.getPositionDescription()
                            + ": unknown element <" + element + ">");
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read event dispatcher file "
                    + activity.getResources().getResourceName(xmlResId), e);
        } finally {
            parser.close();
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(EventHostFragment.TAG) == null) {
            fm.beginTransaction().add(new EventHostFragment(), EventHostFragment.TAG).commit();
        }
        return new XmlEventDispatcher(activity, routes);
    }

    /**
     * The class name at the index of a string array, with the package name put in front of one
     * that starts with "."; null for an empty entry.
     */
    public static String readClass(FragmentActivity activity, TypedArray array, int index) {
        return toClassName(activity, array.getString(index));
    }

    private static String toClassName(FragmentActivity activity, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        name = name.trim();
        return name.startsWith(".") ? activity.getPackageName() + name : name;
    }

    private static final class Route {
        final String mClassName;
        /** 0 for an activity. */
        final int mContainerId;
        final String mTag;

        Route(String className, int containerId, String tag) {
            mClassName = className;
            mContainerId = containerId;
            mTag = tag;
        }
    }

    private static final class XmlEventDispatcher extends EventDispatcher {
        private final FragmentActivity mActivity;
        private final SparseArray<Route> mRoutes;
        private final Set<Integer> mRouting = new HashSet<>();

        XmlEventDispatcher(FragmentActivity activity, SparseArray<Route> routes) {
            mActivity = activity;
            mRoutes = routes;
        }

        @Override
        public boolean onNewEvent(int eventId, Bundle data) {
            if (!mRouting.add(eventId)) {
                return false;
            }
            try {
                Route route = mRoutes.get(eventId);
                if (route == null) {
                    return offerToFragments(mActivity.getSupportFragmentManager(), eventId, data);
                }
                return route.mContainerId == 0
                        ? startActivity(route, eventId, data)
                        : showFragment(route, eventId, data);
            } finally {
                mRouting.remove(eventId);
            }
        }

        private static boolean offerToFragments(FragmentManager fm, int eventId, Bundle data) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment == null || !fragment.isAdded() || fragment.isHidden() || fragment.isRemoving()) {
                    continue;
                }
                if (fragment instanceof EventBusFragment) {
                    Object dispatcher = ((EventBusFragment) fragment).getOwnCustomService(EventDispatcher.class.getName());
                    if (dispatcher instanceof EventDispatcher && ((EventDispatcher) dispatcher).onNewEvent(eventId, data)) {
                        return true;
                    }
                }
                if (fragment instanceof FragmentExt && offerToFragments(((FragmentExt) fragment).getFm(), eventId, data)) {
                    return true;
                }
            }
            return false;
        }

        private boolean startActivity(Route route, int eventId, Bundle data) {
            Intent intent = EventBus.prepare(mActivity, eventId, data).setClassName(mActivity, route.mClassName);
            Fragment host = mActivity.getSupportFragmentManager().findFragmentByTag(EventHostFragment.TAG);
            if (host != null && host.isAdded()) {
                host.startActivityForResult(intent, EventHostFragment.REQUEST_CODE);
            } else {
                // Host not attached yet: the activity still starts, but its result is not sent back.
                mActivity.startActivity(intent);
            }
            return true;
        }

        private boolean showFragment(Route route, int eventId, Bundle data) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            Fragment shown = route.mTag != null ? fm.findFragmentByTag(route.mTag) : fm.findFragmentById(route.mContainerId);
            if (shown != null && !shown.isRemoving() && shown.getClass().getName().equals(route.mClassName)) {
                Object dispatcher = shown instanceof EventBusFragment
                        ? ((EventBusFragment) shown).getOwnCustomService(EventDispatcher.class.getName())
                        : null;
                return !(dispatcher instanceof EventDispatcher)
                        || ((EventDispatcher) dispatcher).onNewEvent(eventId, data);
            }
            Fragment fragment = Fragment.instantiate(mActivity, route.mClassName, EventBus.prepare(eventId, data));
            fm.beginTransaction()
                    .replace(route.mContainerId, fragment, route.mTag)
                    .commitAllowingStateLoss();
            return true;
        }
    }
}
