// Stand-in for CirclePageIndicator of the ViewPagerIndicator library (as modified to follow an
// AbstractPager), written from the app's callers.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of its pager, side by side in the middle of the view, and fills the
 * circle of the current page; the filled circle follows the pager's scrolling.
 */
public class CirclePageIndicator extends View implements AbstractPager.OnPageChangeListener {

    private static final float RADIUS_DP = 3;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private AbstractPager mPager;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        // The attributes and style are ignored, so the radius, colours and stroke are fixed here,
        // unlike the library, which reads them from the view's attributes and theme.
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mPaintPage.setStyle(Style.STROKE);
        mPaintPage.setStrokeWidth(density);
        mPaintPage.setColor(Color.LTGRAY);
        mPaintFill.setStyle(Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    /**
     * Shows the pages of the pager and follows its page changes from now on.
     */
    public void setViewPager(AbstractPager pager) {
        mPager = pager;
        // No adapter check is made, unlike the library, which throws when the pager has no
        // adapter; here a pager without one just gives a page count of 0, so nothing is drawn.
        pager.setOnPageChangeListener(this);
        mCurrentPage = pager.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mPager == null) {
            return 0;
        }
        AbstractPager.Adapter adapter = mPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float spacing = 3 * mRadius;
        int count = getPageCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + Math.max(0, count - 1) * spacing
                + 2 * mRadius + mPaintPage.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius
                + mPaintPage.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * mRadius;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float firstX = getPaddingLeft() + (innerWidth - (count - 1) * spacing) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * spacing, y, mRadius, mPaintPage);
        }
        float current = Math.max(0, Math.min(count - 1, mCurrentPage + mPageOffset));
        canvas.drawCircle(firstX + current * spacing, y, mRadius, mPaintFill);
    }
}
