/*
 * Mirrors an index: size 3, position 0 gives 2.
 */
package com.zenredor.sirix.positions.brief;

public class RtlPositionPagesLayout implements PositionPagesLayout {

	@Override
	public int convertForRtl(int size, int position) {
		return size - position - 1;
	}
}
