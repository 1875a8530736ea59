// Stand-in for the outside library veldedor (veldedor.adapter.AdapterExt), written from its callers in this app.
package veldedor.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import veldedor.collections.Indexed;
import veldedor.core.ParcelUtils;

/**
 * A list adapter over an {@link Indexed}: each item view is inflated from the layout of its view
 * type (type 0 unless a {@link ViewTypeResolver} says otherwise) and filled by the
 * {@link ViewBinder}. Parcelable, so its data, binder, resolver and layouts can be kept in a saved
 * state when they are Parcelable or Serializable themselves.
 */
public class AdapterExt<D, V extends View> extends BaseAdapter implements IAdapter<D, V>, Parcelable {

    private Indexed<D> mData;
    private ViewBinder<D, V> mBinder;
    private ViewTypeResolver<D> mViewTypeResolver;
    private SparseIntArray mLayoutIds;

    public AdapterExt() {
        mLayoutIds = new SparseIntArray();
    }

    @SuppressWarnings("unchecked")
    protected AdapterExt(Parcel in) {
        // Read in the order writeToParcel writes.
        ClassLoader cl = getClass().getClassLoader();
        mData = (Indexed<D>) ParcelUtils.readParcelableOrSerializable(in, cl);
        mBinder = (ViewBinder<D, V>) ParcelUtils.readParcelableOrSerializable(in, cl);
        mViewTypeResolver = (ViewTypeResolver<D>) ParcelUtils.readParcelableOrSerializable(in, cl);
        mLayoutIds = ParcelUtils.readSparseIntArray(in);
        if (mLayoutIds == null) {
            mLayoutIds = new SparseIntArray();
        }
    }

    public Indexed<D> getData() {
        return mData;
    }

    public void setData(Indexed<D> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void setLayoutId(int layoutId) {
        putLayoutId(0, layoutId);
    }

    @Override
    public void putLayoutId(int viewType, int layoutId) {
        mLayoutIds.put(viewType, layoutId);
        notifyDataSetChanged();
    }

    @Override
    public void setBinder(ViewBinder<D, V> binder) {
        mBinder = binder;
        notifyDataSetChanged();
    }

    @Override
    public void setViewTypeResolver(ViewTypeResolver<D> resolver) {
        mViewTypeResolver = resolver;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public D getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (int i = 0; i < mLayoutIds.size(); i++) {
            count = Math.max(count, mLayoutIds.keyAt(i) + 1);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeResolver != null ? mViewTypeResolver.getViewType(position, getItem(position)) : 0;
    }

    /**
     * Reuses convertView when given; otherwise inflates the layout of the item's view type and
     * lets the binder set it up. The binder then fills the view with the item.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V view;
        if (convertView == null) {
            int layoutId = mLayoutIds.get(getItemViewType(position));
            if (layoutId == 0) {
                throw new IllegalStateException("No layout for view type " + getItemViewType(position));
            }
            view = (V) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            if (mBinder != null) {
                mBinder.onNewView(position, view);
            }
        } else {
            view = (V) convertView;
        }
        if (mBinder != null) {
            mBinder.onNewData(position, view, getItem(position));
        }
        return view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableOrSerializable(dest, flags, mData);
        ParcelUtils.writeParcelableOrSerializable(dest, flags, mBinder);
        ParcelUtils.writeParcelableOrSerializable(dest, flags, mViewTypeResolver);
        ParcelUtils.writeSparseIntArray(dest, mLayoutIds);
    }
}
