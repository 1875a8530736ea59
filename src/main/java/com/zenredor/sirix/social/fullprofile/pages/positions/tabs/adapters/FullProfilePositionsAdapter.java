/*
 * List adapter that draws one row per ProfileTrade for a positions tab. It inflates the item
 * layout chosen by the tab and fills the row's columns according to the tab type. Column 1 and the
 * icon show the instrument for every tab. The remaining columns show action, open price and P/L
 * for open trades; action and P/L for closed trades; and order kind and price for pending orders.
 * Text and colours for these columns come from ProfileTabUtils.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.positions.TabType;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileClosedTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileOpenTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfilePendingTrade;
import com.zenredor.sirix.v2.DataObjects.Social.positions.ProfileTrade;
import com.zenredor.sirix.view.TwoColorsTextView;

import java.util.ArrayList;

public class FullProfilePositionsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Every element must be of the trade subclass that matches mTabType, because getView casts
     * each item according to the tab type.
     */
    private ArrayList<ProfileTrade> mData;
    private TabType mTabType;
    private int mLayoutResourceId;

    public FullProfilePositionsAdapter(Context context, ArrayList<ProfileTrade> objects, TabType tabType, int layoutResourceId) {
        mContext = context;
        mData = objects;
        mTabType = tabType;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return null != mData ? mData.size() : 0;
    }

    /**
     * The ListView shows the new list only after a later notifyDataSetChanged or an adapter reset.
     */
    public void setData(ArrayList<ProfileTrade> data) {
        mData = data;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Rows are recycled. A new view is inflated and its column views are looked up only once,
        // then kept in a ViewHolder stored as the view's tag, so reused views skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutResourceId, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mTextViewColumn1 = (TextView) convertView.findViewById(R.id.profile_tab_column_1);
            holder.mTextViewColumn2 = (TextView) convertView.findViewById(R.id.profile_tab_column_2);
            holder.mTextViewColumn3 = (TextView) convertView.findViewById(R.id.profile_tab_column_3);
            holder.mTextViewColumn4 = (TextView) convertView.findViewById(R.id.profile_tab_column_4);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        String instrumentName = mData.get(position).getInstrumentName();
        holder.mTextViewColumn1.setText(instrumentName);
        AppUtils.setInstrumentIcon(instrumentName, holder.mIcon);

        // Column 4 is written only for OPEN rows; CLOSE and PENDING rows fill columns 2 and 3
        // only.
        switch (mTabType) {
            case OPEN:
                ProfileOpenTrade profileOpenTrade = (ProfileOpenTrade) mData.get(position);
                ProfileTabUtils.manageActionTextViewColor(holder.mTextViewColumn2, String.valueOf(profileOpenTrade.getTradeActionType()));
                holder.mTextViewColumn3.setText(String.valueOf(profileOpenTrade.getTradeOpenPrice()));
                // P/L is passed as its decimal string, and managePLTextView multiplies it by 100
                // for display.
                ProfileTabUtils.managePLTextView(holder.mTextViewColumn4, String.valueOf(profileOpenTrade.getPl()));
                break;
            case CLOSE:
                ProfileClosedTrade profileClosedTrade = (ProfileClosedTrade) mData.get(position);
                ProfileTabUtils.manageActionTextViewColor(holder.mTextViewColumn2, String.valueOf(profileClosedTrade.getTradeActionType()));
                ProfileTabUtils.managePLTextView(holder.mTextViewColumn3, String.valueOf(profileClosedTrade.getPl()));
                break;
            case PENDING:
                ProfilePendingTrade profilePendingTrade = (ProfilePendingTrade) mData.get(position);
                final int tradePendingType = profilePendingTrade.getTradePendingType();
                // In the pending item layout, column 2 must be a TwoColorsTextView, or this cast
                // fails. For a BUY_LIMIT order, the column text is the R.string.b text, a space,
                // and then the R.string.limit text.
                ProfileTabUtils.setBuyOrSellColor((TwoColorsTextView) holder.mTextViewColumn2, tradePendingType);
                holder.mTextViewColumn2.setText(ProfileTabUtils.getSellOrBuy(tradePendingType) + " " + ProfileTabUtils.getStopOrLimit(tradePendingType));
                // The pending price is shown as money in the base currency, not as a percentage.
                ProfileTabUtils.manageProfitTextView(holder.mTextViewColumn3, String.valueOf(profilePendingTrade.getPrice()));
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView mIcon;
        private TextView mTextViewColumn1;
        private TextView mTextViewColumn2;
        private TextView mTextViewColumn3;
        private TextView mTextViewColumn4;
    }
}
