// Stand-in for the outside library veldedor (veldedor.adapter.ViewTypeResolver), written from its callers in this app.
package veldedor.adapter;

/**
 * Tells an adapter which view type (and so which layout) an item uses.
 */
public interface ViewTypeResolver<D> {
    int getViewType(int position, D data);
}
