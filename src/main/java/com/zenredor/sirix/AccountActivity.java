/*
 * Base activity for the home screen that adds a navigation drawer, a slide-up account panel, a
 * margin-call banner and social trader actions (copy, uncopy, watch, unwatch) on top of
 * HomeActivity. onCreate wraps the inherited EventDispatcher so drawer menu events are handled
 * here first, and anything else falls through to the previous dispatcher; it also builds a
 * sensor-based rotation listener. onResume and onPause attach and detach the rotation sensor and
 * the margin status listener as pairs. Margin status updates arrive in onNewData and show or hide
 * a banner that is created on first use. A popup action can store a positions page in
 * mPositionsGroup, which onPanelExpanded applies once the account panel has opened.
 */
package com.zenredor.sirix;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.brand.AppMode;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.callbacks.EmptyMasterCallback;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.deposit.IWebViewLinkHelper;
import com.zenredor.sirix.deposit.WebBrowserActivity;
import com.zenredor.sirix.deposit.WebViewLinkHelper;
import com.zenredor.sirix.home.HomeActivity;
import com.zenredor.sirix.home.HomeFragment;
import com.zenredor.sirix.home.HomeLayout;
import com.zenredor.sirix.menu.INavigationMenu;
import com.zenredor.sirix.menu.NavigationMenu;
import com.zenredor.sirix.model.backend.data.MarginStatus;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.model.backend.data.social.FriendsRequest;
import com.zenredor.sirix.model.backend.data.social.TimeFrame;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.ActionCouldNotBePerformedEvent;
import com.zenredor.sirix.model.content.events.BaseFollowerEvent;
import com.zenredor.sirix.model.content.events.CopyDiversityExceededEvent;
import com.zenredor.sirix.model.content.events.CopySuspendedEvent;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.positions.brief.ClosedPositionsFragment;
import com.zenredor.sirix.positions.brief.OpenedPositionsFragment;
import com.zenredor.sirix.positions.brief.PositionPagerAdapter;
import com.zenredor.sirix.social.cardstates.SocialCardListState;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.social.join.regulated.JoinRegulatedActivity;
import com.zenredor.sirix.social.lists.BaseTradersCopyingAndWatchingFragment;
import com.zenredor.sirix.tutorial.AccountSummaryTutorial;
import com.zenredor.sirix.tutorial.TutorialManager;
import com.zenredor.sirix.tutorial.TutorialPreferences;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.ScreenRotationListener;
import com.zenredor.sirix.utils.SirixDialogFragment;
import com.zenredor.sirix.v2.Managers.Social.IUnwatchTrader;
import com.zenredor.sirix.v2.Managers.Social.IUpdateFollower;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;
import com.zenredor.sirix.v2.Managers.Social.SocialRegulatedManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.v2.Shared.Shared;
import com.zenredor.sirix.view.MarginCallView;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.supertoast.ManagerSuperToast;

import java.math.BigDecimal;

import veldedor.core.BundleBuilder;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;
import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

/**
 * Abstract base for the home screens. Subclasses can override the hooks
 * startHomeHorizontalActivity, getNickname, isMasterCardShown and getMasterCardBackStackMode; the
 * defaults here do nothing or return neutral values.
 */
