// Stand-in for the outside library veldedor (veldedor.app.FragmentExt), written from its callers in this app.
package veldedor.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base fragment whose {@link #getFm()} is the manager of the fragments nested in it.
 */
public class FragmentExt extends Fragment {

    public FragmentManager getFm() {
        return getChildFragmentManager();
    }
}
