/*
 * Displays String items as text in a CarouselView, relying on the inherited layout map and
 * Parcelable support.
 */
package com.zenredor.sirix.widgets.carousel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextCarouselAdapter extends RecyclerViewAdapterExt<String, View>
{
	public static class ViewHolder extends CarouselView.ViewHolder
	{
		private final TextView name;

		public ViewHolder(View itemView, CarouselView carouselView)
		{
			super(itemView, carouselView);
			// Looks up the platform text1 view, which the default one-line list item layout
			// provides.
			name = (TextView)itemView.findViewById(android.R.id.text1);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The parent must be a CarouselView; the holder wires item clicks to it.
		return new ViewHolder(inflateLayout(parent, viewType), (CarouselView)parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder != null)
		{
			// Every holder here comes from onCreateViewHolder above, so this cast holds.
			ViewHolder viewHolder = (ViewHolder) holder;
			String data = getItem(position);
			viewHolder.name.setText(data);
		}
	}

	public TextCarouselAdapter()
	{}

	public TextCarouselAdapter(Parcel in)
	{
		super(in);
	}

	/**
	 * Rebuilds an adapter through the Parcel constructor, which reads the fields in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<TextCarouselAdapter> CREATOR = new Parcelable.Creator<TextCarouselAdapter>()
	{
		@Override
		public TextCarouselAdapter createFromParcel(Parcel in)
		{
			return new TextCarouselAdapter(in);
		}

		@Override
		public TextCarouselAdapter[] newArray(int size)
		{
			return new TextCarouselAdapter[size];
		}
	};
}