public abstract class AccountActivity extends HomeActivity implements HomeFragment.HomeFragmentListener
							, MarginCallView.OnMarginCallPanelClickListener
							, IDataProvider.OnNewDataListener<MarginStatus>
							, SocialCardListState.TraderCardListener
							, ClosedPositionsFragment.ClosedPositionsFragmentListener
							, OpenedPositionsFragment.OpenPositionsFragmentListener
							, INavigationMenu.NavigationMenuListener {
	private final static String LOG_TAG = AccountActivity.class.getSimpleName();

	/**
	 * Tag that getHomeFragment uses to look up the home fragment in the support fragment manager.
	 */
	private static final String HOME_FRAGMENT_TAG = "home";
	/**
	 * Fragment tags under which the uncopy, unwatch and watch confirmation dialogs are shown. Both
	 * unwatch overloads share one tag.
	 */
	private static final String UN_COPY_DIALOG_TAG = "uncopy_dialog";
	private static final String UN_WATCH_DIALOG_TAG = "unwatch_dialog";
	private static final String WATCH_DIALOG_TAG = "watch_dialog";

	/**
	 * Null when the layout has no drawer_layout view. Every use below checks for null, so screens
	 * without a drawer still work.
	 */
	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Cached after the first successful lookup in getHomeFragment. Read it through that method,
	 * not directly.
	 */
	private HomeFragment mHomeFragment;
	/**
	 * Created on demand by showMarginCallPanel and released in onDestroy.
	 */
	private MarginCallView mMarginCallView;
	private INavigationMenu mNavigationMenu;
	private ScreenRotationListener mRotationListener;
	/**
	 * Positions page chosen by the last SHOW_OPEN_POSITIONS_LIST or SHOW_PENDING_POSITIONS_LIST
	 * popup action.
	 */
	private PositionPagerAdapter.Page mPositionsGroup = null;
	/**
	 * True while a positions page is waiting for the account panel to finish expanding.
	 * onPanelExpanded consumes it and resets it.
	 */
	private boolean mIsSuccessPopupClicked;
	/**
	 * Kept up to date by the rotation listener. onPanelCollapsed reads it to decide whether to
	 * start the horizontal screen.
	 */
	private boolean mIsLandscape;

	@Override
	protected boolean isUsingLogoInsteadTitle() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Starts the orientation sensor only while resumed. onPause disables it again.
		mRotationListener.enable();

		if (mMarginCallView != null) {
			// Re-attaches the banner listener, because onPause sets it to null.
			mMarginCallView.setOnMarginCallClickListener(this);
		}
		// Margin updates are received only between onResume and onPause. The matching removal is
		// in onPause.
		AppSingletons.getMarginStatusProvider().addOnNewDataListener(this);
		//To prevent fab icon showing for the very start
		if (mAppMode == AppMode.TRADE && !isAccountScreenVisible()) {
			showFabIcon();
		} else {
			hideFabIcon();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRotationListener.disable();

		if (mMarginCallView != null) {
			mMarginCallView.setOnMarginCallClickListener(null);
		}
		// Unregisters so the shared provider stops calling this activity while it is paused.
		AppSingletons.getMarginStatusProvider().removeOnNewDataListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the banner and drops the reference, then clears the close time that
		// onHideButtonClick stored on the shared provider.
		hideMarginCallPanel();
		mMarginCallView = null;
		AppSingletons.getMarginStatusProvider().resetLastCloseTime();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The drawer toggle is created only when the layout has a drawer. It ties the toolbar's
		// home icon to the drawer's state.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (mDrawerLayout != null) {
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolBar(),
				R.string.open, R.string.close) {
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// Hides the soft keyboard so it does not stay over the open drawer.
					CommonUtils.hideSoftKeyboard(AccountActivity.this, getWindow());
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					super.onDrawerSlide(drawerView, slideOffset);

					// Any drawer movement closes an open call-to-action dialog.
					if (getCtaDialogController() != null) {
						getCtaDialogController().closeCTA();
					}
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}

		mNavigationMenu = (NavigationMenu) findViewById(R.id.menu_container);
		if (mNavigationMenu != null) {
			mNavigationMenu.setNavigationMenuListener(this);
		}

		final ActionBar ab = getAb();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
		}

		// The current dispatcher is captured before it is replaced. That lets events this wrapper
		// does not handle reach it through the call at the end of the try block.
		final EventDispatcher base = getCustomService(EventDispatcher.class.getName());
		putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
			@Override
			public boolean onNewEvent(int eventId, Bundle eventBundle) {
				// Cases set this flag, and the finally block closes the drawer after the case has
				// returned or thrown. For example, ev_about sets it, breaks, is passed on to the
				// base dispatcher, and then the drawer closes.
				boolean shouldCloseDrawer = false;

				try {
					switch (eventId) {
					case R.id.ev_balance:
						shouldCloseDrawer = true;

						// The result tells the sender whether the account panel could be expanded.
						return onMyAccountClicked();
					case R.id.ev_about:
						shouldCloseDrawer = true;
						break;
					case R.id.ev_feedback:
						shouldCloseDrawer = true;

						AppUtils.openAppInGP();
						return true;
					case R.id.ev_logout:
						((SirixApplication) getApplication()).getUserSessionTracker().handleLogOut();

						shouldCloseDrawer = true;

						performLogout();
						return true;
					case R.id.ev_full_profile:
						// The event counts as handled even when the bundle or the nickname is
						// missing; in that case nothing opens.
						if (eventBundle != null) {
							if (!TextUtils.isEmpty(eventBundle.getString(
									"EXTRA_NICKNAME"))) {
								onShowSocialProfile(eventBundle.getString(
									"EXTRA_NICKNAME"), null, null, false);
							}
						}
						return true;
					case R.id.ev_broker_link:
						String brokerLinkUrl = AppUtils.getBrokerLinkUrl();
						// When no broker URL is set, the event is still consumed and nothing
						// opens.
						if (brokerLinkUrl != null) {
							Intent intent = WebBrowserActivity
									.getStartIntent(AccountActivity.this,
											Brand.BROKER_NAVIGATION_LINK_TEXT, brokerLinkUrl, false);
							startActivity(intent);
						}
						return true;
					case R.id.ev_qq:
						// Opens an external chat app through a URI built from Brand.QQ_BROKER_ID,
						// naming the app's package as well, and records the click.
						AppUtils.openApplication(AccountActivity.this, Uri.parse(
								"mqqwpa://im/chat?chat_type=wpa&uin=" + Brand.QQ_BROKER_ID
										+ "&version=1&src_type=web&web_src=oicqzone.com"), "com.tencent.mobileqq");
						SirixAnalytics.getEventTracker().qqChatClick();
						return true;
					}

					// Every event not matched above goes to the dispatcher that was installed
					// before this one.
					return base.onNewEvent(eventId, eventBundle);
				} finally {
					if (shouldCloseDrawer) {
						closeDrawer();
					}
				}
			}
		});

		// Each orientation callback updates mIsLandscape. A landscape change also starts the
		// horizontal screen, but only when isRotationAllowed passes.
		mRotationListener = new ScreenRotationListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			protected void onChangedToLandscape() {
				if (isRotationAllowed()) {
					// When rotation is blocked, mIsLandscape keeps its previous value.
					startHomeHorizontalActivity();
					mIsLandscape = true;
				}
			}

			@Override
			protected void onChangedToPortrait() {
				if (isRotationAllowed()) {
					mIsLandscape = false;
				}
			}

			@Override
			protected void onUnknownOrientation() {
				// Unknown orientation always counts as portrait, with no further checks.
				mIsLandscape = false;
			}

			private boolean isRotationSettingsOn() {
				// Reads the system auto-rotate setting. A missing value defaults to 0, which
				// counts as off.
				return Settings.System
						.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
			}

			private boolean isRotationAllowed() {
				boolean dialogShown = false;
				if (getCtaDialogController() != null) {
					dialogShown = getCtaDialogController().isProgressBarShown();
				}
				// Rotation needs all five conditions: the activity is not paused, auto-rotate is
				// on, no dialog fragment is visible, orientation is not locked, and no
				// call-to-action progress bar is shown.
				return !isPaused() && isRotationSettingsOn() && !hasVisibleDialogFragment()
						&& !mOrientationLocked && !dialogShown;
			}
		};
	}

	/**
	 * Closes every open drawer. It does nothing when the layout has no drawer.
	 */
	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
	}

	/**
	 * Empty hook called on a landscape rotation and when the panel collapses in landscape.
	 * Subclasses put the switch to the horizontal screen here.
	 */
	protected void startHomeHorizontalActivity() {

	}

	/**
	 * Returns false when the layout has no home layout, so the dispatcher reports the balance
	 * event as unhandled.
	 */
	protected boolean onMyAccountClicked() {
		boolean handled = false;

		HomeLayout view = getHomeLayout();
		if (view != null) {
			view.expandPanel();

			handled = true;
		}

		return handled;
	}

	/**
	 * Looked up on every call and may return null, so callers check the result.
	 */
	public HomeLayout getHomeLayout() {
		return (HomeLayout) findViewById(R.id.home_layout);
	}

	@Override
	public void onPanelExpanded() {
		TutorialPreferences.setTutorialStatus(AccountSummaryTutorial.class.getCanonicalName(),
				TutorialPreferences.TutorialStatus.COMPLETED);
		if (mIsSuccessPopupClicked) {
			mIsSuccessPopupClicked = false;
			selectPositionsGroup(mPositionsGroup, -1L);
		}
		hideFabIcon();
	}

	/**
	 * Does nothing if the home fragment has not been added yet.
	 */
	private void selectPositionsGroup(PositionPagerAdapter.Page page, long id) {
		HomeFragment hf = getHomeFragment();
		if (hf != null) {
			hf.selectPositionsGroup(page, id);
		}
	}

	@Override
	public void onPanelCollapsed() {
		if (mIsLandscape) {
			startHomeHorizontalActivity();
		} else {
			// In portrait, asks the tutorial manager for the next tutorial with a delay argument
			// of 1000.
			TutorialManager.sendTutorialMessage(this, R.id.ev_show_next_tutorial, 1000);
		}
		if (mAppMode == AppMode.TRADE) {
			showFabIcon();
		}
	}

	@Override
	protected boolean isAccountScreenVisible() {
		HomeLayout view = getHomeLayout();
		return view != null ? view.isPanelExpanded() : false;
	}

	@Override
	public void onBackPressed() {
		if (getCtaDialogController() == null || !getCtaDialogController().handleBackPress()) {
			if (getRunningTutorial() != null) {
				getRunningTutorial().completeTutorial();
			} else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				HomeLayout homeLayout = getHomeLayout();
				if (homeLayout != null) {
					if (homeLayout.isPanelExpanded()) {
						homeLayout.collapsePanel();
						return;
					} else {
						HomeFragment hf = getHomeFragment();
						if (hf != null && hf.scrollDownTopSlidingHolder()) {
							return;
						}
					}
				}

				//if master card is shown on the top of social card
				//we should navigate user to social card
				if (isMasterCardShown()) {
					// Instead of leaving the activity, switches the app mode to the one returned
					// by getMasterCardBackStackMode, passing the subclass nickname.
					ContentFacade.getSettingsContentFacade()
							.setAppMode(getApplicationContext(), getMasterCardBackStackMode(),
									getNickname());
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Hook defaults: no nickname, no master card shown, and TRADE as the mode to go back to.
	 */
	protected String getNickname() {
		return null;
	}

	public boolean isMasterCardShown() {
		return false;
	}

	public AppMode getMasterCardBackStackMode() {
		return AppMode.TRADE;
	}

	/**
	 * Logs out through the application, passing true to also clear the stored credentials.
	 */
	public void performLogout() {
		((SirixApplication) getApplicationContext()).performLogoutWithClearingCredentials(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle after the drawer state is restored, so the toolbar icon matches an open
		// or closed drawer.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Since || binds tighter than ?:, the drawer toggle gets the item first. If it does not
		// handle it, the item id is sent on the EventBus. If neither handles it, the superclass
		// handles it.
		return mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item) ||
				EventBus.send(getContext(), item.getItemId())
						? true : super.onOptionsItemSelected(item);

	}

	@Override
	public void onHideButtonClick() {
		// Hides the banner and records when the user closed it on the shared margin status
		// provider.
		hideMarginCallPanel();

		AppSingletons.getMarginStatusProvider().rememberTimeOfClosingMarginCallPanel();
	}

	@Override
	public void onClickMarginCallTextMessage() {
		// Builds the deposit URL from the helper's base link, server URL, session id and language,
		// then opens it in WebBrowserActivity titled with the deposit string.
		SirixAnalytics.getEventTracker().marginCallPanelClicked();
		IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
		String webViewLink = Shared.depositOrTradeForRealUrl(getContext(),
				webViewLinkHelper.getBaseDepositLink(), webViewLinkHelper.getServerUrl(),
				webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
		Intent intent = WebBrowserActivity
				.getStartIntent(this, getString(R.string.deposit), webViewLink, Brand.OPEN_DEPOSIT_IN_BROWSER);
		startActivity(intent);
	}

	@Override
	public void onNewData(MarginStatus marginStatus) {
		// An OK status always hides the banner. Any other status shows it only when the provider's
		// isShowPanel allows it.
		if (ObjectUtils.notNull(marginStatus) == MarginStatus.OK) {
			hideMarginCallPanel();
		} else {
			if (AppSingletons.getMarginStatusProvider().isShowPanel()) {
				showMarginCallPanel(marginStatus);
			}
		}
	}

	public void showMarginCallPanel(MarginStatus marginStatus) {
		// The banner view is created and added to the top panels container once. Later calls only
		// update its status and make it visible.
		if (mMarginCallView == null) {
			mMarginCallView = new MarginCallView(getContext());
			mMarginCallView.setOnMarginCallClickListener(this);

			getTopPanelsContainer().addView(mMarginCallView);
		}

		mMarginCallView.setMarginStatus(marginStatus);
		mMarginCallView.setVisibility(View.VISIBLE);
	}

	private void hideMarginCallPanel() {
		if (mMarginCallView != null) {
			mMarginCallView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailed(RequestFailedInfo failedInfo) {

	}

	@Override
	public void onPopupActionPerform(IPopupAction action) {
		// The superclass sees every popup action first; only the types below get extra handling
		// here.
		super.onPopupActionPerform(action);
		switch (action.getType()) {
		case SHOW_OPEN_POSITIONS_LIST:
			mPositionsGroup = PositionPagerAdapter.Page.OPEN_POSITIONS;
			// Bundle.getLong returns 0 when the key is missing, so a popup without an order id
			// passes 0.
			long orderId = action.getBundle().getLong("order_id");
			performOpeningGroupPositionsList(mPositionsGroup, orderId);
			break;
		case SHOW_PENDING_POSITIONS_LIST:
			mPositionsGroup = PositionPagerAdapter.Page.PENDING_ORDERS;
			long pendingOrderId = action.getBundle().getLong("pending_order_id");
			performOpeningGroupPositionsList(mPositionsGroup, pendingOrderId);
			break;
		case DEPOSIT:
			SirixAnalytics.getEventTracker().depositIconClicked(false);
			IWebViewLinkHelper webViewLinkHelper = new WebViewLinkHelper();
			String webViewLink = Shared.depositOrTradeForRealUrl(getContext(),
					webViewLinkHelper.getBaseDepositLink(), webViewLinkHelper.getServerUrl(),
					webViewLinkHelper.getSessionId(), webViewLinkHelper.getLanguage());
			Intent intent = WebBrowserActivity
					.getStartIntent(this, getString(R.string.deposit), webViewLink, Brand.OPEN_DEPOSIT_IN_BROWSER);
			startActivity(intent);
			break;
		case ACCEPT_COPY_SUSPENDED_ACCEPTED:
			// Records the acceptance through the regulated manager and then removes every super
			// toast on screen.
			SocialRegulatedManager.getInstance().acceptCopySuspended();
			ManagerSuperToast.getInstance().cancelAllSuperToasts();
			break;
		case ACCEPT_DIVERSITY_EXCEEDED_ACCEPTED:
			SocialRegulatedManager.getInstance().acceptDiversityExceeded();
			ManagerSuperToast.getInstance().cancelAllSuperToasts();
			break;
		default:
			break;
		}
	}

	/**
	 * If the panel is collapsed, it expands the panel and sets the flag so onPanelExpanded selects
	 * the page later. If it is already expanded, it selects the page with the given id right away.
	 */
	private void performOpeningGroupPositionsList(PositionPagerAdapter.Page positionsGroup, long id) {
		HomeLayout homeLayout = getHomeLayout();
		if (homeLayout != null) {
			mIsSuccessPopupClicked = true;
			if (!homeLayout.isPanelExpanded()) {
				homeLayout.expandPanel();
			} else {
				mIsSuccessPopupClicked = false;
				selectPositionsGroup(positionsGroup, id);
			}
		}
	}

	/**
	 * Reads the first row's nickname, avatar and isEnabled columns, where isEnabled counts as true
	 * when greater than zero. An empty cursor or a disabled user resets the menu. This method does
	 * not close the cursor.
	 */
	protected void setUserDataToNavigationMenu(Cursor user) {
		if (mNavigationMenu != null) {
			if (user.moveToFirst()) {
				String nickname = user.getString(user.getColumnIndex("nickname"));
				String avatarUlr = user.getString(user.getColumnIndex("avatar"));
				boolean isEnabled
						= user.getInt(user.getColumnIndex("isEnabled")) > 0;

				if (isEnabled) {
					mNavigationMenu.setUserData(nickname, avatarUlr);
				} else {
					mNavigationMenu.resetUserData();
				}
			} else {
				mNavigationMenu.resetUserData();
			}
		}
	}

	public HomeFragment getHomeFragment() {
		// A failed lookup leaves the cache null, so the next call tries again.
		if (mHomeFragment == null) {
			mHomeFragment =
					(HomeFragment) getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG);
		}

		return mHomeFragment;
	}

	protected void setPositionsFragmentSocialMode(boolean isEnabled) {
		if (getHomeFragment() != null) {
			getHomeFragment().setPositionsFragmentSocialMode(isEnabled);
		}
	}

	@Override
	public boolean onCopyPressed(String sourceName, String destinationName) {
		TutorialManager.completeRunningTutorial(this);
		return getCtaDialogController() != null
				&& getCtaDialogController().handleCopyTraderClick(sourceName, destinationName);
	}

	@Override
	public void onCopy(final String masterNickName, final BigDecimal investedAmount,
			final CopyType copyType, final EmptyMasterCallback emptyMasterCallback) {

		//STEP 1:send request in each source
		SocialExecutionManager.getInstance()
				.addFollower(new IUpdateFollower() {
					@Override
					public void onRequestSuccessful() {
						onCopyFollower(masterNickName, BaseFollowerEvent.CopyActionResult.SUCCESS);
						//animate list and hide manual copy button after copied
						emptyMasterCallback.performAction(masterNickName);

						SocialModel.getInstance().onHandleTraderAction(
								masterNickName,
								copyType.typeValue,
								investedAmount.doubleValue()

						);
					}

					@Override
					public void onRequestFailed() {
						onCopyFollower(masterNickName, BaseFollowerEvent.CopyActionResult.FAILED);
					}
				}, copyType.typeValue, masterNickName, investedAmount.doubleValue());

		final Handler handler = Global.getUiHandler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TutorialManager.runCopiedTraderTutorial(AccountActivity.this);
			}
		}, 1000);
	}

	@Override
	public void onUncopy(final String masterNickname,
			final BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener unCopyingAndUnWatchingListener) {
		SirixDialogFragment fragment = getSocialDialogFragment(R.string.are_you_sure_you_want_to_uncopy,
				masterNickname);

		fragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
			@Override
			public void onPositiveButtonClick(View view) {
			}

			@Override
			public void onNegativeButtonClick(View view) {
				String myNickName =
						SocialModel.getInstance().getSocialUserDetailsDataObject().getNickname();
				// With a listener, the request goes through SocialExecutionManager and the
				// listener hears back on both success and failure. Without one, ContentFacade
				// uncopies, then reloads up to 1000 COPYING entries for one year so the local data
				// matches the server.
				if (unCopyingAndUnWatchingListener != null) {
					//STEP 1:send request in each source
					SocialExecutionManager.getInstance().uncopyTrader(new IUpdateFollower() {
						@Override
						public void onRequestSuccessful() {
							onUncopyFollower(masterNickname, BaseFollowerEvent.CopyActionResult.SUCCESS);
							unCopyingAndUnWatchingListener.onUnCopyRequestFinished();
							SocialModel.getInstance().onHandleTraderAction(
									masterNickname,
									CopyType.UNCOPY.typeValue,
									1.0
							);
						}

						@Override
						public void onRequestFailed() {
							onUncopyFollower(masterNickname, BaseFollowerEvent.CopyActionResult.FAILED);
							unCopyingAndUnWatchingListener.onUnCopyRequestFinished();
						}
					}, masterNickname);
				} else {
					//STEP 1:send request in each source
					ContentFacade.getUsersContentFacade()
							.uncopyFollower(Global.getContext(), masterNickname);

					// update userData so that local db is same as db on server
					if (myNickName != null) {
						ContentFacade.getUsersContentFacade().loadCommunityFromServer(myNickName,
								FriendsRequest.COPYING, null, 1000,
								TimeFrame.ONE_YEAR);
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
		fragment.show(getFm(), UN_COPY_DIALOG_TAG);
	}

	@Override
	public void onWatch(final String masterNickName, final double masterRank,
			final EmptyMasterCallback emptyMasterCallback) {
		SirixDialogFragment fragment = getSocialDialogFragment(R.string.are_you_sure_you_want_to_watch,
				masterNickName);

		fragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
			@Override
			public void onPositiveButtonClick(View view) {
			}

			@Override
			public void onNegativeButtonClick(View view) {
				//STEP 1:send request in each source
				SocialExecutionManager.getInstance()
						.addFollower(new IUpdateFollower() {
							@Override
							public void onRequestSuccessful() {
								onWatchFollower(masterNickName, BaseFollowerEvent.CopyActionResult.SUCCESS);
								emptyMasterCallback.performAction(masterNickName);

								SocialModel.getInstance().onHandleTraderAction(
										masterNickName,
										CopyType.FOLLOW.typeValue,
										1.0
								);
							}

							@Override
							public void onRequestFailed() {
								onWatchFollower(masterNickName, BaseFollowerEvent.CopyActionResult.FAILED);
							}
						}, CopyType.FOLLOW.typeValue, masterNickName, 0.0);

				// Analytics is sent as soon as the request is dispatched, before its result is
				// known.
				SirixAnalytics.getEventTracker().watchClicked(masterNickName, masterRank);
			}

			@Override
			public void onCancel() {

			}
		});
		fragment.show(getFm(), WATCH_DIALOG_TAG);
	}

	/**
	 * Overload not driven by the interface. It always unwatches through ContentFacade and reloads
	 * the FOLLOWING list when the caller's own nickname is known.
	 */
	public void onUnwatch(final String masterNickname, final String myNickName,
			final BigDecimal investedAmount) {
		SirixDialogFragment fragment = getSocialDialogFragment(R.string.are_you_sure_you_want_to_unwatch,
				masterNickname);

		fragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
			@Override
			public void onPositiveButtonClick(View view) {
			}

			@Override
			public void onNegativeButtonClick(View view) {
				//STEP 1:send request in each source
				ContentFacade.getUsersContentFacade()
						.removeFollower(Global.getContext(), masterNickname);

				if (myNickName != null) {
					// update userData so that local db is same as db on server
					ContentFacade.getUsersContentFacade().loadCommunityFromServer(myNickName,
							FriendsRequest.FOLLOWING, null, 1000, TimeFrame.ONE_YEAR);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		fragment.show(getFm(), UN_WATCH_DIALOG_TAG);
	}

	@Override
	public void onUnwatch(final String masterNickname,
			final BaseTradersCopyingAndWatchingFragment.OnUnCopyingAndUnWatchingListener unCopyingAndUnWatchingListener) {
		SirixDialogFragment fragment = getSocialDialogFragment(R.string.are_you_sure_you_want_to_unwatch,
				masterNickname);

		fragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
			@Override
			public void onPositiveButtonClick(View view) {
			}

			@Override
			public void onNegativeButtonClick(View view) {
				//STEP 1:send request in each source
				if (unCopyingAndUnWatchingListener != null) {
					//the listener is notified to stop the unwatching progress
					SocialExecutionManager.getInstance().unwatchTrader(new IUnwatchTrader() {
						@Override
						public void onRequestSuccessful() {
							onRemoveFollower(masterNickname, BaseFollowerEvent.CopyActionResult.SUCCESS);
							unCopyingAndUnWatchingListener.onUnWatchRequestFinished();

							SocialModel.getInstance().onHandleTraderAction(
									masterNickname,
									CopyType.UN_FOLLOWED.typeValue,
									1.0
							);

							HomeFragment hf = getHomeFragment();
							if (hf != null) {
								hf.refreshTradersList();
							}
						}

						@Override
						public void onRequestFailed() {
							onRemoveFollower(masterNickname, BaseFollowerEvent.CopyActionResult.FAILED);
							unCopyingAndUnWatchingListener.onUnWatchRequestFinished();
						}
					}, masterNickname);

				} else {
					//STEP 1:send request in each source
					ContentFacade.getUsersContentFacade()
							.removeFollower(Global.getContext(), masterNickname);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		fragment.show(getFm(), UN_WATCH_DIALOG_TAG);
	}

	/**
	 * Formats the title resource with the trader's nickname. The button labels are swapped, so the
	 * confirming action sits on the negative button.
	 */
	private SirixDialogFragment getSocialDialogFragment(int titleStringId, String masterNickname) {
		String dialogTitle = String.format(getString(titleStringId), masterNickname);
		return (SirixDialogFragment) Fragment.instantiate(Global.getContext(), SirixDialogFragment.class.getName(),
				new BundleBuilder().put("title", dialogTitle)
						.put("positive.button.text", getString(R.string.no))
						.put("negative.button.text", getString(R.string.yes)).get());
	}

	@Override
	public void onClosedPositionAvatarClicked(String nickname) {
		onShowSocialProfile(nickname, null, null, false);
		trackOpenFullProfile(R.string.ga_position, R.string.mp_closed_positions, nickname, false);
	}

	@Override
	public void onOpenPositionAvatarClicked(String nickname) {
		onShowSocialProfile(nickname, null, null, false);
		trackOpenFullProfile(R.string.ga_position, R.string.mp_open_positions, nickname, false);
	}


	@Override
	public void onNavigationMenuAvatarClicked(String nickname) {
		onShowSocialProfile(nickname, null, null, false);
		trackOpenFullProfile(R.string.ga_my_account, R.string.mp_side_menu, nickname, true);
		closeDrawer();
	}

	@Override
	public void onOpenFullProfile(String masterNickName) {
		onShowSocialProfile(masterNickName, null, null, false);
		trackOpenFullProfile(R.string.ga_mini_card, R.string.mp_explore_list, masterNickName, false);
	}

	@Override
	public void openJoinRegulatedActivity() {
		Intent myIntent = new Intent(this, JoinRegulatedActivity.class);
		startActivity(myIntent);
	}

	@Override
	public void showCopySuspendedPopup() {
		AppSingletons.getUiEventBus()
				.publish(new CopySuspendedEvent(getString(R.string.increasing_risk),
						getString(R.string.please_contact_your_broker)));
	}

	@Override
	public void showDiversityExceededPopup() {
		AppSingletons.getUiEventBus()
				.publish(new CopyDiversityExceededEvent(getString(R.string.diversity_alert),
						getString(R.string.please_contact_your_broker)));
	}

	@Override
	public void showCopyIsDisabledPopup() {
		AppSingletons.getUiEventBus()
				.publish(new ActionCouldNotBePerformedEvent(getString(R.string.trading_is_unavailable),
						getString(R.string.please_contact_your_broker)));
	}

	public void onTradersICopyCardClicked(String nickname) {
		// Opens the trader's profile with a copy type and view type chosen for the list the card
		// came from, then tracks it with that list's source id.
		onShowSocialProfile(nickname, CopyType.COPY_BY_MARGINAL_LOCATION, ViewType.INFO, false);
		trackOpenFullProfile(R.string.ga_my_account, R.string.mp_traders_i_copy, nickname, false);
	}

	public void onTradersIWatchCardClicked(String nickname) {
		onShowSocialProfile(nickname, CopyType.FOLLOW, ViewType.INFO, false);
		trackOpenFullProfile(R.string.ga_my_account, R.string.mp_traders_i_watch, nickname, false);
	}

	public void onTradersIWatchCopyClicked(String nickname) {
		SirixAnalytics.getEventTracker().copyButtonClicked();
		onShowSocialProfile(nickname, CopyType.FOLLOW, ViewType.COPY, false);
		trackOpenFullProfile(R.string.ga_my_account, R.string.mp_traders_i_watch, nickname, false);
	}

	/**
	 * The only entry point that sets fromCommunity to true.
	 */
	public void onFullProfileCommunityTraderClicked(String nickname, CopyType copyType) {
		onShowSocialProfile(nickname, copyType, ViewType.INFO, true);
	}

	public void trackOpenFullProfile(int gaSourceId, int mpSourceId, String nickname,
			boolean isAccountSide) {
		// Reads the social server URL from the current trading environment, and resolves both
		// source ids to strings before sending.
		String socialServerUrl = AppSingletons.getEnvironmentService().getEnvironment()
				.getUrl(TradingEnvironment.Type.SOCIAL);

		SirixAnalytics.getEventTracker().openFullProfile(
				getApplicationContext().getString(gaSourceId),
				getApplicationContext().getString(mpSourceId), nickname, socialServerUrl, isAccountSide);
	}

	private void onShowSocialProfile(String nickname, @Nullable CopyType copyType,
			@Nullable ViewType viewType, boolean fromCommunity) {
		//prepare copyType and nickname where necessary actions or views are already defined
		getHomeFragment().prepareFullProfile(copyType, viewType);
		ContentFacade.getSettingsContentFacade()
				.setAppMode(getApplicationContext(), AppMode.SOCIAL, nickname, fromCommunity);
	}

	@Override
	protected void openAccountSummary(PositionPagerAdapter.Page page) {
		// Passes the request to the home fragment, which must already exist.
		getHomeFragment().openAccountSummary(page);
	}
}
