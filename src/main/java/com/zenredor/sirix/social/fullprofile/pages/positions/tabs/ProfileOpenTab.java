/*
 * Tab that lists a profile's open trades. It supplies the open item and header layouts, and the
 * shared adapter draws its rows in TabType.OPEN mode, which fills the action, open price and P/L
 * columns.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.positions.TabType;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileOpenTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import java.util.ArrayList;
import java.util.Collections;

public class ProfileOpenTab extends AbstractProfileTab {

    public ProfileOpenTab(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public TabType getType() {
        return TabType.OPEN;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.open_positions);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.v_full_profile_open_tab_item;
    }

    @Override
    public int getHeaderResourceId() {
        return R.layout.v_full_profile_open_tab_header;
    }

    @Override
    public void setData(ProfileTradeDataObject profileTrades) {
        // The list starts empty, so a missing data object or a missing open-trade list still ends
        // in setAdapter, which shows the empty text.
        ArrayList<ProfileTrade> data = new ArrayList<>();
        if (null != profileTrades) {
            ArrayList<ProfileOpenTrade> profileOpenTrades = profileTrades.getProfileOpenTrades();
            if (null != profileOpenTrades) {
                // sort the trades before displaying
                Collections.sort(profileOpenTrades);
                data = new ArrayList<>(profileOpenTrades);
            }
        }
        setAdapter(data, TabType.OPEN);
    }
}
