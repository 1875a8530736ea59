/*
 * Holds the profile pages, tells pages of a given type to load their data, and drops every page it
 * holds.
 */
package com.zenredor.sirix.social.fullprofile.pagefactory;

import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;

import java.util.List;

public interface PageContainer {

    List<Page<PageType>> getPages();

    void loadData(PageType pageType);

    void clear();
}
