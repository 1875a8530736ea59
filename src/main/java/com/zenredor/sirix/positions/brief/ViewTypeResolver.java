/*
 * Maps an item at a position to a view type and counts types.
 */
package com.zenredor.sirix.positions.brief;

public interface ViewTypeResolver<D> {
	int getType(int viewType, int position, D item);

	int getTypesCount();
}
