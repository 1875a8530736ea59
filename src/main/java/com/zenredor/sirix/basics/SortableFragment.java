/*
 * Contract for fragments that report their sort column, column array id and direction.
 */
package com.zenredor.sirix.basics;

public interface SortableFragment {
    int getSortColumn();

    int getSortColumnsArrayId();

    boolean getSortDirection();
}
