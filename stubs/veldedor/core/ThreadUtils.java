// Stand-in for the outside library veldedor (veldedor.core.ThreadUtils), written from its callers in this app.
package veldedor.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Starts a new looper thread (named after the given name, or a default name for null) and
     * returns a handler on it.
     */
    public static Handler newThread(String name) {
        return newThread(name, null);
    }

    /**
     * Starts a new looper thread and returns a handler on it whose messages go to the callback.
     */
    public static Handler newThread(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name != null ? name : "ThreadUtils");
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    /**
     * A new handler on the same thread as the given one, whose messages go to the callback.
     */
    public static Handler newHandler(Handler handler, Handler.Callback callback) {
        return new Handler(handler.getLooper(), callback);
    }

    /**
     * Handles a message whose obj is a Runnable by running it.
     */
    public enum ObjAsRunnableCallback implements Handler.Callback {
        INSTANCE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
                return true;
            }
            return false;
        }
    }
}
