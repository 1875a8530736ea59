/*
 * Shared click listener whose onClick does nothing, so clicks on views using it have no effect.
 */
package com.zenredor.sirix.common;

import android.view.View;

public final class IgnoreClickListener implements View.OnClickListener {
	public static final IgnoreClickListener INSTANCE = new IgnoreClickListener();

	@Override
	public void onClick(View v) {
	}
}
