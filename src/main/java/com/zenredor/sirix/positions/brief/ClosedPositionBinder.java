/*
 * Fills the expanded detail rows of a closed trading position: stop loss, take profit, commission,
 * swap, open and close rates and times, plus the copied trader's nickname and avatar when the
 * position came through a trade link. Group rows are bound by the inherited onNewData, while
 * onNewChildData looks up each widget through a view holder and null-checks most of them before
 * use. Avatar taps go through one shared lockable click listener to the listener passed at
 * construction, which gets the nickname stored on the tapped view's tag.
 */
package com.zenredor.sirix.positions.brief;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.frontend.utils.InstrumentFormatter;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.CalendarPart;
import com.zenredor.sirix.utils.MoneyFormatter;
import com.zenredor.sirix.widgets.ViewUtils;
import com.shamanland.fonticon.FontIconView;

import java.math.BigDecimal;

import veldedor.viewholder.ViewHolder;

public class ClosedPositionBinder extends PositionBinder implements PositionExpandableBinder<Position> {

    /**
     * Callback for taps on a copied trader's avatar, given the nickname read from the tapped view.
     */
    public interface ClosedPositionBinderListener {
        void onAvatarClicked(String nickname);
    }

    private final ClosedPositionBinderListener mClosedPositionBinderListener;
    /**
     * One instance serves every bound avatar view, because the nickname travels on each view's tag
     * rather than in the listener.
     */
    private final LockableClickListener mTraderClickListener;

    public ClosedPositionBinder(final ClosedPositionBinderListener closedPositionBinderListener) {
        mClosedPositionBinderListener = closedPositionBinderListener;
        mTraderClickListener = new LockableClickListener() {
            @Override
            public void onClickFiltered(View v) {

                // The tag is set in onNewChildData together with this listener, so it holds the
                // nickname of the trade link last bound to the view.
                final String nickname = (String) v.getTag(R.integer.tag_social_nickname);

                mClosedPositionBinderListener.onAvatarClicked(nickname);
            }
        };
    }

    @Override
    public void onNewData(int position, View view, Position item) {
        super.onNewData(position, view, item);
    }

    @Override
    public void onNewChildView(int groupPosition, View view, boolean isExpanded) {

    }

