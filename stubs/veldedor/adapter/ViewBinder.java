// Stand-in for the outside library veldedor (veldedor.adapter.ViewBinder), written from its callers in this app.
package veldedor.adapter;

import android.view.View;

/**
 * Fills the item views an adapter makes: {@link #onNewView} once for each view it inflates, then
 * {@link #onNewData} every time the view shows an item.
 *
 * @param <D> the item type
 * @param <V> the item view type
 */
public interface ViewBinder<D, V extends View> {
    void onNewView(int position, V view);

    void onNewData(int position, V view, D data);
}
