/*
 * Caches the views of an open-position child row on top of those found by
 * StopLossCommissionSwapViewHolder: the open-time layout with its two text lines, and the open
 * rate. The constructor stores the holder in the view's tag, and obtain returns that cached
 * holder, so the lookups happen once per view.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;

public class OpenPositionHolder extends StopLossCommissionSwapViewHolder
{
	// compound widget
	public LinearLayout openTimeLayout;

	// items
	public final TextView openTime1;
	public final TextView openTime2;
	public final TextView openRate;

	public OpenPositionHolder(View view)
	{
		super(view);

		{
			openTimeLayout = (LinearLayout) view.findViewById(R.id.open_time);
			if (openTimeLayout != null)
			{
				openTime1 = (TextView) openTimeLayout.findViewById(android.R.id.text1);
				openTime2 = (TextView) openTimeLayout.findViewById(android.R.id.text2);
			}
			else
			{
				openTime1 = null;
				openTime2 = null;
			}
		}

		openRate = (TextView) view.findViewById(R.id.open_rate);

		// This replaces any earlier tag on the view, so obtain finds this holder next time.
		view.setTag(this);
	}

	public static OpenPositionHolder obtain(View view)
	{
		// Any other tag, including null, leads to a new holder that overwrites the tag.
		return view.getTag() instanceof OpenPositionHolder
			? (OpenPositionHolder) view.getTag()
			: new OpenPositionHolder(view);
	}
}
