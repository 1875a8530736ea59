/*
 * Tab that lists a profile's pending orders. It supplies the pending item and header layouts, and
 * the shared adapter draws its rows in TabType.PENDING mode, which fills an order-kind column and
 * a price column.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs;

import android.content.Context;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.positions.TabType;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfilePendingTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTradeDataObject;

import java.util.ArrayList;
import java.util.Collections;

public class ProfilePendingTab extends AbstractProfileTab {

    public ProfilePendingTab(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public TabType getType() {
        return TabType.PENDING;
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.pending_orders);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.v_full_profile_pending_tab_item;
    }

    @Override
    public int getHeaderResourceId() {
        return R.layout.v_full_profile_pending_tab_header;
    }

    @Override
    public void setData(ProfileTradeDataObject profileTrades) {
        // The list starts empty, so a null data object or a null pending list still reaches
        // setAdapter, which hides the progress bar and shows the empty text.
        ArrayList<ProfileTrade> data = new ArrayList<>();
        if (null != profileTrades) {
            ArrayList<ProfilePendingTrade> profilePendingTrades = profileTrades.getProfilePendingTrades();
            if (null != profilePendingTrades) {
                // sort the trades before displaying
                Collections.sort(profilePendingTrades);
                data = new ArrayList<>(profilePendingTrades);
            }
        }
        setAdapter(data, TabType.PENDING);
    }
}
