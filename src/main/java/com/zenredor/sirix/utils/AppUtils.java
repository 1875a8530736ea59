/*
 * Groups static helpers that screens call to read theme attributes, format money, percentages and
 * dates, bind them to text views with a no-value fallback, map between chart, social and
 * closed-position enums, show popups and toasts, and launch other apps. Most helpers read shared
 * services from AppSingletons (account, data formatter, settings, popup manager, login service)
 * and the application context from Global, so those must be ready before the helpers run. The
 * value binders funnel into the String overload of setValue, and money formatting funnels into the
 * four-argument formatMoney, so the sign, symbol and zero rules live in one place. The only
 * persisted state is the last instrument name, kept in a private preferences file named after the
 * class.
 */
package com.zenredor.sirix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.ChartPeriod;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.data.Account;
import com.zenredor.sirix.model.frontend.data.ClosedPositionPeriod;
import com.zenredor.sirix.model.frontend.utils.InstrumentFormatter;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.model.frontend.utils.TimeDateFormatter;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.view.RateTextView;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupCallback;
import com.zenredor.sirix.widgets.popup.PopupMessage;
import com.zenredor.sirix.widgets.popup.PopupUiType;
import com.zenredor.sirix.widgets.popup.PopupUtils;
import com.zenredor.sirix.widgets.popup.SimpleMessageBuilder;
import com.shamanland.fonticon.FontIconDrawable;
import com.shamanland.fonticon.FontIconView;

import org.achartengine.util.Direction;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import veldedor.core.Global;

/**
 * Static helpers shared by the screens: theme attributes, value formatting and binding, instrument
 * icons, popups and toasts, and opening other apps.
 */
public final class AppUtils {

    /**
     * Tag for the warnings logged when the avatar asset or a store page cannot be opened, and for
     * debug messages.
     */
    private static final String LOG_TAG = AppUtils.class.getSimpleName();

    /**
     * Instrument icons are drawables named by this prefix and the lower-case symbol, e.g. EUR/USD
     * gives ic_instrument_eurusd.
     */
    private static final String INSTRUMENT_ICON_PREFIX = "ic_instrument_";

    /**
     * Path inside the app's assets, opened by getDefaultAvatar.
     */
    private static final String DEFAULT_AVATAR_ASSET = "social/defaultavatar.png";

    /**
     * The package name is appended directly, so the result is the store details page for that
     * package.
     */
    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Key in this class's own preferences file (see getAppUtilsPrefs) that holds the last saved
     * instrument name.
     */
    private static final String LAST_INSTRUMENT_KEY = "LAST_INSTRUMENT";

    /**
     * Language code compared with the settings language to choose the Arabic broker link.
     */
    private static final String ARABIC = "ar";

    /**
     * The class holds only static members and is never instantiated.
     */
    private AppUtils() {
    }

    // ---------------------------------------------------------------- theme attributes

    /**
     * The caller recycles the returned array; index 0 holds the attribute.
     */
    public static TypedArray obtainStyledAttributeResource(Context context, int attr) {
        // The attribute array has a single element, which is why every reader of the result uses
        // index 0.
        return context.obtainStyledAttributes(new int[]{attr});
    }

    public static int getColorFromAttribute(Context context, int attr) {
        TypedArray a = obtainStyledAttributeResource(context, attr);
        try {
            // A missing attribute gives the default 0, which as a colour is fully transparent
            // rather than an error.
            return a.getColor(0, 0);
        } finally {
            // Recycled in finally, so the array is released even when reading it throws.
            a.recycle();
        }
    }

