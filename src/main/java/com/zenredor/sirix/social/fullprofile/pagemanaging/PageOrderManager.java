/*
 * Converts between page types and pager positions for a given direction, lists types in direction
 * order, counts them and accepts new types.
 */
package com.zenredor.sirix.social.fullprofile.pagemanaging;

import com.zenredor.sirix.social.fullprofile.Mode;

import java.util.List;

public interface PageOrderManager<T> {

    int getPosition(T type, Mode mode);

    T getPageType(int position, Mode mode);

    List<T> getPageTypes(Mode mode);

    int getPageCount();

    void addPageType(T type);
}
