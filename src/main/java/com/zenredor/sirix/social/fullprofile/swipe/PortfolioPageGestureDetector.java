/*
 * Builds a swipe detector for the portfolio page, with both neighbour indices left at -1 and no
 * page-order lookup.
 */
package com.zenredor.sirix.social.fullprofile.swipe;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class PortfolioPageGestureDetector extends BasePageGestureDetector {

    public PortfolioPageGestureDetector(Context context, ViewPager viewPager) {
        this.initGestureDetector(context, viewPager);
    }

}
