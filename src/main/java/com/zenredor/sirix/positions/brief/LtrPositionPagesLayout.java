/*
 * Left-to-right layout: page positions pass through unchanged, whatever the count.
 */
package com.zenredor.sirix.positions.brief;

public class LtrPositionPagesLayout implements PositionPagesLayout {
	@Override
	public int convertForRtl(int count, int position) {
		return position;
	}
}
