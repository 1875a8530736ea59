// Stand-in for the outside library veldedor (veldedor.core.ContextOwner), written from its callers in this app.
package veldedor.core;

import android.content.Context;

/**
 * Something that can hand out the context it lives in.
 */
public interface ContextOwner {
    Context getContext();
}
