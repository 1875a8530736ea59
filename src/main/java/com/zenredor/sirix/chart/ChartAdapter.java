package com.zenredor.sirix.chart;

import android.os.Parcel;
import android.os.Parcelable;

import org.achartengine.model.CandleStickSeries;

import veldedor.collections.Indexed;

/**
 * Holds candlestick data in an achartengine CandleStickSeries and notifies one optional observer
 * after each change. setData and clear report onDataChanged, add reports onLastCandleAdded and
 * setLast reports onLastCandleUpdated. As a Parcelable it writes the candle count, then each
 * candle's time, low, high, open and close, and rebuilds the series by reading them back in that
 * same order; the observer is not parceled.
 */
public class ChartAdapter implements Parcelable {

	private final CandleStickSeries mSeries = new CandleStickSeries();

	private ChartAdapterObserver mObserver;

	public ChartAdapter() {
	}
	
	public void setDataSetObserver(ChartAdapterObserver observer) {
		mObserver = observer;
	}
	
	private void notifyDataSetChanged(boolean fit) {
		// The field is read into a local once, so the null check and the call use the same
		// observer.
		ChartAdapterObserver observer = mObserver;
		if (observer != null) {
			observer.onDataChanged(fit);
		}
	}

	private void notifyLastCandleAdded() {
		ChartAdapterObserver observer = mObserver;
		if (observer != null) {
			observer.onLastCandleAdded();
		}
	}

	private void notifyLastCandleUpdated() {
		ChartAdapterObserver observer = mObserver;
		if (observer != null) {
			observer.onLastCandleUpdated();
		}
	}

	public void setData(Indexed<? extends ChartItem> list, boolean fit) {
		// Replaces all candles; the fit flag goes to the observer unchanged.
		mSeries.clear();

		int count = list.size();
		ChartItem item;
		for (int i = 0; i < count; ++i) {
			item = list.get(i);
			mSeries.add(item.getTime(), item.getLow(), item.getHigh(), item.getOpen(), item.getClose());
		}
		notifyDataSetChanged(fit);
	}

	public void add(ChartItem item) {
		mSeries.add(item.getTime(), item.getLow(), item.getHigh(), item.getOpen(), item.getClose());
		notifyLastCandleAdded();
	}

	public void setLast(ChartItem item) {
		int count = mSeries.getItemCount();
		// On an empty series this does nothing and sends no notification; otherwise the last
		// candle's prices are replaced and its time is kept.
		if (count >= 1) {
			mSeries.set(count - 1, item.getLow(), item.getHigh(), item.getOpen(), item.getClose());
			notifyLastCandleUpdated();
		}
	}

	public void clear() {
		mSeries.clear();
		notifyDataSetChanged(true);
	}

	protected CandleStickSeries getSeries() {
		return mSeries;
	}

	public int getCount() {
		return mSeries.getItemCount();
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		final int n = mSeries.getItemCount();
		out.writeInt(n);

		for (int i = 0; i < n; ++i) {
			out.writeLong(mSeries.getTime(i));
			out.writeDouble(mSeries.getLow(i));
			out.writeDouble(mSeries.getHigh(i));
			out.writeDouble(mSeries.getOpen(i));
			out.writeDouble(mSeries.getClose(i));
		}
	}

	protected ChartAdapter(Parcel in) {
		this();

		// A single item is reused for every candle because add copies its values into the series;
		// no observer is set yet, so these adds notify nobody.
		SimpleChartItem tmpChartItem = new SimpleChartItem();

		final int n = in.readInt();
		for (int i = 0; i < n; ++i) {
			tmpChartItem.setTime(in.readLong());
			tmpChartItem.setLow(in.readDouble());
			tmpChartItem.setHigh(in.readDouble());
			tmpChartItem.setOpen(in.readDouble());
			tmpChartItem.setClose(in.readDouble());
			add(tmpChartItem);
		}
	}

	public static final Creator<ChartAdapter> CREATOR = new Creator<ChartAdapter>() {
		@Override
		public ChartAdapter createFromParcel(Parcel in) {
			return new ChartAdapter(in);
		}

		@Override
		public ChartAdapter[] newArray(int size) {
			return new ChartAdapter[size];
		}
	};

}
