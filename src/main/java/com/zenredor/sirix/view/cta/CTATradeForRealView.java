/*
 * The simplest call-to-action panel: a fixed layout, a button that reports
 * onCreateRealAccountClicked, and a not-now link that reports onCloseCTAClicked. It adds no views
 * or state beyond the base.
 */
package com.zenredor.sirix.view.cta;

import android.content.Context;
import android.view.View;

import com.zenredor.sirix.R;

public class CTATradeForRealView extends CTABaseView {
	public CTATradeForRealView(Context context) {
		super(context);
	}

	@Override
	protected int getCtaLayoutId() {
		return R.layout.v_cta_trade_for_real_layout;
	}

	@Override
	protected String getCtaCloseText() {
		return getContext().getString(R.string.not_now);
	}

	@Override
	protected String getActionButtonText() {
		return getContext().getString(R.string.create_a_real_account);
	}

	@Override
	protected void updateActionClicks() {
		// Neither the texts nor the handlers depend on mCtaType, so this panel behaves the same
		// for any type passed to init.
		mActionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCtaViewActionListener != null) {
					mCtaViewActionListener.onCreateRealAccountClicked();
				}
			}
		});
		mBottomUnderlineTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCtaViewActionListener != null) {
					mCtaViewActionListener.onCloseCTAClicked();
				}
			}
		});
	}
}
