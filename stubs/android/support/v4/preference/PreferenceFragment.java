// Stand-in for the PreferenceFragment backport (android.support.v4.preference), a support-library
// Fragment that shows a framework preference screen; written from the app's callers.
package android.support.v4.preference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows a hierarchy of framework preferences as a list. The framework's PreferenceManager offers no
 * public way to be made for, or to take a screen from, anything but its own PreferenceFragment, so
 * its hidden constructor and methods are reached by reflection.
 */
public class PreferenceFragment extends Fragment {

    /** The first request code the preference manager hands to preferences that start activities. */
    private static final int FIRST_REQUEST_CODE = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mBindPreferences = new Runnable() {
        @Override
        public void run() {
            bindPreferences();
        }
    };

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    private boolean mHavePrefs;
    private boolean mInitDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = newPreferenceManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        return list;
    }

    /**
     * savedInstanceState is only passed to super here and no preference state is restored from it,
     * unlike the framework's PreferenceFragment, which restores the screen's saved hierarchy state
     * at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList = (ListView) getView();
        mInitDone = true;
        if (mHavePrefs) {
            bindPreferences();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        call("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mBindPreferences);
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        call("dispatchActivityDestroy", new Class<?>[0]);
    }

    /**
     * The manager of this fragment's preferences; it finds them by key.
     */
    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    /**
     * Inflates the preferences of the XML resource and adds them to the shown screen.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                new Class<?>[] { android.content.Context.class, int.class, PreferenceScreen.class },
                getActivity(), preferencesResId, getPreferenceScreen());
        setPreferenceScreen(screen);
    }

    private PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    private void setPreferenceScreen(PreferenceScreen screen) {
        Boolean changed = (Boolean) call("setPreferences", new Class<?>[] { PreferenceScreen.class }, screen);
        if (changed && screen != null) {
            mHavePrefs = true;
            if (mInitDone) {
                mHandler.removeCallbacks(mBindPreferences);
                mHandler.post(mBindPreferences);
            }
        }
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && mList != null) {
            screen.bind(mList);
        }
    }

    private static PreferenceManager newPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, FIRST_REQUEST_CODE);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager cannot be made on this platform", e);
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager." + name + " is not on this platform", e);
        }
    }
}
