/*
 * Binds an open trading position into an expandable list row. onNewData fills the group view's
 * open/close rate pair, and each group has three children. The last child holds the action buttons
 * and the copy-trading details, and the other two show stop loss, take profit, commission, swap
 * and the open rate and time. onNewChildView attaches shared static listeners once per child view;
 * onNewChildData then tags the buttons with the current Position, and the listeners read it back
 * to send edit, close or unlink events on the EventBus. Whether the position's TradeLink is LINKED
 * decides which controls are enabled, how far labels are dimmed, and which of the trader's and
 * master's limits gets the primary text colour.
 */
package com.zenredor.sirix.positions.brief;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LockableClickListener;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.utils.InstrumentFormatter;
import com.zenredor.sirix.model.frontend.utils.RatesFormatter;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.CalendarPart;
import com.zenredor.sirix.utils.MainUtils;
import com.zenredor.sirix.utils.MoneyFormatter;
import com.zenredor.sirix.utils.TouchNotifier;
import com.zenredor.sirix.widgets.ViewUtils;
import com.shamanland.fonticon.FontIconTypefaceHolder;

import java.math.BigDecimal;

import veldedor.core.BundleBuilder;
import veldedor.core.Global;
import veldedor.eventbus.EventBus;

public class OpenPositionBinder extends PositionBinder implements PositionExpandableBinder<Position>
{
	private static final String LOG_TAG = OpenPositionBinder.class.getSimpleName();

	/**
	 * Receives the master's nickname when the master avatar is tapped.
	 */
	private final OpenPositionBinderListener mOpenPositionBinderListener;

	/**
	 * One instance serves every row; it reads the nickname from the tapped view's tag, which
	 * onNewChildData sets, so a click before binding passes null.
	 */
	private final LockableClickListener mTraderClickListener;

	/**
	 * Theme text colours, read once at construction, that mark the primary and secondary limit of
	 * a trader/master pair.
	 */
	private int mColorPrimary;
	private int mColorSecondary;
	private AvatarManager mAvatarManager;

	public interface OpenPositionBinderListener
	{
		void onAvatarClicked(String traderNickname);
	}

