/*
 * Tab that lists a profile's closed trades. It supplies the close item and header layouts, and the
 * shared adapter draws its rows in TabType.CLOSE mode, which fills the action and P/L columns.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.positions.TabType;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileClosedTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import java.util.ArrayList;
import java.util.Collections;

public class ProfileCloseTab extends AbstractProfileTab {

    public ProfileCloseTab(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public TabType getType() {
        return TabType.CLOSE;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.closed_positions);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.v_full_profile_close_tab_item;
    }

    @Override
    public int getHeaderResourceId() {
        return R.layout.v_full_profile_close_tab_header;
    }

    @Override
    public void setData(ProfileTradeDataObject profileTrades) {
        // The list starts empty, so a null data object or a null closed-trade list still reaches
        // setAdapter and shows the empty text.
        ArrayList<ProfileTrade> data = new ArrayList<>();
        if (null != profileTrades) {
            ArrayList<ProfileClosedTrade> profileCloseTrades = profileTrades.getProfileCloseTrades();
            if (null != profileCloseTrades) {
                // sort the trades before displaying
                Collections.sort(profileCloseTrades);
                data = new ArrayList<>(profileCloseTrades);
            }
        }
        setAdapter(data, TabType.CLOSE);
    }
}
