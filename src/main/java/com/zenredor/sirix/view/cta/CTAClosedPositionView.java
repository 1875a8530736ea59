/*
 * Shows the result of a closed trade in four forms: a win or a loss, on a real or a demo account.
 * After the base setup, init finds the detail views and, per type, sets the image, title,
 * visibility and profit colour. setClosedPosition then fills in the instrument, side, amount,
 * prices and profit from a Position, so init must come first. updateActionClicks wires each type's
 * buttons, and every close path goes through closeCTA to the listener.
 */
package com.zenredor.sirix.view.cta;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.MainUtils;

import java.math.BigDecimal;

public class CTAClosedPositionView extends CTABaseView {
	private TextView mYouJustMadeAProfitView;
	private TextView mInstrumentView;
	private TextView mActionView;
	private TextView mProfitView;
	private TextView mAmountView;
	private TextView mOpenPriceView;
	private TextView mClosePriceView;

	public CTAClosedPositionView(Context context) {
		super(context);
	}

	@Override
	protected int getCtaLayoutId() {
		return R.layout.v_cta_position_closed_layout;
	}

	@Override
	protected String getCtaCloseText() {
		// DemoLooseClosePosition falls to the default and gets empty text; init also makes that
		// view invisible for that type.
		String ctaBottomText = "";
		switch (mCtaType) {
		case RealWinClosePosition:
		case RealLooseClosePosition:
			ctaBottomText = getContext().getString(R.string.go_to_my_closed_positions);
			break;
		case DemoWinClosePosition:
			ctaBottomText = getContext().getString(R.string.not_now);
			break;
		default:
			break;
		}
		return ctaBottomText;
	}

	@Override
	protected String getActionButtonText() {
		// RealLooseClosePosition gets empty text here, and init hides the button for that type.
		String text = "";
		switch (mCtaType) {
		case RealWinClosePosition:
			text = getContext().getString(R.string.share);
			break;
		case DemoWinClosePosition:
			text = getContext().getString(R.string.create_a_real_account);
			break;
		case DemoLooseClosePosition:
			text = getContext().getString(R.string.back_to_trading);
			break;
		default:
			break;
		}
		return text;
	}