	public OpenPositionBinder(OpenPositionBinderListener openPositionBinderListener)
	{
		mOpenPositionBinderListener = openPositionBinderListener;

		mTraderClickListener = new LockableClickListener() {
			@Override
			public void onClickFiltered(final View v)
			{
				// The tag is written even when it is null, so a position without a master nickname
				// forwards null to the listener.
				String nickname = (String) v.getTag(R.integer.tag_social_nickname);
				mOpenPositionBinderListener.onAvatarClicked(nickname);
			}
		};

		mColorPrimary = AppUtils.getColorFromAttribute(Global.getContext(), android.R.attr.textColorPrimary);
		mColorSecondary = AppUtils.getColorFromAttribute(Global.getContext(), android.R.attr.textColorSecondary);
		mAvatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(Global.getContext()));
	}

	@Override
	public void onNewData(int position, View view, Position data)
	{
		// The base binding runs first, and then this method fills the open/close rate widget on
		// top of it.
		super.onNewData(position, view, data);

		ViewHolder holder = ViewHolder.obtain(view);
		// Some group layouts have no rate widget, so this step is skipped for them.
		if (holder.openCloseRate != null) {
			holder.openCloseRate.setRates(
					AppUtils.fixNull(data.getOpenRate()),
					AppUtils.fixNull(data.getCloseRate()),
					data.getOpenRateFormatted(),
					data.getCloseRateFormatted(),
					AppSingletons.getDataFormatter().getRatesFormatter().getInstrumentUpperDigitsSettings(data.getInstrumentName()));
		}
	}

	@Override
	public int getChildrenCount()
	{
		// Only the third child, at index 2, is bound as the last child with the action layout; the
		// other two get the limits layout.
		return 3;
	}

	@Override
	public void onNewChildView(int position, View view, boolean isLastChild)
	{
		// Listeners are attached once per created view and find their Position through the view
		// tag, so a recycled view needs no rewiring; the other children have no buttons.
		if (isLastChild) {
			{
				View v = view.findViewById(R.id.edit);
				v.setOnTouchListener(TouchNotifier.INSTANCE);
				v.setOnClickListener(EditListener.INSTANCE);
			}
			{
				View v = view.findViewById(R.id.close_position);
				v.setOnTouchListener(TouchNotifier.INSTANCE);
				v.setOnClickListener(CloseListener.INSTANCE);
			}
			{
				TextView tv = (TextView) view.findViewById(R.id.unlinkIcon);
				tv.setTypeface(FontIconTypefaceHolder.getTypeface());
			}
			{
				View v = view.findViewById(R.id.unlink);
				v.setOnTouchListener(TouchNotifier.INSTANCE);
				v.setOnClickListener(UnlinkListener.INSTANCE);
			}
			{
				View v = view.findViewById(R.id.master_logo);
				v.setOnTouchListener(TouchNotifier.INSTANCE);
				v.setOnClickListener(mTraderClickListener);
			}
		}
	}

	@Override
	public void onNewChildData(int position, View view, Position data, boolean isLastChild)
	{
		if (isLastChild) {
			// The provider can return null for an unknown name; the instrument then counts as not
			// tradable, and the master limit texts are not rewritten.
			Instrument instrument = AppSingletons.getInstrumentsProvider().getInstrument(data.getInstrumentName());
			boolean isInstrumentTradeable = instrument != null && instrument.isTradable();
			boolean isTradingLocked = AppSingletons.getTradeabilityProvider().isTradingLocked();
			// Example: a tradable instrument while trading is locked gives false, so close is
			// disabled, but edit stays enabled if the position is linked.
			boolean isTradingEnabled = isInstrumentTradeable && !isTradingLocked;

			TradeLink tradeLink = data.getTradeLink();
			boolean isLinked = isLinked(tradeLink);
			// LINKED and UNLINKED exclude each other; a null link or any other type hides the
			// unlink control.
			boolean isUnLinked = tradeLink != null && tradeLink.getTradeLinkType() == TradeLinkType.UNLINKED;
			ViewGroup socialControls;
			TextView masterNicknameView;

			{
				View v = view.findViewById(R.id.edit);
				v.setTag(data);
				// A linked position can be edited even when trading is not possible.
				v.setEnabled(isTradingEnabled || isLinked);
			}
			{
				TextView tv = (TextView) view.findViewById(R.id.close_position);
				tv.setTag(data);
				tv.setEnabled(isTradingEnabled);
				// The close button's label carries the position's formatted close rate.
				tv.setText(Global.getResources().getString(R.string.close_rate, data.getCloseRateFormatted()));
			}
			{
				socialControls = (ViewGroup) view.findViewById(R.id.social_controls);

				TextView copiedFromView = (TextView) view.findViewById(R.id.coppied_from);

				masterNicknameView = (TextView) view.findViewById(R.id.master_nickname);
				String nickname = null;
				if (tradeLink != null)
					nickname = tradeLink.getMasterNickname();

				View v = view.findViewById(R.id.unlink);
				v.setTag(data);
				// An UNLINKED position still shows the control, but it is disabled and greyed by
				// the colours below.
				v.setVisibility(isLinked || isUnLinked ? View.VISIBLE : View.GONE);
				v.setEnabled(isLinked);

				TextView unlinkIcon = (TextView) view.findViewById(R.id.unlinkIcon);
				unlinkIcon.setTypeface(FontIconTypefaceHolder.getTypeface());

				TextView unlinkText = (TextView) view.findViewById(R.id.unlinkText);
				if (isUnLinked)
				{
					unlinkIcon.setTextColor(MainUtils.getColor(Global.getContext(), R.color.brand_color_dark_transparent));
					unlinkText.setTextColor(Color.GRAY);
				}
				else
				{
					unlinkIcon.setTextColor(MainUtils.getColor(Global.getContext(), R.color.brand_color_dark));
					unlinkText.setTextColor(Color.WHITE);
				}

				if (socialControls != null)
					socialControls.setVisibility(tradeLink != null && nickname != null ? View.VISIBLE : View.GONE);
				if (masterNicknameView != null)
				{
					masterNicknameView.setText(nickname);
				}

				ImageView masterAvatarView = (ImageView) view.findViewById(R.id.master_logo);
				String avatar = null;

				if (tradeLink != null)
					avatar = tradeLink.getMasterAvatar();

				if (masterAvatarView != null)
				{
					// Set on every bind, even to null, so a recycled view never keeps an earlier
					// row's nickname for the click listener.
					masterAvatarView.setTag(R.integer.tag_social_nickname, nickname);
					if (avatar != null)
					{
						masterAvatarView.setTag(R.integer.tag_social_avatar, avatar);
						mAvatarManager.loadAvatar(masterAvatarView, Global.getContext(), avatar, AppUtils.getTradingSession());
					}
					else
					{
						// The avatar tag is cleared so that a recycled view drops the previous
						// row's avatar.
						masterAvatarView.setTag(R.integer.tag_social_avatar, null);
						mAvatarManager.loadDefaultAvatar(masterAvatarView);
					}

					// Tapping the master avatar works only while the position is linked.
					masterAvatarView.setEnabled(isLinked);
				}

				TextView stopLossLinkTitleTextView = (TextView) view.findViewById(R.id.stop_loss_link_column_name);
				TextView takeProfitLinkTitleTextView = (TextView) view.findViewById(R.id.take_profit_link_column_name);
				RatesFormatter ratesFormatter = AppSingletons.getDataFormatter().getRatesFormatter();
				TextView masterStopLossLinkValueTextView = (TextView) view.findViewById(R.id.stop_loss_link);
				TextView masterTakeProfitLinkValueTextView = (TextView) view.findViewById(R.id.take_profit_link);

				if (instrument != null)
				{
					// initLinkedSlTp writes the no-value text unless the position is linked and
					// the master rate is present.
					BigDecimal rate = tradeLink != null ? tradeLink.getMasterStopLossRate() : null;
					initLinkedSlTp(masterStopLossLinkValueTextView, rate, isLinked, instrument.getName(), ratesFormatter);

					rate = tradeLink != null ? tradeLink.getMasterTakeProfitRate() : null;
					initLinkedSlTp(masterTakeProfitLinkValueTextView, rate, isLinked, instrument.getName(), ratesFormatter);
				}

				if (masterStopLossLinkValueTextView != null)
				{
					// The value is aligned toward the title, and the padding from getMiddlePadding
					// goes on the left in LTR and on the right in RTL.
					masterStopLossLinkValueTextView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
					final int padding = ViewUtils.getMiddlePadding(stopLossLinkTitleTextView, masterStopLossLinkValueTextView);
					masterStopLossLinkValueTextView.setPadding(CommonUtils.isRtl() ? 0 : padding, 0, CommonUtils.isRtl() ? padding : 0, 0);
				}
				if (masterTakeProfitLinkValueTextView != null)
				{
					masterTakeProfitLinkValueTextView.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
					final int padding2 = ViewUtils.getMiddlePadding(takeProfitLinkTitleTextView, masterTakeProfitLinkValueTextView);
					masterTakeProfitLinkValueTextView.setPadding(CommonUtils.isRtl() ? 0 : padding2, 0, CommonUtils.isRtl() ? padding2 : 0, 0);
				}
				// Only the master's limits are coloured here; the child that shows the trader's own
				// limits colours them when it is bound, as rows bind their children in any order.
				if (isLinked)
				{
					// The trader's view is passed as null, so only the master's view is coloured
					// here.
					decideWhichSlPrimary(data,
							null,
							masterStopLossLinkValueTextView,
							data.getStopLoss(),
							tradeLink.getMasterStopLossRate());
					decideWhichTpPrimary(data,
							null,
							masterTakeProfitLinkValueTextView,
							data.getTakeProfit(),
							tradeLink.getMasterTakeProfitRate());
				}
				// When not linked, these labels drop to ALPHA_FOR_UNLINKED_TEXT; when linked they
				// return to full opacity.
				manageAlphaView(copiedFromView, isLinked);
				manageAlphaView(masterNicknameView, isLinked);
				manageAlphaView(stopLossLinkTitleTextView, isLinked);
				manageAlphaView(takeProfitLinkTitleTextView, isLinked);
			}
		}
		else
		{
			// Reuses the holder cached in the view's tag, so the view lookups run once per view.
			OpenPositionHolder holder = OpenPositionHolder.obtain(view);
			String instrumentName = data.getInstrumentName();
			// Commission and swap are formatted as money, while the limits and the open rate use
			// the rates formatter.
			InstrumentFormatter formatter = new MoneyFormatter();
			RatesFormatter ratesFormatter = AppSingletons.getDataFormatter().getRatesFormatter();
			final BigDecimal sl = data.getStopLoss() != null ? data.getStopLoss() : null;
			final BigDecimal tp = data.getTakeProfit() != null ? data.getTakeProfit() : null;

			AppUtils.setValue(holder.stopLoss, instrumentName, sl, ratesFormatter, true);
			AppUtils.setValue(holder.takeProfit, instrumentName, tp, ratesFormatter, true);

			AppUtils.setValue(holder.commission, instrumentName, data.getCommission(), formatter, false);
			AppUtils.setValue(holder.swap, instrumentName, data.getSwap(), formatter, false);

			AppUtils.setValue(holder.openRate, instrumentName, data.getOpenRate(), ratesFormatter, true);
			// The open time is split into a date line and a time line.
			AppUtils.setValue(holder.openTime1, data.getOpenTime(), CalendarPart.DATE);
			AppUtils.setValue(holder.openTime2, data.getOpenTime(), CalendarPart.TIME);

			TradeLink tradeLink = data.getTradeLink();
			if (isLinked(tradeLink))
			{
				// The trader's limits are coloured against the master's, as the last child colours
				// the master's.
				decideWhichSlPrimary(data, holder.stopLoss, null, sl, tradeLink.getMasterStopLossRate());
				decideWhichTpPrimary(data, holder.takeProfit, null, tp, tradeLink.getMasterTakeProfitRate());
			}

			if (holder.stopLoss != null)
			{
				// This uses the same title-relative alignment and padding as the master's limit
				// columns in the last child.
				holder.stopLoss.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);

				final int padding = ViewUtils.getMiddlePadding(holder.stopLossTitle, holder.stopLoss);
				holder.stopLoss.setPadding(CommonUtils.isRtl() ? 0 : padding, 0, CommonUtils.isRtl() ? padding : 0, 0);
			}

			if (holder.takeProfit != null)
			{
				holder.takeProfit.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);

				final int padding2 = ViewUtils.getMiddlePadding(holder.takeProfitTitle, holder.takeProfit);

				holder.takeProfit.setPadding(CommonUtils.isRtl() ? 0 : padding2, 0, CommonUtils.isRtl() ? padding2 : 0, 0);
			}

			if (holder.openTimeLayout != null)
				holder.openTimeLayout.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
			if (holder.openRate != null)
				holder.openRate.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
			if (holder.commission != null)
				holder.commission.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
			if (holder.swap != null)
				holder.swap.setGravity(CommonUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
		}
	}

	/**
	 * Only a linked position with a known rate shows that rate; otherwise the view shows the
	 * no-value text. Its alpha follows the link state in both cases, and a missing view is
	 * ignored.
	 */
	private void initLinkedSlTp(final TextView strTpTv, final BigDecimal rate, final boolean isLinked, final String instrumentName, final RatesFormatter ratesFormatter)
	{
		if (strTpTv != null)
		{
			if (isLinked && rate != null)
				AppUtils.setValue(strTpTv, instrumentName, rate, ratesFormatter, true);
			else
				strTpTv.setText(CommonUtils.getNoValueText());

			manageAlphaView(strTpTv, isLinked);
		}
	}

	/**
	 * Colours whichever stop loss CommonUtils.isMyLimitPrimary picks as primary and the other as
	 * secondary; a null view is skipped, and if either value is null both colours stay unchanged.
	 */
	private void decideWhichSlPrimary(final Position data, final TextView traderSlTextView, final TextView masterSlTextView, final BigDecimal traderSl, final BigDecimal masterSl)
	{
		if (traderSl != null && masterSl != null)
		{
			// The true flag marks a stop loss; decideWhichTpPrimary passes false, and that is the
			// only difference between the two methods.
			boolean myLimitIsPrimary = CommonUtils.isMyLimitPrimary(data.getActionType(), true, traderSl, masterSl);
			if (myLimitIsPrimary)
			{
				setPrimaryTextColor(traderSlTextView);
				setSecondaryTextColor(masterSlTextView);
			}
			else
			{
				setPrimaryTextColor(masterSlTextView);
				setSecondaryTextColor(traderSlTextView);
			}
		}
	}

	private void setPrimaryTextColor(final TextView tv)
	{
		if (tv != null)
			tv.setTextColor(mColorPrimary);
	}

	private void setSecondaryTextColor(final TextView tv)
	{
		if (tv != null)
			tv.setTextColor(mColorSecondary);
	}

	/**
	 * Works like decideWhichSlPrimary for take profit: nothing changes unless both values are
	 * non-null, and null views are skipped.
	 */
	private void decideWhichTpPrimary(final Position data, final TextView traderTpTextView, final TextView masterTpTextView, final BigDecimal traderTp, final BigDecimal masterTp)
	{
		if (traderTp != null && masterTp != null)
		{
			boolean myLimitIsPrimary = CommonUtils.isMyLimitPrimary(data.getActionType(), false, traderTp, masterTp);
			if (myLimitIsPrimary)
			{
				setPrimaryTextColor(traderTpTextView);
				setSecondaryTextColor(masterTpTextView);
			}
			else
			{
				setPrimaryTextColor(masterTpTextView);
				setSecondaryTextColor(traderTpTextView);
			}
		}
	}

	/**
	 * Opacity given to link-related views while the position is not linked; makePrime restores 1.
	 */
	private static final float ALPHA_FOR_UNLINKED_TEXT = 0.5f;

	private void manageAlphaView(final View linkTextView, final boolean isLinked)
	{
		if (linkTextView != null)
		{
			if (isLinked)
				makePrime(linkTextView);
			else
				unMakePrime(linkTextView);
		}
	}

	public void unMakePrime(final View view)
	{
		if (view != null)
			view.setAlpha(ALPHA_FOR_UNLINKED_TEXT);
	}

	public void makePrime(final View view)
	{
		if (view != null)
			view.setAlpha(1);
	}

	/**
	 * Only LINKED counts as linked; UNLINKED, any other type and a null link all give false.
	 */
	private boolean isLinked(final TradeLink tradeLink)
	{
		return tradeLink != null && tradeLink.getTradeLinkType() == TradeLinkType.LINKED;
	}

	/**
	 * This is a stateless singleton shared by every row, and the position comes from the view tag.
	 * If there is no tag, no event is sent; otherwise the Position goes under the key "data".
	 */
	static class UnlinkListener extends LockableClickListener
	{
		static final UnlinkListener INSTANCE = new UnlinkListener();

		@Override
		public void onClickFiltered(View view)
		{
			final Position data = (Position) view.getTag();
			if (data != null)
				EventBus.send(view.getContext(), R.id.ev_unlink_position, new BundleBuilder("data", data).get());
		}

		@Override
		public void run()
		{
			super.run();
		}
	}

	static class EditListener extends LockableClickListener
	{
		static final EditListener INSTANCE = new EditListener();

		@Override
		public void onClickFiltered(View view)
		{
			final Position data = (Position) view.getTag();
			if (data != null)
				EventBus.send(view.getContext(), R.id.ev_edit_position_details, new BundleBuilder("data", data).get());
		}

		@Override
		public void run()
		{
			super.run();
		}
	}

	/**
	 * Sends the tagged Position as a close event in the same way; the button is disabled in
	 * onNewChildData whenever trading is not possible.
	 */
	static class CloseListener extends LockableClickListener
	{
		static final CloseListener INSTANCE = new CloseListener();

		@Override
		public void onClickFiltered(View view)
		{
			final Position data = (Position) view.getTag();
			if (data != null)
				EventBus.send(view.getContext(), R.id.ev_close_position, new BundleBuilder("data", data).get());
		}
	}
}
