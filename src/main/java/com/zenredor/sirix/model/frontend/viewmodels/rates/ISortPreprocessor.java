/*
 * Contract for sorting a list of items by a selectable integer sort code and handing the sorted
 * result to a callback.
 */
package com.zenredor.sirix.model.frontend.viewmodels.rates;

import veldedor.collections.ArrayListExt;

public interface ISortPreprocessor<E> {
	int SORT_BY_NAME = 0;
	int SORT_BY_BID = 1;
	int SORT_BY_ASK = 2;

	int getSort();

	void setSort(int sortDirection);

	void sort(ArrayListExt<E> data, OnSortListener<E> onSortListener);

	interface OnSortListener<E> {
		void onSortFinished(ArrayListExt<E> sortedCopy);
	}
}
