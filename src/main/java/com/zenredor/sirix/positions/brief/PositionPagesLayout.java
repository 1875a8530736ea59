package com.zenredor.sirix.positions.brief;

/**
 * Maps a pager position to a page index so pages can appear in reverse order under RTL.
 */
public interface PositionPagesLayout {
    /**
     * count is the total number of pages.
     */
    int convertForRtl(int count, int position);
}
