/*
 * Renders a list of Trade records as the rows of a profile's stream list, one row per list
 * element, in list order. getView inflates the row layout only when no recycled view is passed in,
 * and caches that row's four child views in a ViewHolder stored as the view's tag. It then builds
 * the first line from the trade-type label, the instrument name, an action label and a price put
 * into a rate string. The trade-type code picks the branch: open and pending rows hide the earning
 * and copiers views, and close rows show them only when the rounded profit is positive.
 */
package com.zenredor.sirix.social.fullprofile.pages.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.fullprofile.pages.stream.enums.PendingTradeActionType;
import com.zenredor.sirix.social.fullprofile.pages.stream.enums.TradeActionType;
import com.zenredor.sirix.social.fullprofile.pages.stream.enums.TradeType;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.DataObjects.Social.Trade;

import java.util.List;

public class StreamAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept as given, so later changes to it show up in getCount and getView,
     * and positions index it directly.
     */
    private List<Trade> mTradeEvents;

    public StreamAdapter(Context context, List<Trade> rawSocialEvents) {
        mContext = context;
        mTradeEvents = rawSocialEvents;
    }

    @Override
    public int getCount() {
        return mTradeEvents.size();
    }

    @Override
    public Trade getItem(int position) {
        return mTradeEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot and not the trade if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the holder is built only here;
        // any view reused later already carries its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v_full_profile_stream_list_item, parent, false);

            ViewHolder vh = new ViewHolder();
            vh.instrumentIconView = (ImageView) convertView.findViewById(R.id.instrument_icon);
            vh.firstLineView = (TextView) convertView.findViewById(R.id.first_line);
            vh.earningView = (TextView) convertView.findViewById(R.id.earning);
            vh.copiersNumberView = (TextView) convertView.findViewById(R.id.copiers_number);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        Trade rawSocialEvent = mTradeEvents.get(position);
        // Codes map by ordinal: 0 is OPEN, 1 is CLOSE and 2 is PENDING, and any other code throws
        // from the array lookup.
        TradeType tradeType = TradeType.getByRawCode(rawSocialEvent.getTradeType());

        StringBuilder firstLineBuilder = new StringBuilder();
        firstLineBuilder.append(tradeType.getCorrespondingString(mContext));
        String instrumentNameStr = rawSocialEvent.getInstrumentName();
        firstLineBuilder.append(" ").append(instrumentNameStr);
        AppUtils.setInstrumentIcon(instrumentNameStr, vh.instrumentIconView);

        // These empty defaults are written to the earning and copiers views for open and pending
        // rows, which clears text that a recycled row may still hold.
        String earningStr = "";
        String copiersNumberStr = "";
        // Each branch sets both visibilities itself because a recycled row keeps whatever
        // visibility its previous trade left behind.
        switch (tradeType) {
            case OPEN:
                TradeActionType tradeActionType = TradeActionType.getByRawCode(rawSocialEvent.getTradeActionType());
                firstLineBuilder.append(" ").append(tradeActionType.getCorrespondingString(mContext));
                firstLineBuilder.append(" ").append(mContext.getString(R.string.position_at_rate, rawSocialEvent.getOpenPrice()));

                vh.earningView.setVisibility(View.INVISIBLE);
                vh.copiersNumberView.setVisibility(View.INVISIBLE);
                break;
            case CLOSE:
                tradeActionType = TradeActionType.getByRawCode(rawSocialEvent.getTradeActionType());
                firstLineBuilder.append(" ").append(tradeActionType.getCorrespondingString(mContext));
                firstLineBuilder.append(" ").append(mContext.getString(R.string.position_at_rate, rawSocialEvent.getClosePrice()));

                // The profit goes to a string and back to a Double; the rounded value only decides
                // visibility, while the percentage text is formatted from the unrounded string.
                earningStr = String.valueOf(rawSocialEvent.getPL());
                Double earningDouble = Double.valueOf(earningStr);
                // The value is scaled by 10000, rounded to a long, then divided by 100. For
                // example 0.1234 becomes 1234 and then 12.34, while 0.00004 becomes 0 and then
                // 0.0, which is not positive and so hides both views.
                earningDouble = Math.round(earningDouble * 10000) / 100d; // round to 0.00 precision
                if (earningDouble > 0) {
                    vh.earningView.setVisibility(View.VISIBLE);
                    String earningPercentage = AppUtils.formatPercentage(earningStr, true);
                    earningStr = mContext.getString(R.string.earning_rate, earningPercentage);

                    vh.copiersNumberView.setVisibility(View.VISIBLE);
                    int copiersNumber = rawSocialEvent.getNumberOfCopiedPositions();
                    copiersNumberStr = mContext.getString(R.string.num_copiers, String.valueOf(copiersNumber));
                } else {
                    vh.earningView.setVisibility(View.INVISIBLE);
                    vh.copiersNumberView.setVisibility(View.INVISIBLE);
                }

                break;
            case PENDING:
                // Pending rows read the pending-type code and the plain price, not the buy or sell
                // code and an open or close price.
                PendingTradeActionType pendingTradeActionType = PendingTradeActionType.getByRawCode(rawSocialEvent.getPendingType());
                firstLineBuilder.append(" ").append(pendingTradeActionType.getCorrespondingString(mContext));
                firstLineBuilder.append(" ").append(mContext.getString(R.string.position_at_rate, rawSocialEvent.getPrice()));

                vh.earningView.setVisibility(View.INVISIBLE);
                vh.copiersNumberView.setVisibility(View.INVISIBLE);
                break;
        }

        vh.firstLineView.setText(firstLineBuilder.toString());
        vh.earningView.setText(earningStr);
        vh.copiersNumberView.setText(copiersNumberStr);


        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {
        ImageView instrumentIconView;
        TextView firstLineView;
        TextView earningView;
        TextView copiersNumberView;
    }
}
