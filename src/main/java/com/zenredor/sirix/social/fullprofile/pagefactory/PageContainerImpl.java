/*
 * Builds the four profile pages once in the constructor, all sharing the same context, root view
 * and nickname. The list it keeps is handed out as-is by getPages. Data loading is delegated to
 * the pages selected by type, and clear empties that shared list.
 */
package com.zenredor.sirix.social.fullprofile.pagefactory;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pages.Page;
import com.zenredor.sirix.social.fullprofile.pages.PageType;
import com.zenredor.sirix.social.fullprofile.pages.community.CommunityPage;
import com.zenredor.sirix.social.fullprofile.pages.portfolio.PortfolioPage;
import com.zenredor.sirix.social.fullprofile.pages.positions.PositionsPage;
import com.zenredor.sirix.social.fullprofile.pages.stream.StreamPage;

import java.util.ArrayList;
import java.util.List;

public class PageContainerImpl implements PageContainer {

    /**
     * This list object is returned by getPages, so clear() also empties it for any holder of that
     * reference.
     */
    private final List<Page<PageType>> mPageList;

    public PageContainerImpl(Context context, ViewGroup rootView, String nickname) {
        mPageList = getList(context, rootView, nickname);
    }

    @Override
    public List<Page<PageType>> getPages() {
        return mPageList;
    }

    /**
     * The order pages are added here is not their order on screen: the pager asks PageOrderManager
     * for the type at each position and looks up the page.
     */
    private List<Page<PageType>> getList(Context context, ViewGroup rootView, String nickname) {

        Page<PageType> streamPage = new StreamPage(context, rootView, nickname);
        Page<PageType> positionsPage = new PositionsPage(context, rootView, nickname);
        Page<PageType> portfolioPage = new PortfolioPage(context, rootView, nickname);
        // The community page alone gets the direction, as true when the layout is LTR.
        Page<PageType> communityPage = new CommunityPage(context, rootView, nickname, FullProfileUtils.getMode() == Mode.LTR);

        List<Page<PageType>> list = new ArrayList<>();
        list.add(streamPage);
        list.add(positionsPage);
        list.add(portfolioPage);
        list.add(communityPage);

        return list;
    }

    /**
     * Every page whose type matches is told to load; if no page matches, nothing happens.
     */
    @Override
    public void loadData(PageType pageType) {
        for (Page<PageType> page : mPageList) {
            if (page.getType() == pageType) {
                page.loadData();
            }
        }
    }

    @Override
    public void clear() {
        mPageList.clear();
    }
}
