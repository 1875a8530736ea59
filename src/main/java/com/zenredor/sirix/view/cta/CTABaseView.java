/*
 * Base for full-size call-to-action panels. init inflates a shared frame and then inflates the
 * subclass layout into its content container. It fills the action button and the bottom underlined
 * text from subclass hooks and lets the subclass wire the clicks. A terms-of-use sentence gets a
 * clickable span that reports to the listener. The listener is set separately and receives every
 * user choice.
 */
package com.zenredor.sirix.view.cta;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.UnderlinedTextView;

public abstract class CTABaseView extends FrameLayout {
	protected UnderlinedTextView mBottomUnderlineTV;
	protected Button mActionBtn;
	protected TextView mTermOfUseTV;

	protected CTAType mCtaType;

	protected CtaViewActionListener mCtaViewActionListener;

	/**
	 * These hooks are called from init once the views are found; subclasses may switch on mCtaType
	 * in them because init sets it first.
	 */
	protected abstract int getCtaLayoutId();
	protected abstract String getCtaCloseText();
	protected abstract String getActionButtonText();
	protected abstract void updateActionClicks();

	public CTABaseView(Context context) {
		super(context);
	}

	public CTABaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTABaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Inflates the base layout with the type-specific content and sets up the views.
	 * @param ctaType
	 */
	public void init(CTAType ctaType) {
		// Set before any hook runs, since the subclass getters and updateActionClicks read it.
		mCtaType = ctaType;
		View mainView = View.inflate(getContext(), R.layout.v_cta_base_layout, this);
		// Returning true consumes every touch, so touches on the panel never reach the views
		// behind it.
		mainView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// attachToRoot is true, so the subclass layout is added straight into the content
		// container of the base layout.
		LayoutInflater.from(getContext()).inflate(getCtaLayoutId(), (ViewGroup) findViewById(R.id.content), true);
		mBottomUnderlineTV = (UnderlinedTextView) findViewById(R.id.ctaBaseDialogBottomUnderlineTV);
		mTermOfUseTV = (TextView) findViewById(R.id.ctaBaseDialogTermOfUseTV);
		mActionBtn = (Button) findViewById(R.id.actionButton);
		mActionBtn.setText(getActionButtonText());
		mBottomUnderlineTV.setText(getCtaCloseText());
		// Runs after the lookups above, because subclasses set listeners on mActionBtn and
		// mBottomUnderlineTV.
		updateActionClicks();
		updateTermOfUseText();
	}

	private void updateTermOfUseText() {
		String termOfUseStr = getContext().getString(R.string.term_of_use);
		String text = getContext().getString(R.string.by_clicking_create_a_real_account_button_you_are_agreeing_to_the, termOfUseStr);
		SpannableStringBuilder spanText = new SpannableStringBuilder(text);
		// Given the full sentence and the term-of-use string it was formatted with, so the click
		// is tied to that part of the sentence.
		AppUtils.setClickable(spanText, new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The listener is read when the click happens, so clicks before
				// setCtaViewActionListener are ignored.
				if(mCtaViewActionListener != null) {
					mCtaViewActionListener.onTermOfUseClicked();
				}
			}
		}, text, termOfUseStr);
		// Without LinkMovementMethod a ClickableSpan in a TextView does not receive clicks.
		mTermOfUseTV.setMovementMethod(LinkMovementMethod.getInstance());
		mTermOfUseTV.setText(spanText);
	}

	/**
	 * May be called before or after init, because every click handler reads this field at click
	 * time.
	 */
	public void setCtaViewActionListener(CtaViewActionListener ctaViewActionListener) {
		this.mCtaViewActionListener = ctaViewActionListener;
	}

	public interface CtaViewActionListener {
		void onCreateRealAccountClicked();
		void onCloseCTAClicked();
		void onTermOfUseClicked();
		void onGoToClosedPositions();
		void onShareClicked(View viewToShare, String profitText);
	}

	public enum CTAType {
		DemoCopy,
		DemoWinClosePosition,
		DemoLooseClosePosition,
		DemoTradeForReal,
		RealLooseClosePosition,
		RealWinClosePosition
	}
}
