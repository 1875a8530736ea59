/*
 * Sorts instrument rates off the UI thread with a comparator chosen by the current sort code, then
 * delivers the sorted list on the UI thread. The sort code picks an entry in a static comparator
 * table. sort builds a new list from the input, sorts it on a single background thread and posts
 * the callback through the UI handler.
 */
package com.zenredor.sirix.model.frontend.viewmodels.rates;

import android.util.SparseArray;

import com.zenredor.sirix.model.backend.domain.InstrumentRate;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import veldedor.collections.ArrayListExt;
import veldedor.core.Global;

public class RateSortPreprocessor implements ISortPreprocessor<InstrumentRate> {

	public static final int SORT_BY_DEFAULT = 0;
	private static final String TAG = RateSortPreprocessor.class.getSimpleName();
	private final ExecutorService mExecutorService;
	private int mSort;

	/**
	 * Keys are the base sort codes for ascending order, and setting the sign bit selects
	 * descending. So SORT_BY_BID | Integer.MIN_VALUE (0x80000001) picks bid descending, and
	 * Integer.MIN_VALUE alone is name descending because SORT_BY_NAME is 0.
	 */
	private static final SparseArray<Comparator<InstrumentRate>> sComparators = new SparseArray<>();

	static {
		sComparators.put(SORT_BY_NAME, InstrumentRate.getNameAscComparator());
		sComparators.put(Integer.MIN_VALUE, InstrumentRate.getNameDescComparator());
		sComparators.put(SORT_BY_BID, InstrumentRate.getBidAscComparator());
		sComparators.put(SORT_BY_BID | Integer.MIN_VALUE, InstrumentRate.getBidDescComparator());
		sComparators.put(SORT_BY_ASK, InstrumentRate.getAskAscComparator());
		sComparators.put(SORT_BY_ASK | Integer.MIN_VALUE, InstrumentRate.getAskDescComparator());
	}

	public RateSortPreprocessor() {
		this(SORT_BY_DEFAULT);
	}

	public RateSortPreprocessor(int sort) {
		mSort = sort;
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public int getSort() {
		return mSort;
	}

	@Override
	public void setSort(int sort) {
		mSort = sort;
	}

	@Override
	public void sort(ArrayListExt<InstrumentRate> data,
			final OnSortListener<InstrumentRate> onSortListener) {
		final ArrayListExt<InstrumentRate> sortedArrayListExt = new ArrayListExt<InstrumentRate>(data);
		runInBackgroundThread(new Runnable() {
			@Override
			public void run() {
				// mSort is read when the task runs, not when sort was called, so a setSort in
				// between changes the order used.
				Collections.sort(sortedArrayListExt, sComparators.get(mSort));
				Global.getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						onSortListener.onSortFinished(sortedArrayListExt);
					}
				});
			}
		});
	}

	private Object finalizeGuard = new Object() {
		@Override
		protected void finalize() throws Throwable {
		}
	};

	private void runInBackgroundThread(Runnable runnable) {
		// Once the executor is shut down, the task is dropped and the listener is never called.
		if (!mExecutorService.isShutdown()) {
			mExecutorService.execute(runnable);
		}
	}
}
