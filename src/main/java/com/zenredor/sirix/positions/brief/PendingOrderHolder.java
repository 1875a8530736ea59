/*
 * Caches the expiry-time views of a pending order's detail row, on top of the stop-loss views of
 * the parent holder. It stores itself in the row view's tag, so obtain can reuse it on later binds
 * instead of looking the views up again.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;

public class PendingOrderHolder extends StopLossViewHolder {

    public final TextView expiryTime1;
    public final TextView expiryTime2;
    public final TextView expiryTimeTitle;
    public final LinearLayout expiryTimeLayout;

    public PendingOrderHolder(View view) {
        super(view);
        // Rows without an expiry_time container leave all four fields null, so callers must check
        // them for null.
        View expiryTime = view.findViewById(R.id.expiry_time);
        if (expiryTime != null) {
            expiryTime1 = (TextView) expiryTime.findViewById(android.R.id.text1);
            expiryTime2 = (TextView) expiryTime.findViewById(android.R.id.text2);
            expiryTimeTitle = (TextView) expiryTime.findViewById(R.id.expiry_time_title);
            expiryTimeLayout = (LinearLayout) expiryTime.findViewById(R.id.expiry_time_layout);
        } else {
            expiryTime1 = null;
            expiryTime2 = null;
            expiryTimeTitle = null;
            expiryTimeLayout = null;
        }
        view.setTag(this);
    }

    public static PendingOrderHolder obtain(final View view) {
        PendingOrderHolder holder;
        Object tag = view.getTag();
        // Any other tag, or no tag, yields a new holder, and its constructor replaces the tag.
        if (tag instanceof PendingOrderHolder)
            holder = (PendingOrderHolder) tag;
        else
            holder = new PendingOrderHolder(view);

        return holder;
    }
}
