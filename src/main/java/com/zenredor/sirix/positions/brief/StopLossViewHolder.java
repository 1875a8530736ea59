/*
 * Holds the stop-loss and take-profit views of a row and stores itself in the view's tag so obtain
 * can reuse it.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;

public class StopLossViewHolder {

	public StopLossViewHolder(View view) {
		stopLoss = (TextView) view.findViewById(R.id.stop_loss);
		takeProfit = (TextView) view.findViewById(R.id.take_profit);
		stopLossTitle = (TextView) view.findViewById(R.id.stop_loss_title);
		takeProfitTitle = (TextView) view.findViewById(R.id.take_profit_title);

		view.setTag(this);
	}

	final TextView stopLoss;

	final TextView takeProfit;

	public TextView stopLossTitle;

	public TextView takeProfitTitle;

	/**
	 * Any subclass tag also matches here, so a commission-swap holder is returned as is.
	 */
	public static StopLossViewHolder obtain(View view) {
		return view.getTag() instanceof StopLossViewHolder ? (StopLossViewHolder) view.getTag() : new StopLossViewHolder(view);
	}

}
