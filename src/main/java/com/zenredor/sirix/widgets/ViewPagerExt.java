/*
 * ViewPager that can ignore touch swipes and that tells page fragments implementing
 * SelectableFragment when they are selected and deselected. It reads the adapter's fragment
 * manager by reflection and looks fragments up by the pager's tag format. A wrapping page-change
 * listener drives the notifications; it is installed at construction and again around any listener
 * set later.
 */
package com.zenredor.sirix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import veldedor.core.ReflectUtils;

/**
 * 1. ViewPager的子Fragment是通过getItem()方法进行初始化的, 在使用常见的FragmentPageAdapter时,
 * 每次进行switch操作时,并没有将实际显示的Fragment作为参数传递到ViewPager的Listener进行处理,
 * 所以我们通过反射获取mFragmentManager对象, 使我们可以主动查找ViewPager内相应位置的Fragment
 * <p/>
 * 2. 使ViewPager可以禁止滑动.
 * <p/>
 * 3. 方法1作用于方法2, 以便子Fragment的选中和反选,方便我们进行各类操作
 */
public class ViewPagerExt extends ViewPager {
	private boolean mNoSwipe;
	/**
	 * Page last reported as selected. It starts at 0 and changes only in onPageSelected, which is
	 * where the wrapper sends its notices.
	 */
	private int mPageSelected;

	/**
	 * Null until setAdapter runs; while it is null, getFragment returns null and no notices go
	 * out.
	 */
	private FragmentManager mFragmentManager;

	/* ---- constructor ---- */
	public ViewPagerExt(Context context) {
		super(context);
		init(context, null);
	}

	public ViewPagerExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public boolean isNoSwipe() {
		return mNoSwipe;
	}

	public void setNoSwipe(boolean noSwipe) {
		this.mNoSwipe = noSwipe;
	}

	private void init(Context context, AttributeSet attrs) {
		/* ---- the pager starts on its first page; its owner selects the page it shows first ---- */
		mPageSelected = 0;

		/* ---- read noSwipe attribute ---- */
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ViewPagerExt, 0, 0);
		try {
			mNoSwipe = a.getBoolean(R.styleable.ViewPagerExt_noSwipe, false);
		} finally {
			a.recycle();
		}
		// Installing the wrapper with no listener makes selection notices work even if no listener
		// is ever set.
		setOnPageChangeListener(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Block swiping between pages while mNoSwipe is set
		return !mNoSwipe && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Block swiping between pages while mNoSwipe is set
		return !mNoSwipe && super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Read by reflection from the adapter's field named mFragmentManager, because PagerAdapter
		// offers no getter for it.
		mFragmentManager = (FragmentManager) ReflectUtils.getFieldValue(adapter,
				"mFragmentManager");
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The order matters: the old page is deselected while mPageSelected still holds
				// it, then the new page is selected. Swiping from 1 to 2 calls onDeselected on
				// page 1 and onSelected on page 2 before the caller's listener runs.
				notifyDeselected();
				mPageSelected = position;
				notifySelected();
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}
		});
	}

	/**
	 * Returns the fragment added under this pager's switcher tag for the position, or null.
	 */
	public Fragment getFragment(int position) {
		return ViewUtils.findViewPagerChildFragment(mFragmentManager, this, position);
	}

	protected void notifySelected() {
		Fragment fragment = getFragment(mPageSelected);
		if (fragment instanceof SelectableFragment) {
			((SelectableFragment) fragment).onSelected();
		}
	}

	protected void notifyDeselected() {
		Fragment fragment = getFragment(mPageSelected);
		if (fragment instanceof SelectableFragment) {
			((SelectableFragment) fragment).onDeselected();
		}
	}
}
