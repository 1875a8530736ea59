/*
 * A generic RecyclerView adapter holding an Indexed data list, a map from view type to layout
 * resource, and an optional ViewTypeResolver. Setters swap this state and call
 * notifyDataSetChanged. inflateLayout picks the layout for a view type, while subclasses create
 * and bind their own view holders. The state can be written to a Parcel and restored from one.
 */
package com.zenredor.sirix.widgets.carousel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import veldedor.adapter.IAdapter;
import veldedor.adapter.ViewBinder;
import veldedor.adapter.ViewTypeResolver;
import veldedor.collections.Indexed;
import veldedor.collections.IndexedIterator;
import veldedor.core.ParcelUtils;

public abstract class RecyclerViewAdapterExt<D, V extends View> extends RecyclerView.Adapter implements IAdapter<D, V>, Iterable<D>, Parcelable
{

	private Indexed<D> mData;
	private SparseIntArray mLayoutId;
	private ViewTypeResolver<D> mViewTypeResolver;

	protected V inflateLayout(ViewGroup parent, int viewType)
	{
		// A view type with no entry makes SparseIntArray.get return 0. The inflated root is cast
		// to V without a check.
		return (V) LayoutInflater.from(parent.getContext()).inflate(mLayoutId.get(viewType), parent, false);
	}

	@Override
	public int getItemCount()
	{
		return mData != null ? mData.size() : 0;
	}

	public RecyclerViewAdapterExt()
	{
		mLayoutId = new SparseIntArray();
		// View type 0 defaults to the platform one-line list item, the type used when no resolver
		// is set.
		mLayoutId.put(0, android.R.layout.simple_list_item_1);
	}

	public Indexed<D> getData()
	{
		return mData;
	}

	public void setData(Indexed<D> data)
	{
		mData = data;
		notifyDataSetChanged();
	}

    @Override
    public void setBinder(ViewBinder<D, V> viewBinder)
    {
        // Binding belongs to the subclasses' onBindViewHolder, so a ViewBinder is always refused.
        throw new UnsupportedOperationException();
    }

	@Override
	public void setViewTypeResolver(ViewTypeResolver<D> viewTypeResolver)
	{
		mViewTypeResolver = viewTypeResolver;
		notifyDataSetChanged();
	}

	@Override
	public void setLayoutId(int layoutId)
	{
		putLayoutId(0, layoutId);
	}

	@Override
	public void putLayoutId(int viewType, int layoutId)
	{
		mLayoutId.put(viewType, layoutId);
		notifyDataSetChanged();
	}

	@Override
	public Iterator<D> iterator()
	{
		return new IndexedIterator<D>(mData);
	}

	public D getItem(int position)
	{
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public int getItemViewType(int position)
	{
		int viewType;
		if (mViewTypeResolver != null)
		{
			viewType = mViewTypeResolver.getViewType(position, getItem(position));
		}
		else
		{
			// Without a resolver, every item gets the superclass default type 0, which maps to the
			// layout stored under key 0.
			viewType = super.getItemViewType(position);
		}
		return viewType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The field order here must match the order read back in the Parcel constructor.
		ParcelUtils.writeParcelableOrSerializable(out, flags, mData);
		ParcelUtils.writeParcelableOrSerializable(out, flags, mViewTypeResolver);
		ParcelUtils.writeSparseIntArray(out, mLayoutId);
	}

	@SuppressWarnings("unchecked")
	protected RecyclerViewAdapterExt(Parcel in)
	{
		// Uses the concrete subclass's class loader to resolve the stored data and resolver types.
		ClassLoader cl = getClass().getClassLoader();
		mData = (Indexed<D>) ParcelUtils.readParcelableOrSerializable(in, cl);
		mViewTypeResolver = (ViewTypeResolver<D>) ParcelUtils.readParcelableOrSerializable(in, cl);
		mLayoutId = ParcelUtils.readSparseIntArray(in);
	}
}
