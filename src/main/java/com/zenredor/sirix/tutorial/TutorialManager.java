/*
 * Decides which guided tutorial to show next and starts it. The check methods walk a fixed
 * priority order, where each tutorial qualifies only when its stored status is NEW or RUNNING and
 * the views it points at are on screen; the first one that claims its turn ends the walk.
 * runTutorial records the tutorial in the static mRunningTutorial, marks it RUNNING, can lock
 * orientation through an event, and on finish or skip unlocks and posts a finished event. While
 * mRunningTutorial is set, no check starts anything until clearRunningTutorial resets it. A
 * separate per-login preferences file tracks whether the hello and social tutorials were shown.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;

import com.zenredor.sirix.MainActivity;
import com.zenredor.sirix.R;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.SlidingPanelUtils;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import veldedor.core.Global;
import veldedor.eventbus.EventBus;

public class TutorialManager {

	/**
	 * Both delays are milliseconds, as handed to postDelayed through sendTutorialMessage.
	 */
	public static final int DEFAULT_TUTORIAL_DELAY = 1000;
	public static final int BETWEEN_TUTORIAL_DELAY = 100;

	/**
	 * Process-wide record of the last tutorial started. A non-null value blocks both check
	 * methods, and it stays set after the tutorial ends until clearRunningTutorial is called.
	 */
	public static BaseTutorial mRunningTutorial;

	public static void clearRunningTutorial() {
		mRunningTutorial = null;
	}

	/**
	 * Ends the tutorial through finishTutorial but leaves mRunningTutorial in place; with a null
	 * field it does nothing.
	 */
	public static void destroyRunningTutorial() {
		if (mRunningTutorial != null) {
			mRunningTutorial.finishTutorial();
		}
	}

	public static void runTutorial(final Activity activity, final BaseTutorial tutorial) {
		// Recorded first, so the check methods start no other tutorial from here on.
		mRunningTutorial = tutorial;
		// Finish and skip are handled the same way: release any orientation lock, then post
		// ev_tutorial_finished 100 ms later on the UI handler.
		tutorial.setTutorialCallback(new BaseTutorial.TutorialCallback() {
			@Override
			public void onTutorialFinished(BaseTutorial baseTutorial) {
				unlockScreenOrientation(activity, baseTutorial);
				sendTutorialMessage(activity, R.id.ev_tutorial_finished, BETWEEN_TUTORIAL_DELAY);
			}

			@Override
			public void onTutorialSkipped(BaseTutorial baseTutorial) {
				unlockScreenOrientation(activity, baseTutorial);
				sendTutorialMessage(activity, R.id.ev_tutorial_finished, BETWEEN_TUTORIAL_DELAY);
			}
		});
		// Marking RUNNING also stamps the time, so if the tutorial never reaches another status,
		// it reads back as NEW after five minutes and is offered again.
		TutorialPreferences.setTutorialStatus(tutorial.getClass().getCanonicalName(),
				TutorialPreferences.TutorialStatus.RUNNING);
		// Lock and unlock both depend on isOrientationSpecified, so the two events stay paired for
		// each tutorial.
		lockScreenOrientation(activity, tutorial);
		tutorial.run();
	}

	private static void lockScreenOrientation(Activity activity, BaseTutorial tutorial) {
		if (tutorial.isOrientationSpecified()) {
			sendTutorialMessage(activity, R.id.ev_lock_screen_orientation, 0);
		}
	}

	private static void unlockScreenOrientation(Activity activity, BaseTutorial baseTutorial) {
		if (baseTutorial.isOrientationSpecified()) {
			sendTutorialMessage(activity, R.id.ev_unlock_screen_orientation, 0);
		}
	}

	/**
	 * Returns false at once for a null activity; otherwise returns what postDelayed reports about
	 * queuing the runnable. The event is sent later on the UI thread, and even a delay of 0 defers
	 * it to a later message.
	 */
	public static boolean sendTutorialMessage(final Activity activity, final int tutorialEventId, int delay) {
		return activity != null && Global.getUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.send(activity, tutorialEventId);
			}
		}, delay);
	}

	public static void checkForTutorialsToRun(final Activity activity, final TutorialHelper tutorialHelper) {
		// Nothing starts while a tutorial is recorded, or while a tutorial_container view is found
		// in the activity.
		if (mRunningTutorial == null) {
			final View tutorialContainer = activity.findViewById(R.id.tutorial_container);
			if (tutorialContainer == null) {
				// The hello tutorial claims its turn whenever its status is NEW or RUNNING, even
				// when it could not start because home_logo was hidden, so nothing later runs
				// until it is completed or skipped.
				if (!isHelloTutorialTurn(activity, tutorialHelper)) {
					final TutorialPreferences.TutorialStatus helloTutorialStatus = TutorialPreferences
							.getTutorialStatus(HelloTutorial.class.getCanonicalName());
					// Only COMPLETED lets the chain go on; a SKIPPED hello tutorial stops every
					// later tutorial here.
					if (helloTutorialStatus == TutorialPreferences.TutorialStatus.COMPLETED) {
						// From here each call both tests and starts its tutorial and returns true
						// when it did. The order is press deposit, trade for real, explore list,
						// trading mode, carousel, chart, favorites, then the chart-gated pair
						// below.
						if (!isPressDepositTutorial(activity, TutorialPreferences
								.getTutorialStatus(PressDepositTutorial.class.getCanonicalName()))) {
							if (!isTradeForRealTutorial(activity, TutorialPreferences
									.getTutorialStatus(TradeForRealTutorial.class.getCanonicalName()))) {
								if (!runScrollExploreListTutorial(activity)) {
									if (!isTradeModeTutorialTurn(activity)) {
										if (!isCarouselTutorialTurn(activity)) {
											if (!isChartTutorialTurn(activity)) {
												if (!isFavoritesTutorialTurn(activity)) {
													final TutorialPreferences.TutorialStatus chartTutorialStatus =
															TutorialPreferences.getTutorialStatus(ChartTutorial.class.getCanonicalName());
													// Account summary and the social switch wait for the
													// chart tutorial to be COMPLETED; favorites does
													// not.
													if (chartTutorialStatus == TutorialPreferences.TutorialStatus.COMPLETED) {
														if (!isAccountSummaryTutorialTurn(activity)) {
															isSocialTradingSwitchTutorial(activity);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public static void checkForSocialTutorialsToRun(final Activity activity) {
		if (mRunningTutorial == null) {
			final View tutorialContainer = activity.findViewById(R.id.tutorial_container);
			if (tutorialContainer == null) {
				// Social-screen variant: only the explore-list and trading-mode tutorials are
				// tried, explore list first, and the trading-mode result is ignored.
				if (!runScrollExploreListTutorial(activity)) {
					if (!isTradeModeTutorialTurn(activity)) {
					}
				}
			}
		}
	}

	/**
	 * Sets all eleven tutorials to one status, each with a fresh timestamp; with RUNNING, that
	 * stamp expires after five minutes as in getTutorialStatus.
	 */
	public static void markAllTutorials(TutorialPreferences.TutorialStatus status) {
		TutorialPreferences.setTutorialStatus(HelloTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(CarouselTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(ChartTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(AccountSummaryTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(FavoritesTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(CopiedTraderTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(TradingModeTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(ScrollExploreListTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(SocialTradingSwitchTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(PressDepositTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(TradeForRealTutorial.class.getCanonicalName(), status);
	}

	/**
	 * Six tutorials; FavoritesTutorial and TradeForRealTutorial keep their stored status.
	 */
	public static void markHelloTutorials(TutorialPreferences.TutorialStatus status) {
		TutorialPreferences.setTutorialStatus(HelloTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(PressDepositTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(CarouselTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(ChartTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(AccountSummaryTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(SocialTradingSwitchTutorial.class.getCanonicalName(), status);

	}

	/**
	 * Exactly the two tutorials that checkForSocialTutorialsToRun tries.
	 */
	public static void markSocialTutorials(TutorialPreferences.TutorialStatus status) {
		TutorialPreferences.setTutorialStatus(ScrollExploreListTutorial.class.getCanonicalName(), status);
		TutorialPreferences.setTutorialStatus(TradingModeTutorial.class.getCanonicalName(), status);

	}

	/**
	 * Returns true for NEW or RUNNING whether or not the tutorial started; it starts only when
	 * home_logo is visible. The account id and real-account flag are read from the helper on every
	 * call.
	 */
	private static boolean isHelloTutorialTurn(Activity activity, TutorialHelper tutorialHelper) {
		boolean boo = false;
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(HelloTutorial.class.getCanonicalName());
		final String currentAccountId = tutorialHelper.getAccountId();
		final boolean isRealAccount = tutorialHelper.isRealAccount();
		if (status == TutorialPreferences.TutorialStatus.NEW || status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.home_logo)) {
				runTutorial(activity, new HelloTutorial(activity, isRealAccount, currentAccountId));
			}
			boo = true;
		}

		return boo;
	}

	/**
	 * Starts only when the carousel is on screen and a MainActivity is in trade mode; any other
	 * activity type never qualifies.
	 */
	private static boolean isCarouselTutorialTurn(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences.getTutorialStatus(CarouselTutorial.class
				.getCanonicalName());
		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.eco_gallery)) {
				if (activity instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) activity;
					if (mainActivity.isInTradeMode()) {
						runTutorial(activity, new CarouselTutorial(activity));
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean isChartTutorialTurn(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences.getTutorialStatus(ChartTutorial.class
				.getCanonicalName());

		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.charts_container)) {
				if (isVisible(activity, R.id.eco_gallery)) {
					final CarouselView carouselView = (CarouselView) activity.findViewById(R.id.eco_gallery);
					int id = carouselView.getSelectedItemPosition();
					int count = carouselView.getAdapter().getItemCount();
					// The chart tutorial wants any carousel item except the last. With 5 items,
					// positions 0 to 3 qualify and 4 is left to the favorites check; an empty
					// adapter or position -1 never passes.
					if (id < count - 1 && id >= 0) {
						if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
							final View progressBar = activity.findViewById(R.id.chart_progress_bar);
							// A missing progress bar counts as not loading; the tutorial waits
							// while the chart's progress bar is visible.
							if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
								if (activity instanceof MainActivity) {
									final MainActivity mainActivity = (MainActivity) activity;
									if (mainActivity.isInTradeMode()) {
										runTutorial(activity, new ChartTutorial(activity));
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean isAccountSummaryTutorialTurn(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(AccountSummaryTutorial.class.getCanonicalName());

		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.floating_button_container)) {
				if (isVisible(activity, R.id.balance_container)) {
					// Portrait only; in landscape this returns false and the chain moves on to the
					// social switch check.
					if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
							if (activity instanceof MainActivity) {
								final MainActivity mainActivity = (MainActivity) activity;
								if (mainActivity.isInTradeMode()) {
									runTutorial(activity, new AccountSummaryTutorial(activity));
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean isFavoritesTutorialTurn(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences.getTutorialStatus(FavoritesTutorial.class
				.getCanonicalName());
		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.favorites_item)) {
				if (isVisible(activity, R.id.eco_gallery)) {
					final CarouselView carouselView = (CarouselView) activity.findViewById(R.id.eco_gallery);
					int id = carouselView.getSelectedItemPosition();
					int count = carouselView.getAdapter().getItemCount();
					// Complement of the chart check: only the last item qualifies, e.g. position 4
					// of 5. With an empty adapter, id would need to be -1, and id >= 0 rejects it.
					if (id == count - 1 && id >= 0) {
						if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
							if (activity instanceof MainActivity) {
								final MainActivity mainActivity = (MainActivity) activity;
								if (mainActivity.isInTradeMode()) {
									runTutorial(activity, new FavoritesTutorial(activity));
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same view conditions as runScrollExploreListTutorial, which both chains try first, so this
	 * starts only once the explore-list tutorial is no longer NEW or RUNNING.
	 */
	private static boolean isTradeModeTutorialTurn(Activity activity) {
		boolean boo = false;
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(TradingModeTutorial.class.getCanonicalName());
		// When the brand does not allow copy traders, this returns false whatever the status.
		if (Brand.COPY_TRADERS_ALLOWED) {
			if (status == TutorialPreferences.TutorialStatus.NEW
					|| status == TutorialPreferences.TutorialStatus.RUNNING) {
				if (isVisible(activity, R.id.social_card)) {
					if (isVisible(activity, R.id.copy_button)) {
						if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
							if (activity instanceof MainActivity) {
								final MainActivity mainActivity = (MainActivity) activity;
								// Runs outside trade mode, unlike the carousel, chart, favorites
								// and account summary checks.
								if (!mainActivity.isInTradeMode()) {
									runTutorial(activity, new TradingModeTutorial(activity));
									boo = true;
								}
							}
						}
					}
				}
			}
		}
		return boo;
	}

	public static boolean runScrollExploreListTutorial(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(ScrollExploreListTutorial.class.getCanonicalName());
		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.social_card)) {
				if (isVisible(activity, R.id.copy_button)) {
					if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
						if (activity instanceof MainActivity) {
							final MainActivity mainActivity = (MainActivity) activity;
							if (!mainActivity.isInTradeMode()) {
								runTutorial(activity, new ScrollExploreListTutorial(activity));
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Needs balance_container visible outside trade mode; unlike the deposit and trade-real
	 * checks, it reads its own status.
	 */
	public static boolean runCopiedTraderTutorial(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(CopiedTraderTutorial.class.getCanonicalName());
		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.balance_container)) {
				if (SlidingPanelUtils.isSlidingUpPanelHidden(activity)) {
					if (activity instanceof MainActivity) {
						final MainActivity mainActivity = (MainActivity) activity;
						if (!mainActivity.isInTradeMode()) {
							runTutorial(activity, new CopiedTraderTutorial(activity));
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean isSocialTradingSwitchTutorial(Activity activity) {
		final TutorialPreferences.TutorialStatus status = TutorialPreferences
				.getTutorialStatus(SocialTradingSwitchTutorial.class.getCanonicalName());
		if (status == TutorialPreferences.TutorialStatus.NEW
				|| status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.switch_mode)) {
				final SwitchCompat switchCompat = (SwitchCompat) activity.findViewById(R.id.switch_mode);
				// The switch must be off and the activity in trade mode; the view with id
				// switch_mode is cast to SwitchCompat, so it must be one.
				if (!switchCompat.isChecked() && activity instanceof MainActivity) {
					final MainActivity mainActivity = (MainActivity) activity;
					if (mainActivity.isInTradeMode()) {
						runTutorial(activity, new SocialTradingSwitchTutorial(activity));
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The caller supplies the status; only the deposit view's visibility is tested here.
	 */
	public static boolean isPressDepositTutorial(Activity activity, TutorialPreferences.TutorialStatus status) {
		if (status == TutorialPreferences.TutorialStatus.NEW || status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.deposit)) {
				runTutorial(activity, new PressDepositTutorial(activity));
				return true;
			}
		}
		return false;
	}

	public static boolean isTradeForRealTutorial(Activity activity, TutorialPreferences.TutorialStatus status) {
		if (status == TutorialPreferences.TutorialStatus.NEW || status == TutorialPreferences.TutorialStatus.RUNNING) {
			if (isVisible(activity, R.id.trade_real)) {
				runTutorial(activity, new TradeForRealTutorial(activity));
				return true;
			}
		}
		return false;
	}

	private static boolean isVisible(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		// isShown also requires every ancestor to be visible and the view to be attached to a
		// window, so a view inside a hidden parent fails.
		return (view != null && view.getVisibility() == View.VISIBLE && view.isShown());
	}

	/**
	 * Reads the tutorial from the activity's TutorialHolder rather than from mRunningTutorial;
	 * activities that are not holders, or have nothing running, are left alone.
	 */
	public static void completeRunningTutorial(Activity activity) {
		if (activity instanceof TutorialHolder) {
			TutorialHolder holder = (TutorialHolder) activity;
			BaseTutorial runningTutorial = holder.getRunningTutorial();
			if (runningTutorial != null) {
				runningTutorial.completeTutorial();
			}
		}
	}

	/**
	 * Writes with commit, which saves synchronously; without stored credentials there is no file
	 * and nothing is written.
	 */
	public static void setFirstShowSocialTutorial() {
		SharedPreferences prefs = getTutorialPrefs();
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(Global.getContext().getString(R.string.prefs_is_social_tutorial_showed), true);
			edit.commit();
		}
	}

	/**
	 * Returns false when no per-login file exists, as well as when the flag was already set.
	 */
	public static boolean shouldShowSocialTutorial() {
		boolean shouldShow = false;
		SharedPreferences prefs = getTutorialPrefs();
		if (prefs != null) {
			shouldShow = !prefs
					.getBoolean(Global.getContext().getString(R.string.prefs_is_social_tutorial_showed), false);
		}
		return shouldShow;
	}

	public static void setFirstShowHelloTutorial() {
		SharedPreferences prefs = getTutorialPrefs();
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(Global.getContext().getString(R.string.prefs_is_hello_tutorial_showed), true);
			edit.commit();
		}
	}

	public static boolean shouldShowHelloTutorial() {
		boolean shouldShow = false;
		SharedPreferences prefs = getTutorialPrefs();
		if (prefs != null) {
			shouldShow = !prefs
					.getBoolean(Global.getContext().getString(R.string.prefs_is_hello_tutorial_showed), false);
		}
		return shouldShow;
	}

	/**
	 * The file name is login, an underscore and the environment name, e.g. login "demo" in
	 * environment "live" gives "demo_live". The result is null only when both are empty; one empty
	 * value still yields a name such as "demo_".
	 */
	private static SharedPreferences getTutorialPrefs() {
		String login =
				Credentials.restore(PreferenceUtils.getPreferences()).getLogin();
		String login_env =
				Credentials.restore(PreferenceUtils.getPreferences()).getEnvironmentName();
		SharedPreferences prefs = null;
		if (!(TextUtils.isEmpty(login) && TextUtils.isEmpty(login_env))) {
			prefs = AppUtils.getPrefs(login + "_" + login_env);
		}
		return prefs;
	}
}
