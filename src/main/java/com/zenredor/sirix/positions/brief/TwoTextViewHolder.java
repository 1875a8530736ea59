/*
 * Caches a row's two text views in the view's tag; obtain reuses a tagged holder and builds one
 * only on the first call.
 */
package com.zenredor.sirix.positions.brief;

import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.view.RateTextView;

public class TwoTextViewHolder {

	private TwoTextViewHolder(View view) {
		text1 = (TextView) view.findViewById(android.R.id.text1);
		text2 = (RateTextView) view.findViewById(android.R.id.text2);
		
		view.setTag(this);
	}

	final TextView text1;

	final RateTextView text2;

	public static TwoTextViewHolder obtain(View view) {
		return view.getTag() instanceof TwoTextViewHolder ? 
			(TwoTextViewHolder) view.getTag() : 
			new TwoTextViewHolder(view);
	}
}
