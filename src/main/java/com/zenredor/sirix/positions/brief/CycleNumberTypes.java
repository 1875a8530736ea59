/*
 * Assigns child view types by cycling over group positions, so all children of one group share a
 * type; with three types, group 4 gets type 1.
 */
package com.zenredor.sirix.positions.brief;

public class CycleNumberTypes<T> implements ViewTypeResolver<T> {

    private final int mTypesCount;

    public CycleNumberTypes(final int typesCount) {
        mTypesCount = typesCount;
    }

    @Override
    public int getTypesCount() {
        return mTypesCount;
    }

    @Override
    public int getType(int groupPosition, int childPosition, T data) {
        return groupPosition % mTypesCount;
    }

}
