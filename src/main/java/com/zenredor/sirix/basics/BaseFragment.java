/*
 * Base fragment that inflates an optional layout, reports creation and destruction to Monitoring,
 * and makes the floating footer visible when its view is created and on each resume. It sends
 * posted runnables to the fragment's view, or else the activity's decor view, or else the global
 * UI handler, whichever exists first. It flags the span of onStart so subclasses can detect calls
 * made during it, and asks the activity to rebuild the options menu afterwards. Options menus are
 * off by default, and subclasses fill them through the single-argument onCreateOptionsMenu.
 */
package com.zenredor.sirix.basics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.utils.ContractConstants;
import com.zenredor.sirix.monitoring.Monitoring;
import com.shamanland.fonticon.FontIconDrawable;

import veldedor.core.Global;
import veldedor.eventbus.EventBusFragment;
import veldedor.viewholder.ViewHolder;

public class BaseFragment extends EventBusFragment implements ContractConstants {
    
    @SuppressWarnings("unused")
    private static final String LOG_TAG = BaseFragment.class.getSimpleName();
    private boolean mInOnStart;


    /**
     * Zero means no layout of its own, and onCreateView then falls back to the superclass view.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected ViewHolder getViewHolder() {
        return ViewHolder.obtain(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitoring.fragmentCreated(this);
        // Registers the result of getFm under the FragmentManager class name as a custom service.
        putCustomService(FragmentManager.class.getName(), this.getFm());
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0
                ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search starts from the root view, so the footer is found anywhere in the window's
        // hierarchy, not only inside this fragment's view.
        View footerView = view.getRootView().findViewById(R.id.floating_footer);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        try {
            // The flag is cleared in finally, so it cannot stay true if super.onStart throws. It
            // is true only while super.onStart runs.
            mInOnStart = true;
            super.onStart();
        } finally {
            mInOnStart = false;
        }
        // Runs after the flag is cleared, so menu callbacks triggered by the rebuild see
        // isInOnStart as false.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPostResume runs on a later pass of the message queue, after this resume has finished.
        // The isResumed check skips it if the fragment was paused in the meantime.
        post(new Runnable() {
            @Override
            public void run() {
                if (isResumed())
                    onPostResume();
            }
        });
        View footerView = getView().getRootView().findViewById(R.id.floating_footer);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void onPostResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Monitoring.fragmentDestroyed(this);
    }

    protected boolean isInOnStart() {
        return mInOnStart;
    }

    /**
     * Final so that subclasses override the single-argument form, which gets no inflater.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        onCreateOptionsMenu(menu);
    }

    public void onCreateOptionsMenu(Menu menu) {
    }

    /**
     * Adds an action item that is always shown. Its icon is a font glyph: the text of the icon
     * string resource is drawn with the ic_actionbar drawable.
     */
    protected void addMenuItem(Menu menu, int itemId, int title, int icon) {
        MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        FontIconDrawable drawable = FontIconDrawable.inflate(getContext(), R.xml.ic_actionbar);
        drawable.setText(getString(icon));
        item.setIcon(drawable);
    }

    /**
     * Returns the fragment's view, else the activity's decor view, else null when there is no view
     * and no activity or window.
     */
    private View getViewForRunnable() {
        View view = getView();
        if (view == null) {
            Activity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    view = window.getDecorView();
                }
            }
        }
        return view;
    }

    @SuppressWarnings("unused")
    public void postDelayed(Runnable r, long delayMillis) {
        View view = getViewForRunnable();
        if (view != null) {
            view.postDelayed(r, delayMillis);
        } else {
            getUiHandler().postDelayed(r, delayMillis);
        }
    }

    public void post(Runnable r) {
        View view = getViewForRunnable();
        if (view != null) {
            view.post(r);
        } else {
            getUiHandler().post(r);
        }
    }

    @SuppressWarnings("unused")
    public void removeCallbacks(Runnable r) {
        // Only the target resolved at this moment is searched, so a runnable posted to the other
        // target is not removed.
        View view = getViewForRunnable();
        if (view != null) {
            view.removeCallbacks(r);
        } else {
            getUiHandler().removeCallbacks(r);
        }
    }

    @SuppressWarnings("unused")
    public void runInBackgroundThread(Runnable r) {
        getBgThread().post(r);
    }
    @SuppressWarnings("unused")
    public void runInUiThread(Runnable r) {
        getUiHandler().post(r);
    }

    protected static Handler getUiHandler() {
        return Global.getUiHandler();
    }

    protected static Handler getBgThread() {
        return Global.getBackgroundHandler();
    }

    /**
     * The preferences file is named after the runtime class, so each subclass gets its own file.
     */
    protected SharedPreferences getPrefs(){
        return Global.getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }
}
