/*
 * Alternates row view types: even positions give 0, odd positions give 1.
 */
package com.zenredor.sirix.utils;

import veldedor.adapter.ViewTypeResolver;

public class EvenOddViewTypeResolver<D> implements ViewTypeResolver<D> {

    @Override
    public int getViewType(int position, D data) {
        return position % 2;
    }
}
