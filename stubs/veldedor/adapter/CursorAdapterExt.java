// Stand-in for the outside library veldedor (veldedor.adapter.CursorAdapterExt), written from its callers in this app.
package veldedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * A cursor adapter whose rows are inflated from one layout and filled by a {@link ViewBinder}
 * that gets the cursor moved to the row.
 */
public class CursorAdapterExt<V extends View> extends CursorAdapter {

    private int mLayoutId;
    private ViewBinder<Cursor, V> mBinder;

    public CursorAdapterExt(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void setBinder(ViewBinder<Cursor, V> binder) {
        mBinder = binder;
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        V view = (V) LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        if (mBinder != null) {
            mBinder.onNewView(cursor.getPosition(), view);
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, Context context, Cursor cursor) {
        if (mBinder != null) {
            mBinder.onNewData(cursor.getPosition(), (V) view, cursor);
        }
    }
}