    /**
     * Returns 0 when the theme does not define the attribute.
     */
    public static int getResourceIdFromAttribute(Context context, int attr) {
        TypedArray a = obtainStyledAttributeResource(context, attr);
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Reads a drawable attribute from the given theme rather than from the current activity.
     */
    public static Drawable getBackgroundColor(int themeResId, int attr) {
        // Uses the application context from Global with an explicit theme, so no activity is
        // needed; an attribute the theme does not define makes getDrawable return null.
        TypedArray a = Global.getContext().obtainStyledAttributes(themeResId, new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    public static int dpToPix(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pixelsToSp(float pixels) {
        // scaledDensity includes the user's font scale, so at density 2 with font scale 1.5
        // (scaledDensity 3), 42 pixels give 14 sp.
        return pixels / Global.getResources().getDisplayMetrics().scaledDensity;
    }

    // ---------------------------------------------------------------- drawables and icons

    /**
     * Shows the icon of the instrument, found by name among the ic_instrument_* drawables. The
     * name is kept as the view's tag, so binding the same instrument again does nothing; an
     * instrument without an icon clears the image.
     */
    public static void setInstrumentIcon(String instrumentName, ImageView imageView) {
        // A null view is ignored, so callers can pass optional views.
        if (imageView == null) {
            return;
        }
        // This skip matters in recycled list rows that rebind the same instrument often; a null
        // name never matches, so it always goes on to clear the image again.
        if (instrumentName != null && instrumentName.equals(imageView.getTag())) {
            return;
        }
        // The tag is set before the lookup, so a name without an icon is also remembered and not
        // looked up again.
        imageView.setTag(instrumentName);
        final int iconId = getInstrumentIconId(imageView.getContext(), instrumentName);
        if (iconId != 0) {
            imageView.setImageResource(iconId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Drops everything but letters and digits, so "EUR/USD" and "eur.usd" both give eurusd.
     */
    private static int getInstrumentIconId(Context context, String instrumentName) {
        if (TextUtils.isEmpty(instrumentName)) {
            return 0;
        }
        String symbol = instrumentName.toLowerCase(java.util.Locale.US).replaceAll("[^a-z0-9]", "");
        // A name made only of symbols, such as "/", leaves nothing to look up.
        if (symbol.isEmpty()) {
            return 0;
        }
        // getIdentifier returns 0 when this package has no such drawable, which callers treat as
        // no icon.
        return context.getResources().getIdentifier(INSTRUMENT_ICON_PREFIX + symbol, "drawable",
                context.getPackageName());
    }

    /**
     * Inflates a font-icon drawable from an xml resource.
     */
    public static Drawable getCarouselDrawable(Context context, int xmlId) {
        // The xml resource describes the glyph and its styling; the font icon library builds the
        // drawable from it.
        return FontIconDrawable.inflate(context, xmlId);
    }

    /**
     * The generic avatar bundled in the assets; null when it cannot be read.
     */
    public static Drawable getDefaultAvatar(Context context) {
        // Declared outside the try so the finally block can close the stream even when decoding
        // fails.
        InputStream is = null;
        try {
            is = context.getAssets().open(DEFAULT_AVATAR_ASSET);
            // The bitmap is decoded from the stream right here, so closing the stream afterwards
            // in finally does not affect the drawable.
            return new BitmapDrawable(context.getResources(), is);
        } catch (IOException e) {
            // The failure is logged only as a warning, so callers get no exception and must handle
            // the null result.
            Log.w(LOG_TAG, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    // Close failures are ignored because the result, drawable or null, is already
                    // decided.
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the direction icon: the angle glyph pointing up on the buy background for a rise, and
     * pointing down on the sell background for a fall.
     */
    public static void applyColoredBackground(FontIconView view, boolean up, int paddingDimenId) {
        Context context = view.getContext();
        // If the theme lacks the attribute the id is 0, and setting background resource 0 removes
        // the background.
        view.setBackgroundResource(getResourceIdFromAttribute(context,
                up ? R.attr.actionBuyButtonBackground : R.attr.actionSellButtonBackground));
        // The same padding goes on all four sides, from a dimension resource converted to whole
        // pixels.
        int padding = context.getResources().getDimensionPixelSize(paddingDimenId);
        view.setPadding(padding, padding, padding, padding);
        // One down-pointing glyph serves both directions; the rotation below turns it 180 degrees
        // so it points up for a rise.
        view.setText(R.string.ic_angle_down);
        view.setRotation(up ? 180 : 0);
    }

    /**
     * Shows Buy or Sell on the buy or sell background.
     */
    public static void applyActionType(TextView view, boolean isBuy) {
        if (view == null) {
            return;
        }
        view.setText(isBuy ? R.string.buy : R.string.sell);
        int background = getResourceIdFromAttribute(view.getContext(),
                isBuy ? R.attr.actionBuyButtonBackground : R.attr.actionSellButtonBackground);
        // Unlike applyColoredBackground, a missing attribute leaves the current background in
        // place instead of removing it.
        if (background != 0) {
            view.setBackgroundResource(background);
        }
    }

    /**
     * Shows the pending order kind, e.g. "Buy Limit"; limitStringId is the limit or stop label.
     */
    public static void applyPendingActionType(TextView view, boolean isBuy, int limitStringId) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // The two labels are joined with a single space, so the order is always action then kind,
        // whatever the language.
        view.setText(context.getString(isBuy ? R.string.buy : R.string.sell) + " " + context.getString(limitStringId));
    }

    /**
     * Tints the switch with the theme: the thumb in the accent colour, the track in the secondary
     * text colour.
     */
    public static void applyCustomUiForSwitchCompat(Context context, SwitchCompat switchCompat) {
        if (context == null || switchCompat == null) {
            return;
        }
        // Thumb and track are tinted separately, and each step is skipped when that drawable is
        // absent.
        Drawable thumb = switchCompat.getThumbDrawable();
        if (thumb != null) {
            // mutate() is called before tinting, so the tint goes on a drawable that no longer
            // shares constant state with other views.
            android.support.v4.graphics.drawable.DrawableCompat.setTint(
                    android.support.v4.graphics.drawable.DrawableCompat.wrap(thumb).mutate(),
                    getColorFromAttribute(context, R.attr.colorAccent));
        }
        Drawable track = switchCompat.getTrackDrawable();
        if (track != null) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(
                    android.support.v4.graphics.drawable.DrawableCompat.wrap(track).mutate(),
                    getColorFromAttribute(context, android.R.attr.textColorSecondary));
        }
    }

    // ---------------------------------------------------------------- texts

    public static CharSequence getUnderLinedText(String text) {
        // A null text passes through as null rather than becoming an empty spannable.
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        result.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return result;
    }

    /**
     * Makes the first occurrence of clickablePart inside text clickable; nothing happens when it is
     * not found.
     */
    public static void setClickable(SpannableStringBuilder builder, ClickableSpan span, String text, String clickablePart) {
        // text must match what the builder holds, because the offset is found in text but applied
        // to the builder.
        if (builder == null || text == null || TextUtils.isEmpty(clickablePart)) {
            return;
        }
        // Only the first match is used: for "Read the terms and the terms of use" with the part
        // "terms", only characters 9 to 14 become clickable.
        int start = text.indexOf(clickablePart);
        if (start < 0) {
            return;
        }
        // Both ends are exclusive, so text inserted right before or after the link does not become
        // clickable.
        builder.setSpan(span, start, start + clickablePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Scales the characters from start to end by proportion, e.g. the unit after a number.
     */
    public static void setDifferentSizesText(TextView view, String text, float proportion, int start, int end) {
        // text must not be null; the bounds are clamped to its length below.
        SpannableString result = new SpannableString(text);
        // Out-of-range bounds are clamped rather than thrown: for "12.5 kg" with start 5 and end
        // 99, end becomes 7 and only "kg" is scaled. An empty or reversed range sets the text
        // unscaled.
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        if (start < end) {
            result.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(result);
    }

    public static void setError(TextView field, CharSequence message) {
        // Sets the framework error indicator and message; a null message clears them.
        field.setError(message);
    }

    /**
     * The no-value text is centred in its row; a real value is aligned to the reading start.
     */
    public static void alignTextWithDefaultValueInLinearLayout(TextView view) {
        // TextUtils.equals compares contents, so a view showing exactly the no-value text counts
        // as default even when that text was set as a Spannable.
        boolean isDefault = TextUtils.equals(view.getText(), CommonUtils.getNoValueText());
        if (isDefault) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            // Absolute LEFT and RIGHT are used, so the side comes from CommonUtils.isRtl and not
            // from the view's layout direction.
            view.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    public static void setDebugMessage(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }

    // ---------------------------------------------------------------- numbers

    public static BigDecimal fixNull(BigDecimal value) {
        return InternalUtils.fixNull(value);
    }

    public static String replaceCommas(String value) {
        return CommonUtils.replaceCommas(value);
    }

    /**
     * True when the text holds no digit other than 0, e.g. "0.00" or "-$0.00".
     */
    public static boolean isStringRepresentZero(String value) {
        // The regex looks for any digit from 1 to 9, so "0.00" and "-$0.00" count as zero while
        // "0.01" does not; null also counts as zero.
        return value == null || !value.matches(".*[1-9].*");
    }

    /**
     * "+" for a positive number and a non-breaking hyphen (U+2011, R.string.non_breaking_hyphen,
     * which keeps the sign on the number's line) for a negative one, unless its formatted absolute
     * value shows as zero.
     */
    public static String getNumberSign(BigDecimal number, String formattedNumber) {
        // The formatted text is checked too, because a tiny value can round to zero: -0.001
        // formatted with two decimals shows 0.00 and gets no sign, so "-0.00" never appears.
        if (number == null || number.signum() == 0 || isStringRepresentZero(formattedNumber)) {
            return "";
        }
        return number.signum() > 0 ? "+" : "\u2011";
    }

    /**
     * Money in the profit format with the base currency of the loaded account.
     */
    public static String formatMoney(BigDecimal value) {
        // Without a loaded account both symbol and name are null, and the number is formatted with
        // no currency.
        Account account = AppSingletons.getAccountProvider().getAccount();
        String symbol = account != null ? account.getBaseCurrencySymbol() : null;
        String name = account != null ? account.getBaseCurrencyName() : null;
        return formatMoney(AppSingletons.getDataFormatter().getProfitFormatter(), value, symbol, name);
    }

    /**
     * The sign comes first and the symbol before the number, e.g. -$12.50; without a symbol the
     * currency name follows the number, e.g. 12.50 EUR. A null value gives the no-value text.
     */
    public static String formatMoney(NumberFormat formatter, BigDecimal value, String currencySymbol, String currencyName) {
        if (value == null) {
            return CommonUtils.getNoValueText();
        }
        // The absolute value is formatted so the sign can go before the currency symbol instead of
        // between the symbol and the digits.
        String number = formatter.format(value.abs());
        // The minus is dropped when the formatted number is all zeros: -0.004 with two decimals
        // gives "0.00" and shows no sign.
        String sign = value.signum() < 0 && !isStringRepresentZero(number) ? "-" : "";
        if (!TextUtils.isEmpty(currencySymbol)) {
            return sign + currencySymbol + number;
        } else if (!TextUtils.isEmpty(currencyName)) {
            return sign + number + " " + currencyName;
        } else {
            return sign + number;
        }
    }

    public static String formatPercentage(NumberFormat formatter, BigDecimal value) {
        if (value == null) {
            return CommonUtils.getNoValueText();
        }
        // The formatter does not scale the value; the percent sign is only appended, so the value
        // must already be in percent units.
        return formatter.format(value) + "%";
    }

    /**
     * Formats a number given as text with two decimals and a percent sign; with isFraction the
     * value is a ratio and is multiplied by 100 first, so 0.0123 gives 1.23%.
     */
    public static String formatPercentage(String value, boolean isFraction) {
        BigDecimal number;
        try {
            // Any parse failure, whether a NullPointerException for null or a
            // NumberFormatException for text like "abc", is caught as a RuntimeException and shows
            // the no-value text.
            number = new BigDecimal(value);
        } catch (RuntimeException e) {
            return CommonUtils.getNoValueText();
        }
        if (isFraction) {
            // movePointRight(2) shifts the decimal point exactly, without the binary rounding that
            // multiplying a double would add: 0.0123 becomes 1.23.
            number = number.movePointRight(2);
        }
        return formatPercentage(AppSingletons.getDataFormatter().getProfitFormatter(), number);
    }

    // ---------------------------------------------------------------- binding values

    public static void setValue(TextView view, String value) {
        if (view != null) {
            // A null value shows the no-value text instead of clearing the view.
            view.setText(value != null ? value : CommonUtils.getNoValueText());
        }
    }

    /**
     * Formats the value for the instrument; a missing value shows the no-value text. With isRate
     * the text of a RateTextView gets the instrument's upper digits.
     */
    public static void setValue(TextView view, String instrumentName, BigDecimal value, InstrumentFormatter formatter, boolean isRate) {
        if (view == null) {
            return;
        }
        // The formatter runs only for a non-null value. A null value goes on as a null formatted
        // text and ends as the no-value text, and the null settings select the instrument's own
        // upper digits.
        setValue(view, instrumentName, value != null ? formatter.format(instrumentName, value) : null, isRate, null);
    }

    /**
     * A null upperDigitsSettings takes the instrument's own settings.
     */
    public static void setValue(TextView view, String instrumentName, String formattedValue, boolean isRate, UpperDigitsSettings upperDigitsSettings) {
        if (view == null) {
            return;
        }
        // A null formatted value wins over isRate, so a missing rate never reaches the
        // RateTextView path.
        if (formattedValue == null) {
            view.setText(CommonUtils.getNoValueText());
        } else if (isRate && view instanceof RateTextView) {
            UpperDigitsSettings settings = upperDigitsSettings != null ? upperDigitsSettings
                    : AppSingletons.getDataFormatter().getRatesFormatter().getInstrumentUpperDigitsSettings(instrumentName);
            ((RateTextView) view).setText(formattedValue, settings);
        } else {
            view.setText(formattedValue);
        }
    }

    /**
     * Shows the date part, the time part or both of the calendar in the current locale's format.
     */
    public static void setValue(TextView view, Calendar calendar, CalendarPart part) {
        if (view == null) {
            return;
        }
        // With no calendar the no-value text is shown before any formatter is fetched.
        if (calendar == null) {
            view.setText(CommonUtils.getNoValueText());
            return;
        }
        TimeDateFormatter formatter = AppSingletons.getDataFormatter().getTimeDateFormatter();
        final java.text.DateFormat format;
        // part must not be null, because switching on a null enum throws a NullPointerException.
        switch (part) {
            case DATE:
                format = formatter.getDateFormatter();
                break;
            case TIME:
                format = formatter.getTimeFormatter();
                break;
            // Any part other than DATE and TIME gets the combined date and time format.
            default:
                format = formatter.getDateTimeFormatter();
                break;
        }
        // Only the instant from getTime() is formatted, so the time zone shown is the DateFormat's
        // own, not the calendar's.
        view.setText(format.format(calendar.getTime()));
    }

    public static void setValue(RateTextView view, String formattedRate, Changes changes, boolean fullRate, UpperDigitsSettings settings) {
        // Delegates with updated set to false, so an unchanged rate shows no icon.
        setValue(view, formattedRate, changes, fullRate, settings, false);
    }

    /**
     * Shows a live rate: stale colour and no icon unless the rate is fully tradable; otherwise the
     * descending colour and icon for a fall, the ascending colour for anything else, with the
     * icon when the rate rose or was just updated.
     */
    public static void setValue(RateTextView view, String formattedRate, Changes changes, boolean fullRate, UpperDigitsSettings settings, boolean updated) {
        if (view == null) {
            return;
        }
        // The text is set first in every case; the branches below only choose the colour and the
        // icon.
        view.setText(formattedRate, settings);
        // A rate that is not full, or is missing, is drawn as stale whatever its direction.
        if (!fullRate || formattedRate == null) {
            view.useColorStale();
            view.hideIcon();
        } else if (changes == Changes.CHANGES_DOWN) {
            view.useColorDesc();
            view.showIconDesc();
        } else {
            view.useColorAsc();
            // updated makes a fresh tick show the ascending icon even when the direction did not
            // change.
            if (changes == Changes.CHANGES_UP || updated) {
                view.showIconAsc();
            } else {
                view.hideIcon();
            }
        }
    }

    /**
     * Money in the account currency, in the ascending colour for a gain and the descending one for
     * a loss when the view is a two-colour text.
     */
    public static void setMoneyValue(TextView view, BigDecimal value) {
        if (view == null) {
            return;
        }
        // Uses the account-currency overload, so a null value shows the no-value text and leaves
        // the view's current colour unchanged.
        String text = formatMoney(value);
        view.setText(text);
        // Colour is applied only to a TwoColorsTextView and only for a real value.
        if (view instanceof com.zenredor.sirix.view.TwoColorsTextView && value != null) {
            com.zenredor.sirix.view.TwoColorsTextView twoColors = (com.zenredor.sirix.view.TwoColorsTextView) view;
            // Follows formatMoney's sign rule, so a value displayed as zero is coloured as a gain:
            // -0.001 gets the ascending colour.
            if (value.signum() < 0 && !isStringRepresentZero(text)) {
                twoColors.useColorDesc();
            } else {
                twoColors.useColorAsc();
            }
        }
    }

    // ---------------------------------------------------------------- domain

    public static boolean isLinked(Position position) {
        // A null position, or a position without a trade link, is neither linked nor unlinked.
        TradeLink link = position != null ? position.getTradeLink() : null;
        return link != null && link.getTradeLinkType() == TradeLinkType.LINKED;
    }

    public static boolean isUnLinked(Position position) {
        TradeLink link = position != null ? position.getTradeLink() : null;
        return link != null && link.getTradeLinkType() == TradeLinkType.UNLINKED;
    }

    /**
     * Orders get a forced stop loss when the account demands it; the limit is derived from the
     * instrument's margin requirement or leverage, so an instrument without one gets none.
     */
    public static boolean isForcedStopLoss(Instrument instrument) {
        // This is checked before the account is read, so an instrument whose margin-or-leverage
        // value is not positive is never forced, whatever the account setting.
        if (instrument == null || instrument.getMROrLeverage() <= 0) {
            return false;
        }
        Account account = AppSingletons.getAccountProvider().getAccount();
        // No loaded account means no forced stop loss.
        return account != null && account.getIsForceStopLoss();
    }

    public static Direction changesToDirection(Changes changes) {
        // Any other value, including null, maps to NONE.
        if (changes == Changes.CHANGES_UP) {
            return Direction.UP;
        } else if (changes == Changes.CHANGES_DOWN) {
            return Direction.DOWN;
        } else {
            return Direction.NONE;
        }
    }

    /**
     * Chart periods and chart time frames share names from one minute to one month.
     */
    public static com.zenredor.sirix.chart.TimeFrame convert(ChartPeriod period) {
        // period must not be null; every period without its own case becomes MONTH_1.
        switch (period) {
            case MINUTES_1:
                return com.zenredor.sirix.chart.TimeFrame.MINUTE_1;
            case MINUTES_5:
                return com.zenredor.sirix.chart.TimeFrame.MINUTE_5;
            case MINUTES_15:
                return com.zenredor.sirix.chart.TimeFrame.MINUTE_15;
            case MINUTES_30:
                return com.zenredor.sirix.chart.TimeFrame.MINUTE_30;
            case HOUR_1:
                return com.zenredor.sirix.chart.TimeFrame.HOUR_1;
            case HOUR_4:
                return com.zenredor.sirix.chart.TimeFrame.HOUR_4;
            case DAY_1:
                return com.zenredor.sirix.chart.TimeFrame.DAY_1;
            case WEEK_1:
                return com.zenredor.sirix.chart.TimeFrame.WEEK_1;
            default:
                return com.zenredor.sirix.chart.TimeFrame.MONTH_1;
        }
    }

    /**
     * Maps a chart time frame to the social one that covers it; frames of a week or less give one
     * week.
     */
    public static com.zenredor.sirix.model.backend.data.social.TimeFrame convertToSocialTimeFrame(com.zenredor.sirix.chart.TimeFrame timeFrame) {
        // The mapping loses detail: every frame from MINUTE_1 to WEEK_1 becomes ONE_WEEK.
        switch (timeFrame) {
            case MONTH_1:
                return com.zenredor.sirix.model.backend.data.social.TimeFrame.ONE_MONTH;
            case MONTH_3:
                return com.zenredor.sirix.model.backend.data.social.TimeFrame.THREE_MONTHS;
            case MONTH_6:
                return com.zenredor.sirix.model.backend.data.social.TimeFrame.SIX_MONTHS;
            case YEAR_1:
                return com.zenredor.sirix.model.backend.data.social.TimeFrame.ONE_YEAR;
            default:
                return com.zenredor.sirix.model.backend.data.social.TimeFrame.ONE_WEEK;
        }
    }

    /**
     * The radio button id of each closed positions period.
     */
    public static int getPeriodId(ClosedPositionPeriod period) {
        switch (period) {
            case DAYS_14:
                return R.id.days_14;
            case MONTH_1:
                return R.id.month_1;
            case ALL_TIME:
                return R.id.all_time;
            // DAYS_7, and any period without its own case, maps to the seven-day button.
            default:
                return R.id.days_7;
        }
    }

    /**
     * The inverse of getPeriodId; an unknown id gives the seven day period.
     */
    public static ClosedPositionPeriod getPeriodById(int id) {
        // A linear scan reuses getPeriodId, so the two mappings always stay consistent.
        for (ClosedPositionPeriod period : ClosedPositionPeriod.values()) {
            if (getPeriodId(period) == id) {
                return period;
            }
        }
        return ClosedPositionPeriod.DAYS_7;
    }

    public static TradingSession getTradingSession() {
        // The session is read from the login service on every call and is not cached here.
        return AppSingletons.getLoginService().getSession();
    }

    // ---------------------------------------------------------------- language and preferences

    /**
     * The language chosen in the settings, or null when it is not among the supported ones.
     */
    public static Language getCurrentLanguage() {
        List<Language> languages = AppSingletons.getLanguages().getList();
        // A negative index from Languages.indexOf is treated as not found and gives null.
        int index = Languages.indexOf(languages, getCurrentStringLanguage());
        return index >= 0 ? languages.get(index) : null;
    }

    public static String getCurrentStringLanguage() {
        return AppSingletons.getSettingsManager().getLanguage();
    }

    /**
     * The Arabic broker link for the Arabic language when the brand has one, otherwise the
     * default link; null when the brand has none.
     */
    public static String getBrokerLinkUrl() {
        // The Arabic link is used only when the language is exactly "ar" and the brand defines a
        // non-empty Arabic link. Otherwise the default link is returned, which may itself be null.
        if (ARABIC.equals(getCurrentStringLanguage()) && !TextUtils.isEmpty(Brand.BROKER_NAVIGATION_LINK_AR)) {
            return Brand.BROKER_NAVIGATION_LINK_AR;
        }
        return Brand.BROKER_NAVIGATION_LINK;
    }

    public static SharedPreferences getPrefs(String name) {
        // MODE_PRIVATE keeps the file private to this app; the application context from Global
        // means no activity is needed.
        return Global.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppUtilsPrefs() {
        // The file is named after the fully qualified class name, so renaming or moving the class
        // starts a new, empty file and loses the saved instrument.
        return getPrefs(AppUtils.class.getName());
    }

    public static void saveInstrument(String instrumentName) {
        // apply() writes to disk asynchronously, but the new value is visible to
        // getLastInstrumentName at once.
        getAppUtilsPrefs().edit().putString(LAST_INSTRUMENT_KEY, instrumentName).apply();
    }

    /**
     * Null until an instrument has been saved.
     */
    public static String getLastInstrumentName() {
        return getAppUtilsPrefs().getString(LAST_INSTRUMENT_KEY, null);
    }

    // ---------------------------------------------------------------- popups and toasts

    /**
     * The second popup line for a failed request on an instrument, from a format string taking the
     * instrument.
     */
    public static String getDescriptionOfFailedPopMessage(String instrumentName, int stringId) {
        // The string resource must take one format argument, which instrumentName fills.
        return Global.getContext().getString(stringId, instrumentName);
    }

    /**
     * As above, for a format string taking the instrument and the action (Buy or Sell).
     */
    public static String getDescriptionOfFailedPopMessage(String instrumentName, String action, int stringId) {
        // Arguments are passed in order, instrument first and action second, so the resource's
        // placeholders must match that order.
        return Global.getContext().getString(stringId, instrumentName, action);
    }

    /**
     * Shows a success popup in the current activity; the action, when given, runs on a tap on the
     * popup.
     */
    public static void showSuccessPopup(String bodyMessage, String hintMessage, IPopupAction action, IPopupCallback callback) {
        // The popup theme is read from the settings on each call, so a theme change applies from
        // the next popup.
        SimpleMessageBuilder builder = PopupUtils.getMessageBuilder(bodyMessage, hintMessage,
                PopupUtils.getSuccessUI(getPopupTheme(), R.string.ic_popup_success), PopupUiType.SUCCESS, callback);
        if (action != null) {
            builder.setActions(action);
        }
        // The popup is delivered through the shared popup manager rather than shown directly on a
        // view.
        AppSingletons.getPopupManager().sendMessage(PopupMessage.getInstance(builder));
    }

    /**
     * Shows a failure popup whose button, when an action is given, runs it (e.g. try again).
     */
    public static void showFailurePopup(String bodyMessage, String hintMessage, IPopupAction action, IPopupCallback callback) {
        SimpleMessageBuilder builder = PopupUtils.getMessageBuilder(bodyMessage, hintMessage,
                PopupUtils.getFailUI(getPopupTheme(), R.string.ic_popup_fail), PopupUiType.FAIL, callback);
        if (action != null) {
            builder.setActions(action);
        }
        AppSingletons.getPopupManager().sendMessage(PopupMessage.getInstance(builder));
    }

    /**
     * The insufficient margin failure: the main button runs action, the second one depositAction.
     */
    public static void showFailurePopup(String bodyMessage, String hintMessage, IPopupAction action, IPopupAction depositAction, IPopupCallback callback) {
        // Built the same way as the single-action failure popup; then both actions are set in
        // order, main first and deposit second, and the insufficient-margin flag is raised.
        SimpleMessageBuilder builder = PopupUtils.getMessageBuilder(bodyMessage, hintMessage,
                PopupUtils.getFailUI(getPopupTheme(), R.string.ic_popup_fail), PopupUiType.FAIL, callback);
        builder.setActions(action, depositAction);
        builder.setInsufficientMargin(true);
        AppSingletons.getPopupManager().sendMessage(PopupMessage.getInstance(builder));
    }

    private static int getPopupTheme() {
        // The settings theme id is what the PopupUtils UI factories receive.
        return AppSingletons.getSettingsManager().getTheme();
    }

    public static void toast(int stringId) {
        // The string is resolved with the application context on the calling thread, then shown
        // through the String overload.
        toast(Global.getContext().getString(stringId));
    }

    public static void toast(int stringId, Object[] formatArgs) {
        // formatArgs fill the resource's placeholders in order.
        toast(Global.getContext().getString(stringId, formatArgs));
    }

    /**
     * Shows a short toast; from another thread it is posted to the UI thread.
     */
    public static void toast(final String message) {
        // A toast must be created on a thread with a looper; comparing this thread's looper with
        // the main looper detects the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Global.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Posting to the UI handler returns at once, so a background caller is never blocked
            // waiting for the toast.
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // ---------------------------------------------------------------- other apps

    /**
     * Starts the app from its launcher activity in a new task, clearing the current one.
     */
    public static void restartApp(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
            // together they clear the existing task before the launcher activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens this app's page in the store.
     */
    public static void openAppInGP() {
        Context context = Global.getContext();
        openStorePage(context, context.getPackageName());
    }

    private static void openStorePage(Context context, String packageName) {
        // An ACTION_VIEW on the https store URL goes to whichever app handles it, such as the
        // store app or a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE_URL + packageName));
        // Starting an activity from a non-activity context requires NEW_TASK, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing can handle the URL, the failure is only logged.
            Log.w(LOG_TAG, e);
        }
    }

    /**
     * Opens the uri in the given app, or that app's store page when it is not installed.
     */
    public static void openApplication(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to packageName makes startActivity throw ActivityNotFoundException
        // when that app is not installed, which triggers the store page fallback.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openStorePage(activity, packageName);
        }
    }

    /**
     * Shares the image with a subject and text through the chooser. The image is put in the media
     * store so the receiving app can read it; if that fails only the text is shared.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null bitmap skips the media store, and only the text is shared.
        String imageUri = bitmap != null
                ? MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, subject, text) : null;
        if (imageUri != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        } else {
            intent.setType("text/plain");
        }
        // The chooser, titled with the subject, is always shown, so the user picks the target app
        // each time.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
