/*
 * Static helpers for views and fragments. They find pager fragments by their switcher tag, send
 * events to fragments that offer an EventDispatcher service, and walk up to a parent by id. They
 * also post focus requests, show and hide the soft keyboard, move views between parents, and
 * measure a view at its natural size.
 */
package com.zenredor.sirix.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredor.sirix.common.CommonUtils;

import veldedor.core.Global;
import veldedor.core.ObjectUtils;
import veldedor.customservice.CustomServiceResolver;
import veldedor.eventbus.EventDispatcher;

public class ViewUtils {
	public static Fragment findViewPagerChildFragment(FragmentManager fm, ViewPager viewPager, int position) {
		if (fm == null || viewPager == null) {
			return null;
		}
		// A null manager or pager gives null instead of an exception.
		return findViewPagerChildFragment(fm, viewPager.getId(), position);
	}

	public static Fragment findViewPagerChildFragment(FragmentManager fm, int viewPagerId, int position) {
		if(fm == null) {
			return null;
		}
		return fm.findFragmentByTag(getSwitcherFragmentTag(viewPagerId, position));
	}

	/**
	 * Pager id 7 and position 2 give "android:switcher:7:2", the tag format FragmentPagerAdapter
	 * uses for the fragments it adds.
	 */
	public static String getSwitcherFragmentTag(int pagerId, long id) {
		return "android:switcher:" + pagerId + ":" + id;
	}

	public static Fragment getViewPagerCurrentFragment(FragmentManager fm, ViewPager viewPager) {
		if (viewPager == null) {
			return null;
		}
		return findViewPagerChildFragment(fm, viewPager, viewPager.getCurrentItem());
	}

	/**
	 * fm must not be null. An id with no fragment yields null, which the single-fragment send
	 * ignores.
	 */
	public static void send(int eventId, Bundle event, FragmentManager fm, int... fragmentIds) {
		for (int id : fragmentIds) {
			send(eventId, event, fm.findFragmentById(id));
		}
	}

	/**
	 * Only fragments that resolve a dispatcher under EventDispatcher's class name get the event;
	 * other fragments and null are skipped silently.
	 */
	public static void send(int eventId, Bundle event, Fragment fragment) {
		if (fragment instanceof CustomServiceResolver) {
			EventDispatcher dispatcher = (EventDispatcher) ((CustomServiceResolver) fragment).getCustomService(
					EventDispatcher.class.getName());
			if (dispatcher != null) {
				dispatcher.onNewEvent(eventId, event);
			}

		}
	}

	/**
	 * Walks up through ViewGroup ancestors only, starting at the parent. If none has the id, it
	 * throws with the id's resource name, so callers get a view or an exception, never null.
	 */
	public static ViewGroup findParentById(View view, int parentId) {
		for (ViewParent p = view.getParent(); p instanceof ViewGroup; p = p.getParent()) {
			ViewGroup parent = (ViewGroup) p;
			if (parent.getId() == parentId) {
				return parent;
			}
		}
		throw new IllegalStateException(CommonUtils.getResourceName(parentId));
	}

	public static class ViewRequestFocus implements Runnable {
		private final View mView;

		public ViewRequestFocus(View view) {
			mView = ObjectUtils.notNull(view);
		}

		@Override
		public void run() {
			// isAttachedToWindow exists from KitKat on, and there a detached view is skipped.
			// Older versions always request focus.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mView.isAttachedToWindow()) {
				return;
			}
			mView.requestFocus();
		}
	}

	public static void postRequestFocus(View view) {
		view.post(new ViewRequestFocus(view));
	}

	public static void postRequestFocus(View view, long delayMillis) {
		view.postDelayed(new ViewRequestFocus(view), delayMillis);
	}

	public static void showImm(View view) {
		final InputMethodManager imm = ObjectUtils.cast(Global.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideImm(Activity activity) {
		final InputMethodManager imm = ObjectUtils.cast(Global.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			// The decor view's token identifies the activity's window, so no focused view is
			// needed.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	public static void hideImm(EditText view) {
		final InputMethodManager imm = ObjectUtils.cast(Global.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void removeView(View src) {
		if (src != null) {
			ViewParent parent = src.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(src);
			}
		}
	}

	/**
	 * A null newParent just detaches the view.
	 */
	public static void switchParent(View view, ViewGroup newParent) {
		removeView(view);
		if (newParent != null) {
			newParent.addView(view);
		}
	}

	/**
	 * Measure View to get its size
	 */
	public static int getMeasuredSize(View view, boolean isWidth) {
		int size = 0;
		if (view != null) {
			// UNSPECIFIED specs let the view report the size it wants with no limit from a parent.
			// The result replaces the measured size from the last layout pass.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			if (isWidth) {
				size = view.getMeasuredWidth();
			} else {
				size = view.getMeasuredHeight();
			}
		}
		return size;
	}

	/**
	 * Half the title width minus 3sp when the value shows the no-value text, otherwise 0.
	 */
	public static int getMiddlePadding(TextView titleTV, TextView valueTV) {
		int paddingMiddle = 0;

		if (valueTV != null && titleTV != null) {
			int titleWidth = getMeasuredSize(titleTV, true);
			if (titleWidth > 0 && valueTV.getText().equals(CommonUtils.getNoValueText())) {
				// A 101 px title at a scaled density of 2 gives 101/2 = 50 by integer division.
				// Subtracting 3sp, which is 6 px, leaves 44. A title narrower than 6 px gives a
				// negative result.
				paddingMiddle = (int) ((titleWidth / 2) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, Global.getResources().getDisplayMetrics()));
			}
		}

		return paddingMiddle;
	}
}
