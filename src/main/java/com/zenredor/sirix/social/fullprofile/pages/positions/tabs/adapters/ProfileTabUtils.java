/*
 * Static helpers that format and colour the cells of a positions row. P/L values appear as signed
 * percentages and pending order prices as base-currency money. Buy or sell actions and pending
 * order kinds choose both the text and the ascending or descending colour of a TwoColorsTextView.
 * Formatting uses the shared profit NumberFormat from AppSingletons and Android string resources.
 */
package com.zenredor.sirix.social.fullprofile.pages.positions.tabs.adapters;

import android.text.TextUtils;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.PendingOrderType;
import com.zenredor.sirix.model.content.ProfileTradesContentFacade;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.TwoColorsTextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import veldedor.core.Global;

public class ProfileTabUtils {

    private ProfileTabUtils() {
        // For utility classes that has only static methods
    }

    /**
     * A null action leaves the view untouched. Any string other than the BUY type value is styled
     * as a sell.
     */
    static void manageActionTextViewColor(TextView actionTextView, String profileAction) {
        if (null != profileAction) {
            boolean isBuy = profileAction.equals(ProfileTradesContentFacade.ActionType.BUY.type);
            AppUtils.applyActionType(actionTextView, isBuy);
        }
    }

    static void manageProfitTextView(TextView actionTextView, String text) {
        // The text must parse as a BigDecimal. It is then formatted with the profit formatter and
        // the base currency's symbol and name.
        actionTextView.setText(AppUtils.formatMoney(AppSingletons.getDataFormatter().getProfitFormatter(), new BigDecimal(text),
                AppSingletons.getBaseCurrencySymbol(), AppSingletons.getBaseCurrencyName()
        ));
    }

    static void managePLTextView(TextView actionTextView, String text) {
        // The value is treated as a fraction and scaled to a percentage: for "0.125", the number
        // handed to the formatter is 12.5. The colour, however, is decided from the unscaled text,
        // and zero counts as ascending.
        BigDecimal displayedPl = new BigDecimal(text)
                .multiply(new BigDecimal(100));
        actionTextView.setText(formatPL(AppSingletons.getDataFormatter().getProfitFormatter(),
                displayedPl));
        if (actionTextView instanceof TwoColorsTextView) {
            manageTextColor((TwoColorsTextView) actionTextView, text);
        }
    }

    /**
     * Unlike the String overload, this one does not scale by 100 and shows the value as given. The
     * colour depends on whether the formatted text starts with the non-breaking hyphen resource,
     * and the text finally shown ends with a percent sign. An empty formatted string leaves the
     * view unchanged.
     */
    public static void managePLTextView(TextView actionTextView, BigDecimal bigDecimal) {
        String strValue = formatPL(AppSingletons.getDataFormatter().getProfitFormatter(), bigDecimal);
        if (!TextUtils.isEmpty(strValue)) {
            actionTextView.setText(strValue);
            if (actionTextView instanceof TwoColorsTextView) {
                if (strValue.startsWith(
                        actionTextView.getContext().getString(R.string.non_breaking_hyphen))) {
                    ((TwoColorsTextView) actionTextView).useColorDesc();
                } else {
                    ((TwoColorsTextView) actionTextView).useColorAsc();
                }
            }
            actionTextView.setText(strValue + "%");
        }
    }

    /**
     * The formatter formats the absolute value, and the sign from AppUtils.getNumberSign is placed
     * in front. For -3.5 the formatter sees 3.5, and the result is that sign followed by the
     * formatted digits. A missing formatter or number yields the shared no-value text.
     */
    private static String formatPL(NumberFormat dataFormatter, BigDecimal number) {
        String result;
        if (dataFormatter == null || number == null) {
            result = CommonUtils.getNoValueText();
        } else {
            String formattedNumber = dataFormatter.format(number.abs());
            String ascDescSign = AppUtils.getNumberSign(number, formattedNumber);
            String format = "%1$s%2$s";
            // Locale.US affects only this concatenation, because the digits already come from the
            // given formatter.
            result = String.format(Locale.US, format, ascDescSign, formattedNumber);
        }
        return result;
    }

    /**
     * Zero and positive values use the ascending colour, and negative values use the descending
     * one. Text that cannot be parsed is logged and leaves the colour unchanged.
     */
    private static void manageTextColor(TwoColorsTextView twoColorsTextView, String text) {
        try {
            BigDecimal bigDecimal = new BigDecimal(text);
            if (bigDecimal.signum() >= 0) {// positive
                twoColorsTextView.useColorAsc();
            } else {// negative
                twoColorsTextView.useColorDesc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limit types map to the R.string.limit text and stop types to the R.string.stop text. Any
     * other type leaves the empty string.
     */
    static String getStopOrLimit(int pendingOrderTypeId) {
        String res = "";
        final PendingOrderType pendingOrderType = PendingOrderType.valueOf(pendingOrderTypeId);
        switch (pendingOrderType) {
            case BUY_LIMIT:
                res = Global.getContext().getString(R.string.limit);
                break;
            case SELL_LIMIT:
                res = Global.getContext().getString(R.string.limit);
                break;
            case BUY_STOP:
                res = Global.getContext().getString(R.string.stop);
                break;
            case SELL_STOP:
                res = Global.getContext().getString(R.string.stop);
                break;
        }
        return res;
    }

    /**
     * Buy types map to the R.string.b text and sell types to the R.string.s text. Any other type
     * leaves the empty string.
     */
    static String getSellOrBuy(int pendingOrderTypeId) {
        String res = "";
        final PendingOrderType pendingOrderType = PendingOrderType.valueOf(pendingOrderTypeId);
        switch (pendingOrderType) {
            case BUY_LIMIT:
                res = Global.getContext().getString(R.string.b);
                break;
            case SELL_LIMIT:
                res = Global.getContext().getString(R.string.s);
                break;
            case BUY_STOP:
                res = Global.getContext().getString(R.string.b);
                break;
            case SELL_STOP:
                res = Global.getContext().getString(R.string.s);
                break;
        }
        return res;
    }

    /**
     * Buy types use the ascending colour, sell types the descending one, and any other type the
     * stale colour.
     */
    static void setBuyOrSellColor(TwoColorsTextView twoColorsTextView, int pendingOrderTypeId) {
        final PendingOrderType pendingOrderType = PendingOrderType.valueOf(pendingOrderTypeId);
        switch (pendingOrderType) {
            case BUY_LIMIT:
            case BUY_STOP:
                twoColorsTextView.useColorAsc();
                break;
            case SELL_STOP:
            case SELL_LIMIT:
                twoColorsTextView.useColorDesc();
                break;
            default:
                twoColorsTextView.useColorStale();
        }
    }
}
