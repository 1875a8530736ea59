/*
 * Gives the first group view type 0 and every later group type 1, ignoring child position and
 * data.
 */
package com.zenredor.sirix.positions.brief;

public class FirstItemDifferent<T> implements ViewTypeResolver<T> {

    @Override
    public int getTypesCount() {
        return 2;
    }

    @Override
    public int getType(int groupPosition, int childPosition, T data) {
        return groupPosition != 0 ? 1 : 0;
    }

}
