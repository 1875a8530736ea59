// Stand-in for the outside library veldedor (veldedor.core.IoUtils), written from its callers in this app.
package veldedor.core;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes quietly: null is skipped and a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w("IoUtils", "close failed", e);
            }
        }
    }
}
