// Stand-in for the outside library veldedor (veldedor.toaster.Toaster), written from its callers in this app.
package veldedor.toaster;

import android.os.Looper;
import android.widget.Toast;

import veldedor.core.Global;

public final class Toaster {

    private Toaster() {
    }

    /**
     * Shows the string resource as a short toast on the UI thread, from any thread.
     */
    public static void toast(final int stringResId) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global.getContext(), stringResId, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            Global.getUiHandler().post(show);
        }
    }
}
