/*
 * Asks a demo user to open a real account before copying another trader. The action button reports
 * account creation, and the bottom link closes the panel. setMasterData shows the trader's
 * nickname in the title and loads the trader's avatar. init must run before setMasterData, because
 * init finds the title and avatar views.
 */
package com.zenredor.sirix.view.cta;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.avatar.AvatarManager;
import com.zenredor.sirix.social.avatar.AvatarManagerImpl;
import com.zenredor.sirix.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CTADemoCopyTraderView extends CTABaseView {
	private CircleImageView mAvatarImage;
	private TextView mTitle;

	public CTADemoCopyTraderView(Context context) {
		super(context);
	}

	@Override
	protected int getCtaLayoutId() {
		return R.layout.v_cta_demo_copy_trader_layout;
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

	@Override
	public void init(CTAType ctaType) {
		super.init(ctaType);
		// Looked up only after super.init, which inflates the layout that holds them.
		mAvatarImage = (CircleImageView) findViewById(R.id.ctaDemoCopyTraderAvatarIcon);
		mTitle = (TextView) findViewById(R.id.ctaDemoCopyTraderTitleTV);
	}

	public void setMasterData(String masterNickname, String masterAvatar) {
		// getInstance is given the default avatar from AppUtils, and loadAvatar fills mAvatarImage
		// from masterAvatar using the current trading session.
		AvatarManager avatarManager = AvatarManagerImpl.getInstance(AppUtils.getDefaultAvatar(getContext()));
		// The nickname is placed into the string resource as its format argument.
		mTitle.setText(getContext().getString(R.string.to_copy_you_need_to_create_real_trading_account_two_lines, masterNickname));
		avatarManager.loadAvatar(mAvatarImage, getContext(), masterAvatar, AppUtils.getTradingSession());
	}
}
