/*
 * Displays balance summary values and an open-positions badge. onViewCreated binds the views and
 * reads the badge thresholds and sizes from resources; each summary result then fills the fields,
 * falling back to a placeholder text for missing values and sizing the badge by count. A failure
 * blanks every field and hides the badge. The slide callbacks show or hide the down arrow.
 */
package com.zenredor.sirix.balance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.TwoColorsTextView;

import java.math.BigDecimal;

public class BalanceHorizontalFragment extends AbstractBalanceFragment {
    /**
     * Items
     */
    private TextView mBalance;
    private TextView mEquity;
    private TextView mMargin;
    private TextView mMarginLevel;
    private TwoColorsTextView mOpenPL;
    private TextView mCredit;
    private TextView mBadge;

    /**
     * Indicator for down arrow to view another content layout
     */
    private View mDownArrow;

    /**
     * Count below which the badge is mini
     */
    private int mBadgeMiniValue;
    /**
     * Badge behaviour
     */
    private String mBadgeMaxStringValue;
    private int mBadgeMaxValue;
    /**
     * Badge sizes
     */
    private int mBadgeSize;
    private int mBadgeMiniSize;

    /**
     * Layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.f_balance_horizontal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBadge = (TextView) view.findViewById(R.id.badge);

        /**
         * TextViews
         */
        mOpenPL = (TwoColorsTextView) view.findViewById(R.id.open_p_l);
        mBalance = (TextView) view.findViewById(R.id.balance);
        mEquity = (TextView) view.findViewById(R.id.equity);
        mMargin = (TextView) view.findViewById(R.id.margin);
        mMarginLevel = (TextView) view.findViewById(R.id.margin_level);
        mCredit = (TextView) view.findViewById(R.id.credit);

        /**
         * Down arrow indicating another content layout can be viewed
         */
        mDownArrow = view.findViewById(R.id.group_indicator);

        /**
         * Inits
         */
        mBadgeMaxStringValue = getResources().getString(R.string.badge_max_value);
        mBadgeMaxValue = getResources().getInteger(R.integer.badge_max_value);
        mBadgeMiniValue = getResources().getInteger(R.integer.badge_mini_value);
        mBadgeMiniSize = getResources().getDimensionPixelSize(R.dimen.badge_mini_size);
        mBadgeSize = getResources().getDimensionPixelSize(R.dimen.badge_size);
    }

    @Override
    public void onGetAccountSummarySuccess(BalanceSummary model) {
        Account account = AppSingletons.getAccountProvider().getAccount();
        /**
         * Balance summary
         */
        String noData = CommonUtils.getNoValueText();

        // Each missing or default item shows the placeholder instead of a formatted amount in the
        // account's base currency.
        initBalanceSummaryValue(model.getOpenPL(), mOpenPL, account, noData);
        initBalanceSummaryValue(model.getBalance(), mBalance, account, noData);
        initBalanceSummaryValue(model.getEquity(), mEquity, account, noData);
        initBalanceSummaryValue(model.getMargin(), mMargin, account, noData);
        initBalanceSummaryValue(model.getCredit(), mCredit, account, noData);

        BalanceSummary.Item marginLevel = model.getMarginLevel();
        if (marginLevel != null) {
            setText(mMarginLevel, AppUtils.formatPercentage(AppSingletons.getDataFormatter().getProfitFormatter(), marginLevel.getValue()));
        } else {
            setText(mMarginLevel, noData);
        }

        // Open P/L is the only field whose colour follows the sign of its value.
        manageTextColor(mOpenPL, model.getOpenPL());

        /**
         * Badge
         */
        int badgeCount = model.getOpenPositions();
        // Counts below the mini threshold get the smaller badge, e.g. a threshold of 10 with sizes
        // 20 and 30 px gives 20 px for 5 positions and 30 px for 12.
        int sizeResolved = (badgeCount < mBadgeMiniValue) ? mBadgeMiniSize : mBadgeSize;
        /**
         * Hack that moves mini size badge to right place at top
         */
        int twoPaddings = (badgeCount < mBadgeMiniValue) ? (mBadgeSize - mBadgeMiniSize) : 0;

        // Counts at or above the maximum show the fixed max text instead of the number.
        mBadge.setText(badgeCount < mBadgeMaxValue ? String.valueOf(badgeCount) : mBadgeMaxStringValue);
        mBadge.setVisibility(badgeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        /**
         * Set size for badge, also add paddings
         */
        mBadge.getLayoutParams().width = sizeResolved;
        mBadge.getLayoutParams().height = sizeResolved;
        if (mBadge.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mBadge.getLayoutParams()).topMargin = twoPaddings;
            ((ViewGroup.MarginLayoutParams) mBadge.getLayoutParams()).rightMargin = twoPaddings / 2;
            ((ViewGroup.MarginLayoutParams) mBadge.getLayoutParams()).leftMargin = -sizeResolved / 2;
        }
        // Layout parameters were changed in place, so a new layout pass is requested for them to
        // apply.
        mBadge.requestLayout();
    }

    private void manageTextColor(TwoColorsTextView textView, BalanceSummary.Item openPLItem) {
        // Missing or default values use the stale colour rather than either sign colour.
        if (openPLItem == null || openPLItem.isDefaultValue()) {
            textView.useColorStale();
        } else {
            final BigDecimal openPLValue = openPLItem.getValue();
            // A negative value whose formatted text represents zero counts as zero, so it takes
            // the ascending colour and not the descending one.
            boolean isValueNearZero = AppUtils.isStringRepresentZero(AppUtils.formatMoney(openPLValue));
            if (openPLValue.signum() < 0 && !isValueNearZero) {
                textView.useColorDesc();
            } else {
                textView.useColorAsc();
            }
        }
    }

    private void initBalanceSummaryValue(BalanceSummary.Item item, TextView textView, Account account, String noData) {
        if (item == null || item.isDefaultValue()) {
            setText(textView, noData);
        } else {
            setText(textView, AppUtils.formatMoney(AppSingletons.getDataFormatter().getProfitFormatter(), item.getValue(), account.getBaseCurrencySymbol(), account.getBaseCurrencyName()));
        }
    }

    @Override
    public void onGetAccountSummaryFailed() {
        String noData = CommonUtils.getNoValueText();

        setText(mOpenPL, noData);
        setText(mBalance, noData);
        setText(mEquity, noData);
        setText(mMargin, noData);
        setText(mMarginLevel, noData);
        setText(mCredit, noData);
        mBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Null views are skipped, so callbacks arriving before onViewCreated do not throw here.
     */
    protected void setText(TextView textView, String noData) {
        if (textView != null) {
            textView.setText(noData);
        }
    }

    public void onSlidedDown() {
        if (mDownArrow != null) {
            mDownArrow.setVisibility(View.GONE);
        }
    }

    public void onSlidedUp() {
        if (mDownArrow != null) {
            mDownArrow.setVisibility(View.VISIBLE);
        }
    }
}