	@Override
	public void init(CTAType ctaType) {
		super.init(ctaType);
		// Blocks touches on the whole view as well, matching the frame set up by the base init.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mYouJustMadeAProfitView = (TextView) findViewById(R.id.ctaPositionClosedYouJustMadeAProfitText);
		mInstrumentView = (TextView) findViewById(R.id.instrument);
		mActionView = (TextView) findViewById(R.id.action);
		mProfitView = (TextView) findViewById(R.id.profit);
		mAmountView = (TextView) findViewById(R.id.amount);
		mOpenPriceView = (TextView) findViewById(R.id.open_price);
		mClosePriceView = (TextView) findViewById(R.id.close_price);
		ImageView mainImage = (ImageView) findViewById(R.id.ctaClosedPositionMainImage);
		TextView mainTitleTV = (TextView) findViewById(R.id.ctaClosedPositionMainTitleTV);
		TextView switchToRealAccountTV = (TextView) findViewById(R.id.ctaClosedPositionSwitchToRealAccountTV);
		// The back icon closes the panel whatever the type.
		findViewById(R.id.ctaPositionClosedBackIV).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCTA();
			}
		});
		switch (ctaType) {
		case RealWinClosePosition:
			mainImage.setImageResource(R.drawable.coins);
			mainTitleTV.setText(getContext().getString(R.string.well_done));
			switchToRealAccountTV.setVisibility(View.GONE);
			mTermOfUseTV.setVisibility(View.GONE);
			Drawable shareIcon = ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_menu_share_mtrl_alpha);
			// setCompoundDrawables draws nothing sensible without bounds, so they are set
			// explicitly here at half the icon's intrinsic width and height.
			shareIcon.setBounds(0, 0, shareIcon.getIntrinsicWidth()/2, shareIcon.getIntrinsicHeight()/2);
			mActionBtn.setCompoundDrawables(shareIcon, null, null, null);
			// setClosedPosition overrides this colour when the profit is exactly zero.
			mProfitView.setTextColor(MainUtils.getColor(getContext(), R.color.chart_up_dark));
			break;
		case RealLooseClosePosition:
			mainImage.setImageResource(R.drawable.order_closed);
			mainTitleTV.setText(getContext().getString(R.string.order_closed_successfully));
			mainTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mYouJustMadeAProfitView.setVisibility(View.GONE);
			switchToRealAccountTV.setVisibility(GONE);
			mTermOfUseTV.setVisibility(GONE);
			// Hidden because updateActionClicks gives the action button no handler for this type.
			mActionBtn.setVisibility(View.GONE);
			mProfitView.setTextColor(MainUtils.getColor(getContext(), R.color.chart_down_dark));
			break;
		case DemoWinClosePosition:
			mainImage.setImageResource(R.drawable.coins);
			mainTitleTV.setText(getContext().getString(R.string.well_done));
			mProfitView.setTextColor(MainUtils.getColor(getContext(), R.color.chart_up_dark));
			break;
		case DemoLooseClosePosition:
			mainImage.setImageResource(R.drawable.order_closed);
			mainTitleTV.setText(getContext().getString(R.string.order_closed_successfully));
			mainTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mYouJustMadeAProfitView.setVisibility(View.GONE);
			switchToRealAccountTV.setVisibility(GONE);
			mTermOfUseTV.setVisibility(GONE);
			// INVISIBLE rather than GONE, so the empty bottom text still takes up its space in the
			// layout.
			mBottomUnderlineTV.setVisibility(View.INVISIBLE);
			mProfitView.setTextColor(MainUtils.getColor(getContext(), R.color.chart_down_dark));
			break;
		// DemoCopy and DemoTradeForReal leave the inflated layout as it is.
		default:
			break;
		}
}

	public void setClosedPosition(Position position) {
		BigDecimal profitValue = position.getProfit();
		// When commissions are hidden, swap and commission are folded into the profit shown. For
		// example, profit 10 with swap -1.5 and commission -0.5 gives 8.0 before formatting.
		if(Brand.HIDE_COMMISSIONS_ENABLED) {
			profitValue = profitValue.add(position.getSwap()).add(position.getCommission());
		}
        // The same formatted string goes into the sentence and the profit field;
        // composeYouJustMadeAProfitText relies on finding this exact text in the sentence.
        String profit = AppUtils.formatMoney(AppSingletons.getDataFormatter().getProfitFormatter(), profitValue, AppSingletons.getBaseCurrencySymbol(), AppSingletons.getBaseCurrencyName());
		mYouJustMadeAProfitView.setText(composeYouJustMadeAProfitText(profit));
		mInstrumentView.setText(position.getInstrumentName());
		AppUtils.applyActionType(mActionView, position.isBuy());
		mProfitView.setText(profit);
		// compareTo is used rather than equals, so 0 and 0.00 both count as zero. The neutral
		// colour then replaces the win or loss colour set in init.
		if(profitValue.compareTo(BigDecimal.ZERO) == 0) {
			mProfitView.setTextColor(MainUtils.getColor(getContext(), R.color.text_color_primary_dark));
		}
		mAmountView.setText(AppSingletons.getDataFormatter().getAmountFormatter().format(position.getInstrumentName(), position.getAmount()));
		mOpenPriceView.setText(AppSingletons.getDataFormatter().getRatesFormatter().format(position.getInstrumentName(), position.getOpenRate()));
		mClosePriceView.setText(AppSingletons.getDataFormatter().getRatesFormatter().format(position.getInstrumentName(), position.getCloseRate()));
	}

	private CharSequence composeYouJustMadeAProfitText(String profit) {
		String youJustMadeAProfit = getContext().getString(R.string.you_just_made_a_profit_of, profit);
		SpannableStringBuilder sb = new SpannableStringBuilder(youJustMadeAProfit);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(MainUtils.getColor(getContext(), R.color.chart_up_dark));
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		// Requires the formatted sentence to contain the profit string word for word; the spans
		// cover its first match. For example, with profit "$8.00" starting at index 24, they span
		// 24 to 29.
		int start = youJustMadeAProfit.indexOf(profit);
		int end = start + profit.length();
		sb.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return sb;
	}


	@Override
	protected void updateActionClicks() {
		// Only the four closed-position types get handlers; any other type leaves the button and
		// the bottom text without listeners.
		switch (mCtaType) {
			case RealWinClosePosition:
				mActionBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCtaViewActionListener != null) {
							// Passes the panel content as the view to share, plus the profit text
							// exactly as it is displayed.
							mCtaViewActionListener.onShareClicked(findViewById(R.id.ctaClosedPositionContent), mProfitView.getText().toString());
						}
					}
				});
				mBottomUnderlineTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCtaViewActionListener != null) {
							mCtaViewActionListener.onGoToClosedPositions();
						}
					}
				});
				break;
			case RealLooseClosePosition:
				mBottomUnderlineTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCtaViewActionListener != null) {
							mCtaViewActionListener.onGoToClosedPositions();
						}
					}
				});
				break;
			case DemoWinClosePosition:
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
						closeCTA();
					}
				});
				break;
			case DemoLooseClosePosition:
				mActionBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeCTA();
					}
				});
				break;
		}
	}

	/**
	 * Shared by the back icon and the demo close paths; it does nothing when no listener is set.
	 */
	private void closeCTA() {
		if(mCtaViewActionListener != null) {
			mCtaViewActionListener.onCloseCTAClicked();
		}
	}
}