    @Override
    public void onNewChildData(int groupPosition, View view, Position position, boolean isExpanded) {

        final veldedor.viewholder.ViewHolder viewHolder = veldedor.viewholder.ViewHolder.obtain(view);

        final String instrument = position.getInstrumentName();

        final InstrumentFormatter moneyFormatter = new MoneyFormatter();
        final RatesFormatter rateFormatter = AppSingletons.getDataFormatter().getRatesFormatter();

        final TextView stopLossView = viewHolder.get(R.id.stop_loss);
        final TextView stopLossTitleView = viewHolder.get(R.id.stop_loss_title);
        final TextView takeProfitView = viewHolder.get(R.id.take_profit);
        final TextView takeProfitTitleView = viewHolder.get(R.id.take_profit_title);
        final TextView commissionView = viewHolder.get(R.id.commission);
        final TextView swapView = viewHolder.get(R.id.swap);
        final TextView openRateView = viewHolder.get(R.id.open_rate);
        final View openTimeView = viewHolder.get(R.id.open_time);
        final TextView closeRateView = viewHolder.get(R.id.close_rate);
        final LinearLayout closeTimeView = viewHolder.get(R.id.close_time);
        final View socialView = viewHolder.get(R.id.social_controls);

        // Stop loss and take profit start from the master's rates on the trade link and are
        // replaced by the position's own values when present. For example, a master stop loss of
        // 1.1000 with a position stop loss of 1.0950 shows 1.0950, while a null position value
        // keeps 1.1000. Both stay null when neither source has a value.
        BigDecimal stopLoss = null;
        BigDecimal takeProfit = null;

        final TradeLink tradeLink = position.getTradeLink();
        if(tradeLink != null) {
            stopLoss = tradeLink.getMasterStopLossRate();
            takeProfit = tradeLink.getMasterTakeProfitRate();
        }

        if(position.getStopLoss() != null) {
            stopLoss = position.getStopLoss();
        }

        if(position.getTakeProfit() != null) {
            takeProfit = position.getTakeProfit();
        }

        // Hiding commissions also hides swap whatever SWAP_ENABLED says; swap is hidden on its own
        // only when commissions show but swaps are disabled.
        if (Brand.HIDE_COMMISSIONS_ENABLED) {

            final ViewGroup swapLayout = viewHolder.get(R.id.swap_layout);
            if (swapLayout != null) {
                swapLayout.setVisibility(View.GONE);
            }

            final ViewGroup commissionLayout = (ViewGroup) view.findViewById(R.id.commission_layout);
            if (commissionLayout != null) {
                commissionLayout.setVisibility(View.GONE);
            }

        } else {

            if (!Brand.SWAP_ENABLED) {
                final ViewGroup swapLayout = viewHolder.get(R.id.swap_layout);
                if (swapLayout != null) {
                    swapLayout.setVisibility(View.GONE);
                }
            }
        }

        AppUtils.setValue(stopLossView, instrument, stopLoss, rateFormatter, true);
        if (stopLossView != null) {
            // Alignment and padding follow layout direction: right-to-left aligns the text right
            // and puts the gap to its title on the right, otherwise left. With a middle padding of
            // 12 px, left-to-right gives padding (12, 0, 0, 0) and right-to-left gives (0, 0, 12,
            // 0).
            stopLossView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
            final int middlePadding = ViewUtils.getMiddlePadding(stopLossTitleView, stopLossView);
            final int left = CommonUtils.isRtl() ? 0 : middlePadding;
            final int right = CommonUtils.isRtl() ? middlePadding : 0;
            stopLossView.setPadding(left, 0, right, 0);
        }

        // Same placement as stop loss, with the gap measured against the take profit title.
        AppUtils.setValue(takeProfitView, instrument, takeProfit, rateFormatter, true);
        if (takeProfitView != null) {
            takeProfitView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
            final int middlePadding = ViewUtils.getMiddlePadding(takeProfitTitleView, takeProfitView);
            final int left = CommonUtils.isRtl() ? 0 : middlePadding;
            final int right = CommonUtils.isRtl() ? middlePadding : 0;
            takeProfitView.setPadding(left, 0, right, 0);
        }

        // Commission and swap are money amounts formatted by a fresh MoneyFormatter, while open
        // and close rates come already formatted from the position.
        AppUtils.setValue(commissionView, instrument, position.getCommission(), moneyFormatter, false);
        AppUtils.setValue(swapView, instrument, position.getSwap(), moneyFormatter, false);
        AppUtils.setValue(openRateView, position.getOpenRateFormatted());
        AppUtils.setValue(closeRateView, position.getCloseRateFormatted());

        // Each time container shows the date in text1 and the time of day in text2.
        if (openTimeView != null) {
            final TextView text1 = (TextView) openTimeView.findViewById(android.R.id.text1);
            final TextView text2 = (TextView) openTimeView.findViewById(android.R.id.text2);
            AppUtils.setValue(text1, position.getOpenTime(), CalendarPart.DATE);
            AppUtils.setValue(text2, position.getOpenTime(), CalendarPart.TIME);
            ((LinearLayout) openTimeView).setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }

        if (closeTimeView != null) {
            final TextView text1 = (TextView) closeTimeView.findViewById(android.R.id.text1);
            final TextView text2 = (TextView) closeTimeView.findViewById(android.R.id.text2);
            AppUtils.setValue(text1, position.getCloseTime(), CalendarPart.DATE);
            AppUtils.setValue(text2, position.getCloseTime(), CalendarPart.TIME);
        }

        // Only child layouts holding social controls get the trader section; inside it the
        // nickname, logo and link type views are used without null checks, so they must exist
        // wherever social_controls does.
        if (socialView != null) {

            final TextView masterNicknameView = viewHolder.get(R.id.master_nickname);
            final ImageView masterLogoView = viewHolder.get(R.id.master_logo);
            final FontIconView linkTypeIconView = viewHolder.get(R.id.link_type_icon);
            final TextView linkTypeTextView = viewHolder.get(R.id.link_type_text);

            String masterNickname = null;
            // The nickname tag set here is the one the trader click listener reads; the avatar
            // reference is tagged alongside it.
            if (tradeLink != null) {
                masterNickname = tradeLink.getMasterNickname();
                final String masterLogo = tradeLink.getMasterAvatar();
                masterNicknameView.setText(masterNickname);
                masterLogoView.setTag(R.integer.tag_social_avatar, masterLogo);
                masterLogoView.setTag(R.integer.tag_social_nickname, masterNickname);
                masterLogoView.setOnClickListener(mTraderClickListener);
                // The avatar is fetched only for a non-null reference, with the default avatar
                // from AppUtils and the current trading session.
                if (masterLogo != null) {
                    AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(masterLogoView.getContext()))
                            .loadAvatar(masterLogoView, masterLogoView.getContext(), masterLogo, AppUtils.getTradingSession());
                }
            }

            // The section shows only when a trade link supplied a non-null nickname. The link type
            // icon and text are always hidden for closed positions.
            socialView.setVisibility(masterNickname != null ? View.VISIBLE : View.GONE);
            linkTypeIconView.setVisibility(View.GONE);
            linkTypeTextView.setVisibility(View.GONE);
        }

        // Remaining value views follow layout direction; the open time container was aligned
        // earlier.
        if (openRateView != null) {
            openRateView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
        if (commissionView != null) {
            commissionView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
        if (swapView != null) {
            swapView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
        if (closeRateView != null) {
            closeRateView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
        if (closeTimeView != null) {
            closeTimeView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    @Override
    public int getChildrenCount() {
        // Each expanded closed position shows three child rows.
        return 3;
    }

}
