/*
 * Extends the stop-loss row holder with commission and swap views, hiding their rows according to
 * brand flags; the constructor re-tags the view with this subclass.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;

public class StopLossCommissionSwapViewHolder extends StopLossViewHolder {

	public StopLossCommissionSwapViewHolder(View view) {
		super(view);

		// swap and commission texts
		commission = (TextView) view.findViewById(R.id.commission);
		swap = (TextView) view.findViewById(R.id.swap);

		// Hiding commissions hides both rows; otherwise only swap is hidden when swap is disabled.
		// Missing layouts are skipped.
		if (Brand.HIDE_COMMISSIONS_ENABLED) {
			ViewGroup swapLayout = (ViewGroup) view.findViewById(R.id.swap_layout);
			if (swapLayout != null) {
				swapLayout.setVisibility(View.GONE);
			}
			ViewGroup commLayout = (ViewGroup) view.findViewById(R.id.commission_layout);
			if (commLayout != null) {
				commLayout.setVisibility(View.GONE);
			}
		} else if (!Brand.SWAP_ENABLED) {
			ViewGroup swapLayout = (ViewGroup) view.findViewById(R.id.swap_layout);
			if (swapLayout != null) {
				swapLayout.setVisibility(View.GONE);
			}
		}

		// Set the tag
		view.setTag(this);
	}

	final TextView commission, swap;

	/**
	 * Reuses the tag only if it is this subclass; a plain StopLossViewHolder tag leads to a new
	 * holder that replaces it.
	 */
	public static StopLossCommissionSwapViewHolder obtain(View view) {
		return view.getTag() instanceof StopLossCommissionSwapViewHolder ? (StopLossCommissionSwapViewHolder) view.getTag() : new StopLossCommissionSwapViewHolder(view);
	}
}
