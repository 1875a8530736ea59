/*
 * Binds time frames to item views for a periodicity picker and styles each view by where it sits.
 * Inside the owner's container it shows the short label with no icon, and only the owner's current
 * index gets the oval background. Anywhere else, or with no owner, it shows the long label, an
 * arrow icon on the end side and the oval background. Views are rebound in place, with the icon
 * cached on the text view's tag.
 */
package com.zenredor.sirix.periodicity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;
import com.zenredor.sirix.chart.TimeFrame;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.utils.AppUtils;
import com.shamanland.fonticon.FontIconDrawable;
import com.shamanland.fonticon.FontIconTextView;

import veldedor.adapter.AdapterExt;
import veldedor.collections.Indexed;

public class PeriodicityAdapter extends AdapterExt<TimeFrame, View> {
    /**
     * Recreates the adapter through the Parcel constructor, which leaves mOwner null.
     */
    public static final Parcelable.Creator<AdapterExt> CREATOR = new Parcelable.Creator<AdapterExt>() {
        @Override
        public AdapterExt createFromParcel(Parcel in) {
            return new PeriodicityAdapter(in);
        }

        @Override
        public AdapterExt[] newArray(int size) {
            return new PeriodicityAdapter[size];
        }
    };

    private PeriodicityAdapterOwner mOwner = null;

    public PeriodicityAdapter(Parcel in) {
        super(in);
    }

    public PeriodicityAdapter(PeriodicityAdapterOwner owner, Indexed<TimeFrame> data) {
        setData(data);
        setLayoutId(R.layout.v_periodicity_item);
        mOwner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);

        FontIconTextView text1 = (FontIconTextView) result.findViewById(android.R.id.text1);
        // The arrow drawable is inflated once per text view and kept in its tag, so rebinding the
        // same view reuses it.
        FontIconDrawable icon = (FontIconDrawable) text1.getTag();
        if (icon == null) {
            icon = FontIconDrawable.inflate(text1.getContext(), R.xml.ic_table);
            icon.setText(text1.getResources().getString(R.string.ic_angle_right));
            text1.setTag(icon);
        }

        // True for every view not parented by the owner's container, e.g. the standalone
        // selected-label view.
        boolean withIcon = mOwner == null || parent != mOwner.getContainer();
        text1.setText(withIcon ?
                getItem(position).toLocalizedLongString() : getItem(position).toLocalizedShortString());
        if (withIcon) {
            // The icon goes on the left in right-to-left layouts and on the right otherwise, so it
            // always sits at the end of the text.
            if (CommonUtils.isRtl()) {
                text1.setCompoundDrawables(icon, null, null, null);
            } else {
                text1.setCompoundDrawables(null, null, icon, null);
            }
        } else {
            text1.setCompoundDrawables(null, null, null, null);
        }

        if (mOwner == null || parent != mOwner.getContainer() || position == mOwner.getCurrentIndex()) {
            text1.setBackgroundResource(AppUtils.getResourceIdFromAttribute(text1.getContext(),
                    R.attr.brandOvalSmallBackground));
        } else {
            text1.setBackground(null);
        }

        int space = result.getResources().getDimensionPixelSize(R.dimen.space_mini);
        // Start padding grows by two thirds when the icon shows, using integer division: space 12
        // gives 20, and space 10 gives 16.
        int spaceMore = withIcon ? 5 * space / 3 : space;
        if (CommonUtils.isRtl()) {
            result.setPadding(space, 0, spaceMore, 0);
        } else {
            result.setPadding(spaceMore, 0, space, 0);
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
