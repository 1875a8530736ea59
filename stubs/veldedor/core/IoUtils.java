// Stand-in for the outside library veldedor (veldedor.core.IoUtils), written from its callers in this app.
package veldedor.core;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes quietly: null is skipped and a failure to close is only logged, also one a stream in use on another
     * thread throws (e.g. the rates stream closed to stop its reader).
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                Log.w("IoUtils", "close failed", e);
            }
        }
    }
}
