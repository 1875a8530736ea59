// Stand-in for the outside library veldedor (veldedor.adapter.IAdapter), written from its callers in this app.
package veldedor.adapter;

import android.view.View;

/**
 * An adapter configured with item layouts per view type, a view type resolver and a binder.
 */
public interface IAdapter<D, V extends View> {
    /**
     * The layout of view type 0.
     */
    void setLayoutId(int layoutId);

    void putLayoutId(int viewType, int layoutId);

    void setBinder(ViewBinder<D, V> binder);

    void setViewTypeResolver(ViewTypeResolver<D> resolver);
}
