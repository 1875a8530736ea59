/*
 * Sorts objects by a Comparable key that each subclass pulls out of them, in ascending or
 * descending order chosen at construction.
 */
package com.zenredor.sirix.model.backend.utils;

import java.util.Comparator;

/**
 * Default comparator for all objects that implement Comparable interface
 */
public abstract class DefaultComparator<T> implements Comparator<T> {
    private final boolean mAsc;

    public DefaultComparator(boolean ask) {
        mAsc = ask;
    }

    abstract public Comparable getComparable(final T object);

    @Override
    public int compare(final T lhs, final T rhs) {
        int result = 0;

        final Comparable lhsComparable = getComparable(lhs);
        final Comparable rhsComparable = getComparable(rhs);
        if(lhsComparable != null && rhsComparable != null) {
            // Descending order swaps the operands. If either key is null the result is 0, so such
            // items count as equal to everything.
            result = mAsc ?  lhsComparable.compareTo(rhsComparable)
                    : rhsComparable.compareTo(lhsComparable);
        }
        return result;
    }
}
