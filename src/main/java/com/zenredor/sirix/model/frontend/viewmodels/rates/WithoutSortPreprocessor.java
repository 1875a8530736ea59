/*
 * Passes the very same list to the callback on the caller's thread without sorting; setSort is
 * ignored and getSort always returns 0.
 */
package com.zenredor.sirix.model.frontend.viewmodels.rates;

import veldedor.collections.ArrayListExt;

public class WithoutSortPreprocessor<E> implements ISortPreprocessor<E> {

	@Override
	public int getSort() {
		return 0;
	}

	@Override
	public void setSort(int sortDirection) {

	}

	@Override
	public void sort(ArrayListExt<E> data, OnSortListener<E> onSortListener) {
		onSortListener.onSortFinished(data);
	}


}
