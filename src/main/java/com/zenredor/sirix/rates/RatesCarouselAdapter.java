/*
 * Binds InstrumentRate items into carousel cells. The LastItem entry from RatesCarouselFragment
 * becomes a "my favorites" cell with a star icon, an empty bid and ask in stale colours, and no
 * arrow. Every other item shows its name, instrument icon, formatted bid and ask, and a change
 * arrow. Every view in the holder is null-checked, so layouts that leave some of them out still
 * bind. The adapter is Parcelable: CREATOR and the Parcel constructor hand the parcel to the base
 * class.
 */
package com.zenredor.sirix.rates;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.domain.InstrumentRate;
import com.zenredor.sirix.model.frontend.utils.UpperDigitsSettings;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.RateTextView;
import com.zenredor.sirix.widgets.carousel.CarouselView;
import com.zenredor.sirix.widgets.carousel.RecyclerViewAdapterExt;
import com.shamanland.fonticon.FontIconView;

import veldedor.core.Global;

public class RatesCarouselAdapter extends RecyclerViewAdapterExt<InstrumentRate, View> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast to CarouselView, so this adapter works only inside a CarouselView.
        return new ViewHolder(inflateLayout(parent, viewType), (CarouselView) parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        InstrumentRate rate = getItem(position);
        ViewHolder holder = (ViewHolder) vh;

        // LastItem is checked first, before any rate field is read.
        if (rate instanceof RatesCarouselFragment.LastItem) {
            if (holder.name != null) {
                holder.name.setText(R.string.my_favorites);
            }
            if (holder.bid != null) {
                holder.bid.useColorStale();
                holder.bid.setText(null);
            }
            if (holder.ask != null) {
                holder.ask.useColorStale();
                holder.ask.setText(null);
            }
            if (holder.icon != null) {
                holder.icon.setImageDrawable(AppUtils.getCarouselDrawable(vh.itemView.getContext(), R.xml.ic_carousel_star));
                holder.icon.setTag(null);
            }
            if (holder.arrow != null) {
                holder.arrow.setVisibility(View.GONE);
            }
        }
        else {
            boolean fullRate = rate.isFullTrade();
            if (holder.name != null) {
                holder.name.setText(rate.getName());
            }
            // One UpperDigitsSettings lookup by instrument name is shared by the bid and the ask.
            UpperDigitsSettings settings = AppSingletons.getDataFormatter().getRatesFormatter()
                    .getInstrumentUpperDigitsSettings(rate.getName());
            if (holder.bid != null) {
                // The style is set before the value. For example, a bid "1.23456" keeps six digits
                // and gets the normal style, "12345.67" keeps seven and gets the seven-digit
                // style, and a null bid gives -1 and the normal style.
                setRateTextViewStyle(holder.bid, getRateLength(rate.getBidFormatted()), R.style.AppTheme);
                AppUtils.setValue(holder.bid, rate.getBidFormatted(), rate.getBidChanges(), fullRate, settings, rate.isUpdated());
            }
            if (holder.ask != null) {
                setRateTextViewStyle(holder.ask, getRateLength(rate.getAskFormatted()), R.style.AppTheme);
                AppUtils.setValue(holder.ask, rate.getAskFormatted(), rate.getAskChanges(), fullRate, settings, rate.isUpdated());
            }
            if (holder.icon != null) {
                AppUtils.setInstrumentIcon(rate.getName(), holder.icon);
            }
            if (holder.arrow != null) {
                // && binds tighter than ||, so the arrow is hidden when the rate is not a full
                // trade, has no formatted bid, or has an unchanged bid and is not updated.
                // Otherwise it is shown with a flag that is true for every change except
                // CHANGES_DOWN, including CHANGES_NONE on an updated rate.
                if (!fullRate || rate.getBidFormatted() == null || rate.getBidChanges() == Changes.CHANGES_NONE && !rate.isUpdated()) {
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                    AppUtils.applyColoredBackground(
                            holder.arrow,
                            rate.getBidChanges() != Changes.CHANGES_DOWN,
                            R.dimen.action_icon_big_padding);
                }
            }
        }
    }

    /**
     * Dynamically changes the style of {@link RateTextView} based on the instrument's rate's length
     * @param rateTextView the value {@link RateTextView} that will hold the rate
     * @param rateLength the length of the instrument's rates
     * @param themeResId the theme resource id that will hold the ratesCarouselTextViewStyle or ratesCarouselTextViewStyleSevenDigit
     */
    private static void setRateTextViewStyle(RateTextView rateTextView, int rateLength, int themeResId) {
        TypedArray ta;
        // Seven digits is the threshold, and the digit count comes from getRateLength.
        if (rateLength >= 7) {
            ta = Global.getContext().obtainStyledAttributes(themeResId, new int[]{R.attr.ratesCarouselTextViewStyleSevenDigit});
        } else {
            ta = Global.getContext().obtainStyledAttributes(themeResId, new int[]{R.attr.ratesCarouselTextViewStyle});
        }
        // getResourceId returns -1 when the theme does not define the requested attribute.
        int styleId = ta.getResourceId(0, -1);
        rateTextView.setTextAppearance(Global.getContext(), styleId);
    }

    /**
     * This method gets as a parameter an instrument's Rate and returns the length of the formatted rate
     * @param rate The rate to get the length from
     * @return the length of the rate
     */
    private static int getRateLength(String rate) {
        int rateLength = -1;
        if (null != rate) {
            // \D strips every non-digit, so decimal points, separators and signs are not counted.
            // "-0.5" gives "05", which has length 2.
            String noLetters = rate.replaceAll("\\D", "");
            rateLength = noLetters != null ? noLetters.length() : -1;
        }
        return rateLength;
    }

    /**
     * The view fields are looked up once when the holder is created. Any id missing from the
     * inflated layout leaves its field null, which is why onBindViewHolder checks each one.
     */
    public static class ViewHolder extends CarouselView.ViewHolder {
        private final View view;
        private final TextView name;
        private final RateTextView bid;
        private final RateTextView ask;
        private final ImageView icon;
        private final FontIconView arrow;

        public ViewHolder(View itemView, CarouselView parent) {
            super(itemView, parent);
            this.view = itemView;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.bid = (RateTextView) itemView.findViewById(R.id.bid);
            this.ask = (RateTextView) itemView.findViewById(R.id.ask);
            // The icon uses the framework id android.R.id.icon rather than an app resource id.
            this.icon = (ImageView) itemView.findViewById(android.R.id.icon);
            this.arrow = (FontIconView) itemView.findViewById(R.id.arrow);
        }
    }


    /**
     * Recreates adapters from a parcel through the Parcel constructor, which hands all restoring
     * to RecyclerViewAdapterExt.
     */
    public static final Parcelable.Creator<RatesCarouselAdapter> CREATOR = new Parcelable.Creator<RatesCarouselAdapter>() {
        @Override
        public RatesCarouselAdapter createFromParcel(Parcel p) {
            return new RatesCarouselAdapter(p);
        }

        @Override
        public RatesCarouselAdapter[] newArray(int size) {
            return new RatesCarouselAdapter[size];
        }
    };

    public RatesCarouselAdapter() {
        super();
    }

    public RatesCarouselAdapter(Parcel in) {
        super(in);
    }
}
