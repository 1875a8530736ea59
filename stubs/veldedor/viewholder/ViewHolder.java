// Stand-in for the outside library veldedor (veldedor.viewholder.ViewHolder), written from its callers in this app.
package veldedor.viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds views under a root view by id and remembers each one it found.
 */
public class ViewHolder {

    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<>();

    protected ViewHolder(View root) {
        mRoot = root;
    }

    /**
     * A holder for the root view; a null root gives a holder that finds nothing.
     */
    public static ViewHolder obtain(View root) {
        return new ViewHolder(root);
    }

    /**
     * The view with the id under the root (the root itself if it has the id), or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null && mRoot != null) {
            view = mRoot.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (T) view;
    }
}
