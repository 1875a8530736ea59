package com.zenredor.sirix.positions.brief;

/**
 * The last item differs from the others
 */
public class LastItemDifferent<T> implements ViewTypeResolver<T> {
    /**
     * Type 1 is the last item, type 0 every other.
     */
    @Override public int getTypesCount() {
        return 2;
    }

    @Override public int getType(int position, int count, T t) {
        // With count 5, only position 4 returns 1; with count 0 no position matches.
        if (position == (count - 1)) {
            return 1;
		}

		return 0;
	}
}
