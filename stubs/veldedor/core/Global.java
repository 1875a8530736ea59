// Stand-in for the outside library veldedor (veldedor.core.Global), written from its callers in this app.
package veldedor.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide access to the application context and its resources, a handler on the UI thread, a
 * handler on one shared background thread, and the singletons the application registers by class.
 * The Application calls {@link #init(Context)} first and then {@link #putSingleton(Class, Object)}
 * for each singleton it offers.
 */
public final class Global {

    private static volatile Context sContext;
    private static volatile Handler sUiHandler;
    private static volatile Handler sBackgroundHandler;
    private static final Map<Class<?>, Object> sSingletons = new ConcurrentHashMap<>();

    private Global() {
    }

    /**
     * Keeps the application context of the given context; a later call replaces it.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("Global.init(Context) has not been called");
        }
        return context;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * A handler on the main looper.
     */
    public static Handler getUiHandler() {
        Handler handler = sUiHandler;
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            synchronized (Global.class) {
                handler = sUiHandler;
                if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
                    handler = new Handler(Looper.getMainLooper());
                    sUiHandler = handler;
                }
            }
        }
        return handler;
    }

    /**
     * A handler on one shared background thread, started on first use (and again if it has ended).
     */
    public static Handler getBackgroundHandler() {
        Handler handler = sBackgroundHandler;
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            synchronized (Global.class) {
                handler = sBackgroundHandler;
                if (handler == null || !handler.getLooper().getThread().isAlive()) {
                    HandlerThread thread = new HandlerThread("Global.background");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    sBackgroundHandler = handler;
                }
            }
        }
        return handler;
    }

    /**
     * Registers the singleton read by {@link #getSingleton(Class)} under the given class; a later
     * call for the same class replaces it, and a null value removes it.
     */
    public static <T> void putSingleton(Class<T> key, T value) {
        if (value == null) {
            sSingletons.remove(key);
        } else {
            sSingletons.put(key, key.cast(value));
        }
    }

    /**
     * The singleton registered under the class; an unregistered class is an error.
     */
    public static <T> T getSingleton(Class<T> key) {
        Object value = sSingletons.get(key);
        if (value == null) {
            throw new IllegalStateException("No singleton registered for " + key.getName());
        }
        return key.cast(value);
    }
}
