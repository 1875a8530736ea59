/*
 * Draws an interactive candlestick chart by wrapping an achartengine GraphicalView inside a
 * RelativeLayout, with candles drawn by a CandleStickBarChart. It pulls its single series from a
 * ChartAdapter and gets change callbacks through ChartAdapterObserver. The renderer, dataset and
 * chart are built in onFinishInflate, so setAdapter, setValuesFormat and the update methods must
 * run after inflation. Touch input takes two paths: dispatchTouchEvent feeds scroll, fling and
 * pinch detectors, and FlingRunnable pans through Pan. The chart area's touch listener feeds a
 * pointer detector that fills an OHLC popup in landscape. Each change to the visible X range is
 * followed by updateYZoom, which refits the Y axis to the visible candles, and by repaint.
 */
package com.zenredor.sirix.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.common.LocaleUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.XYRendererListener;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CandleStickBarChart;
import org.achartengine.model.CandleStickSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.Pan;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;
import org.achartengine.util.Direction;

import veldedor.core.Global;

/**
 * Widget for viewing charts.
 */
public class ChartView extends RelativeLayout implements ChartAdapterObserver {
   /**
    * Passed to the chart as the alpha of the live label background.
    */
   private static final int LIVE_LABEL_ALPHA_BACKGROUND = 178;
   /**
    * Empty X units kept after the last candle, both in the default viewport and in the right pan
    * limit.
    */
   private static final int FREE_SPACE_CANDLES = 3;
   /**
    * Bundle key under which the superclass state is stored next to the X range.
    */
   private static final String SUPERSTATE = "SUPERSTATE";

   private ChartAdapter mAdapter;
   private XYMultipleSeriesDataset mDataset;
   private XYMultipleSeriesRenderer mRenderer;
   private CandleStickBarChart mCandlesChart;
   private DateFormat mDateFormat;
   private boolean mObserverRegistered;
   private CandleStickSeries mSeries;
   private TimeFrame mPeriod;
   private NumberFormat mValuesFormat;
   private GestureDetector.OnDoubleTapListener mDoubleTapListener;
   /**
    * Right edge of the X range set through setInitialXRange. When it is nonzero, updateViewPort
    * uses it instead of the series end. Every touch on the chart area resets it to 0.
    */
   private double mMaxXAxis;
   private double mMinXAxis;
   /**
    * Width of the X range from setInitialXRange, scaled by screen aspect. When it is nonzero it
    * replaces the default candle count as the viewport width.
    */
   private double mDeltaX;

   /**
    * Bounds computed from display width and candle width dimensions. They are used as the X
    * zoom-in and zoom-out limits and as the minimum viewport width.
    */
   private int mMinCandlesOnScreen;
   private int mMaxCandlesOnScreen;
   private int mDefaultCandlesOnScreen;
   /**
    * Index of the candle last shown in the OHLC popup. updateCloseFromOhlc uses it to refresh the
    * close price of the live candle.
    */
   private int mSelectedIndex;

   private FlingRunnable mFlingRunnable = new FlingRunnable();

   // Pan and zoom
   private GestureDetector mGestureDetector;
   private Pan mPan;

   // Scale
   private ScaleGestureDetector mScaleGestureDetector;

   // Pointer
   private GestureDetector mChartGestureDetector;
   private ChartOhlcView mOhlc;
   
   /**
    * Set to true when the chart area receives any touch. Nothing in this class sets it back to
    * false.
    */
   private boolean mIsTouched;
   
   /**
    * Created in both constructors before init runs, so onFinishInflate can always attach it.
    */
   private final GraphicalView mArea;

   /**
    *  Colors
    */
   private int mLabelsColor;
   private int mAxisColor;
   private int mUpColor;
   private int mDownColor;
   private int mLabelTextColor;
   private int mBackgroundColor;
   private int mPointerColor;

   /**
    * Uses R.attr.chartStyle as the default style attribute when none is given.
    */
   public ChartView(Context context, AttributeSet attrs) {
      super(context, attrs);

      mArea = new GraphicalView(context);
      init(context, attrs, R.attr.chartStyle);
   }

   public ChartView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      mArea = new GraphicalView(context);
      init(context, attrs, defStyle);
   }

   public void setDateFormat(DateFormat dateFormat) {
      mDateFormat = dateFormat;
   }

   public void setXLabels(int numXLabels) {
      mRenderer.setXLabels(numXLabels);
   }

   public TimeFrame getPeriod() {
      return mPeriod;
   }

   public void setPeriod(TimeFrame period) {
      mPeriod = period;
   }

   private int getMinCandlesOnScreen() {
      return mMinCandlesOnScreen;
   }

   private void setMinCandlesOnScreen(int minCandlesOnScreen) {
      mMinCandlesOnScreen = minCandlesOnScreen;
   }

   private int getMaxCandlesOnScreen() {
      return mMaxCandlesOnScreen;
   }

   private void setMaxCandlesOnScreen(int maxCandlesOnScreen) {
      mMaxCandlesOnScreen = maxCandlesOnScreen;
   }

   /**
    * Returns a double because the scaled mDeltaX can be fractional. The integer default is used
    * only while mDeltaX is 0.
    */
   private double getDefaultCandlesOnScreen() {
      return mDeltaX != 0 ? mDeltaX : mDefaultCandlesOnScreen;
   }

   private void setDefaultCandlesOnScreen(int defaultCandlesOnScreen) {
      mDefaultCandlesOnScreen = defaultCandlesOnScreen;
   }

   /**
    * Fraction digits above 5 switch the right margin to the crypto dimension. This leaves more
    * room for the longer Y labels of the right-aligned axis. mRenderer must already exist, which
    * holds only after onFinishInflate.
    */
   public void setValuesFormat(NumberFormat valuesFormat) {
      mValuesFormat = valuesFormat;
      if (valuesFormat.getMaximumFractionDigits() > 5) {
         mRenderer.setMargins(new int[] { getResources().getDimensionPixelSize(
                 R.dimen.chart_margin_top), getChartMarginLeft(), getResources()
                 .getDimensionPixelSize(R.dimen.chart_margin_bottom),
                 getResources().getDimensionPixelSize(R.dimen.chart_margin_right_crypto) });
      }
      else {
         mRenderer.setMargins(new int[] { getResources().getDimensionPixelSize(
                 R.dimen.chart_margin_top), getChartMarginLeft(), getResources()
                 .getDimensionPixelSize(R.dimen.chart_margin_bottom), getChartMarginRight() });
      }
   }

   public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
      mDoubleTapListener = listener;
   }


   /**
    * Runs from both constructors. It sets up only the gesture detectors, candle counts and theme
    * colours; chart objects wait for onFinishInflate. Each colour falls back to a fixed default
    * when the style attribute is absent.
    */
   private void init(Context context, AttributeSet attrs, int defStyle) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);

      mPeriod = TimeFrame.HOUR_4;
      mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
         @Override
         public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stops a scrolling parent from taking over a horizontal drag. dispatchTouchEvent
            // releases this on ACTION_UP or ACTION_CANCEL.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onScroll(e1, e2, distanceX, distanceY);
         }

         @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            getParent().requestDisallowInterceptTouchEvent(true);

            // The sign is inverted so that a rightward finger fling (positive velocityX) starts
            // the Scroller at Integer.MAX_VALUE counting down. Each run step then yields a
            // positive delta.
            mFlingRunnable.startUsingVelocity(-(int)velocityX);

            return super.onFling(e1, e2, velocityX, velocityY);
         }

         @Override
         public boolean onDoubleTap(MotionEvent e) {
            // Double-tap and single-tap callbacks go to the external listener when one is set.
            // Otherwise the base class returns false.
            return mDoubleTapListener != null ? mDoubleTapListener.onDoubleTap(e) :
                   super.onDoubleTap(e);
         }

         @Override
         public boolean onDoubleTapEvent(MotionEvent e) {
            return mDoubleTapListener != null ? mDoubleTapListener.onDoubleTapEvent(e) :
                    super.onDoubleTapEvent(e);
         }

         @Override
         public boolean onSingleTapConfirmed(MotionEvent e) {
            return mDoubleTapListener != null ? mDoubleTapListener.onSingleTapConfirmed(e) :
                    super.onSingleTapConfirmed(e);
         }
      });

      mScaleGestureDetector =
              new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                 @Override
                 public boolean onScaleBegin(ScaleGestureDetector detector) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return super.onScaleBegin(detector);
                 }
              });

      // Reads only resources and display metrics, so it can run before the view is measured.
      initCandlesCount();

      TypedArray a =
              context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChartView, defStyle, 0);

      try {
         mBackgroundColor = a.getColor(R.styleable.ChartView_chartMarginsColor, Color.WHITE);
         mLabelsColor = a.getColor(R.styleable.ChartView_chartLabelsColor, Color.BLACK);
         mAxisColor = a.getColor(R.styleable.ChartView_chartAxisColor, Color.BLACK);
         mUpColor = a.getColor(R.styleable.ChartView_chartUpColor, Color.GREEN);
         mDownColor = a.getColor(R.styleable.ChartView_chartDownColor, Color.RED);
         mLabelTextColor = a.getColor(R.styleable.ChartView_chartLiveLabelTextColor, Color.WHITE);
         mPointerColor = a.getColor(R.styleable.ChartView_chartPointerColor, Color.WHITE);
           
      }
      finally {
         // Recycled in finally so the TypedArray is released even if reading a colour throws.
         a.recycle();
      }
   }


   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Both detectors see every event before the children do, and their return values are
      // ignored. The event still reaches mArea through super.dispatchTouchEvent.
      mGestureDetector.onTouchEvent(ev);
      mScaleGestureDetector.onTouchEvent(ev);

      // getAction() is compared unmasked, so only the primary ACTION_DOWN, ACTION_UP and
      // ACTION_CANCEL values match.
      switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // A new touch stops any running fling at once.
            mFlingRunnable.endFling();
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
      }

      return super.dispatchTouchEvent(ev);
   }

   /**
    * mRenderer is null until onFinishInflate, and the listener is dropped silently before then.
    */
   public void setXYRendererListener(XYRendererListener listener){
	  if(mRenderer != null)  
         mRenderer.setListener(listener);
   }
   
   public boolean isTouched(){
	   return mIsTouched;
   }
   
   @Override
   protected void onFinishInflate() {
	    
      super.onFinishInflate();
      // In layout-editor preview nothing is built, so mRenderer, mCandlesChart and mOhlc stay
      // null.
      if (!isInEditMode()) {
         addView(mArea,
                 new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
         View v = new View(getContext());
         // A plain view matching the parent is stacked above mArea.
         addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

         // Builds a single series renderer. The red colour only applies to that renderer; candle
         // colours come from the up and down trend colours set below.
         mRenderer = buildBarRenderer(Color.RED);
         mRenderer.setMarginsColor(mBackgroundColor);
         mRenderer.setXLabelsColor(mLabelsColor);
         mRenderer.setYLabelsColor(0, mLabelsColor);
         mRenderer.setXAxisColor(mAxisColor);
         mRenderer.setYAxisColor(mAxisColor);
         mRenderer.setGridColor(mAxisColor);

         // A placeholder range of 0 to 1 that updateViewPort replaces when the first data arrives.
         mRenderer.setXAxisMin(0);
         mRenderer.setXAxisMax(1.0);
         mRenderer.setShowSideAxis(false);
         mRenderer.setShowLegend(false);
         // Pan and zoom are enabled only on X. The Y range is always computed by updateYZoom.
         mRenderer.setPanEnabled(true, false);
         mRenderer.setZoomEnabled(true, false);
         mRenderer.setBarSpacing(0);
         mRenderer.setShowGrid(true);
         mRenderer.setApplyBackgroundColor(true);
         mRenderer.setBackgroundColor(mBackgroundColor);
         mRenderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.labels_text_size));
         mRenderer.setXLabels(getResources().getInteger(R.integer.x_labels_count));
         mRenderer.setYLabels(getResources().getInteger(R.integer.y_labels_count));
         mRenderer.setYAxisAlign(Paint.Align.RIGHT, 0);
         mRenderer.setYLabelsAlign(Paint.Align.LEFT);
         mRenderer.setYLabelsPadding(getResources().getDimensionPixelSize(R.dimen.y_axis_padding));
         mRenderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.axis_title_text_size));
         mRenderer.setChartTitleTextSize(getResources().getDimensionPixelSize(R.dimen.chart_title_text_size));
         mRenderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.chart_title_text_size));
         mRenderer.setPointSize(getResources().getDimensionPixelSize(R.dimen.points_size));
         mRenderer.setShowTickMarks(false);
         mRenderer.setMargins(new int[] { getResources().getDimensionPixelSize(
                 R.dimen.chart_margin_top), getChartMarginLeft(), getResources()
                 .getDimensionPixelSize(R.dimen.chart_margin_bottom), getChartMarginRight() });

         mDataset = new XYMultipleSeriesDataset();
         mCandlesChart = new CandleStickBarChart(mDataset, mRenderer, BarChart.Type.DEFAULT);

         // The condition is true because pan was just enabled, so mPan exists for FlingRunnable.
         if (mRenderer.isPanEnabled()) {
            mPan = new Pan(mCandlesChart);
         }

         mCandlesChart.setUpTrendColor(mUpColor);
         mCandlesChart.setDownTrendColor(mDownColor);
         // Candles whose open equals close are drawn in the up colour.
         mCandlesChart.setUnchangedColor(mCandlesChart.getUpTrendColor());

         mCandlesChart.setBgColors(mUpColor, Color.LTGRAY, mDownColor);
         mCandlesChart.setPointerColor(mPointerColor);
         mCandlesChart.setPointerEnable(true);

         mCandlesChart.setTextColors(mLabelTextColor, mLabelTextColor, mLabelTextColor);
         mCandlesChart.setYLabelStrokeWidth(getResources().getDimension(R.dimen.chart_line_width));
         mCandlesChart.setPointerSpotRadius(getResources().getDimension(
                 R.dimen.chart_pointer_spot_radius));
         mCandlesChart.setLabelBackgroundAlpha(LIVE_LABEL_ALPHA_BACKGROUND);

         mChartGestureDetector = new GestureDetector(getContext(), new PointerGestureDetector());

         mArea.setChart(mCandlesChart);
         mArea.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
        	   // Clearing mMaxXAxis makes later viewport recalculations fall back to the series
        	   // end. Returning false lets GraphicalView run its own pan and zoom handling on the
        	   // same event.
        	   mMaxXAxis = 0;
        	   mIsTouched = true;
               mChartGestureDetector.onTouchEvent(event);
               return false;
            }
         });
         // After any X zoom the Y axis is refitted to the candles now in view.
         mArea.addZoomListener(new ZoomListener() {
            @Override
            public void zoomApplied(ZoomEvent e) {
               updateYZoom();
               repaint();
            }

            @Override
            public void zoomReset() {
               updateYZoom();
               repaint();
            }
         }, false, true);
         // Panning also refits Y, so the axis always spans only the visible highs and lows.
         mArea.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
              updateYZoom();
              repaint();
            }

            @Override
            public void onXRangeChanged(double min, double max, int maxX) {
               // do nothing in this screen
            }

            @Override
            public void onYRangeChanged(double min, double max, int maxX) {
               // do nothing in this screen
            }
         
         });

         // Inflated with this as the parent for layout parameters but not attached. It is then
         // added by hand and offset by the margin dimensions, and starts hidden.
         mOhlc = (ChartOhlcView)LayoutInflater.from(getContext()).inflate(R.layout.v_chart_ohlc_popup,
                 this, false);
         mOhlc.setVisibility(GONE);
         addView(mOhlc);
         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mOhlc.getLayoutParams();
         lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.chart_ohlc_margin_left);
         lp.topMargin = getResources().getDimensionPixelSize(R.dimen.chart_ohlc_margin_top);
         mOhlc.setLayoutParams(lp);
      }
   }

   /**
    * A tap to the right of or between candles snaps the pointer to the last candle. With no
    * candles the pointer stays at the raw tap position.
    */
   private void handleClickOnEmptyArea(float x, float y) {
      if (mAdapter.getCount() > 0) {
         double[] screenPoint =
                 getScreenPointOfCandle(mAdapter.getCount() - 1);
         mCandlesChart.setPointerXY((float)screenPoint[0], (float)screenPoint[1]);
      }
      else {
         mCandlesChart.setPointerXY(x, y);
      }
   }

   /**
    * Maps the candle's X and its getY value to screen pixels. A negative index throws, which an
    * empty adapter would produce as count - 1 = -1; the caller checks the count first.
    */
   private double[] getScreenPointOfCandle(int candleIndex) {
      if (candleIndex < 0) {
         throw new IllegalArgumentException(String.valueOf(candleIndex));
      }

      double x = mSeries.getX(candleIndex);
      double y = mSeries.getY(candleIndex);
      return mCandlesChart.toScreenPoint(new double[] { x, y });
   }

   /**
    * The OHLC popup and pointer only react to taps in landscape orientation.
    */
   private boolean isOhlcAvailable() {
      return getResources().getConfiguration().orientation ==
              Configuration.ORIENTATION_LANDSCAPE;
   }


   /**
    * Converts the screen point to chart coordinates and lets onTouchCandle fill the popup.
    */
   private void readCandleData(float x, float y) {
      double[] real = mCandlesChart.toRealPoint(x, y);
      onTouchCandle(real);
   }

   public void hideOhlc() {
      mCandlesChart.resetPointer();
      if (mOhlc != null) {
         mOhlc.setVisibility(GONE);
      }
   }

   /**
    * Uses the full display width minus margins, not the view's width. The +1 form is ceiling
    * division. Example: width 1000, max candle width 20 and min width 5 give min (999/20)+1 = 50,
    * max (999/5)+1 = 200, default 125.
    */
   private void initCandlesCount() {
      int width = (getResources().getDisplayMetrics().widthPixels - getChartMarginLeft() -
              getChartMarginRight());
      int candleMinWidth = getResources().getDimensionPixelSize(R.dimen.chart_candle_min_width);
      int candleMaxWidth = getResources().getDimensionPixelSize(R.dimen.chart_candle_max_width);
      setMinCandlesOnScreen((width - 1) / candleMaxWidth + 1);
      setMaxCandlesOnScreen((width - 1) / candleMinWidth + 1);
      setDefaultCandlesOnScreen((getMinCandlesOnScreen() + getMaxCandlesOnScreen()) / 2);
   }

   private int getChartMarginLeft() {
      return getResources().getDimensionPixelSize(R.dimen.chart_margin_left);
   }

   private int getChartMarginRight() {
      return getResources().getDimensionPixelSize(R.dimen.chart_margin_right);
   }

   private void updateChartMetrics() {
      updatePanLimits();
      updateYZoom();
      repaint();
   }

   /**
    * Stores a requested X range and then rebuilds the viewport and Y axis from it.
    */
   public void updateChartView(double minX, double maxX){  
	   setInitialXRange(minX, maxX);
	   updateViewPort();
	   updateYZoom();
	   repaint();
   }
   
   /**
    * A negative maxX clears only mDeltaX; mMaxXAxis keeps its last value. Otherwise the width is
    * truncated to an int and scaled by display width over height. Example: 100 to 160.7 gives 60,
    * and 60 * 1080 / 1920 = 33.75.
    */
   public void setInitialXRange(double minX, double maxX){
	   if(maxX < 0)
		   mDeltaX = 0;			   
	   else{
		   mMaxXAxis = maxX;
		   mMinXAxis = minX;
		   DisplayMetrics di = Global.getContext().getResources().getDisplayMetrics();
		   mDeltaX = Double.valueOf(maxX - minX).intValue();
		   int width = di.widthPixels;
		   int height = di.heightPixels;
		   mDeltaX = mDeltaX * width / height;
	   }
   }  
   
   /**
    * Returns 0 before onFinishInflate has created the renderer.
    */
   public double getMaxX(){
	   double x = 0;
	   if(mRenderer != null)
		   x = mRenderer.getXAxisMax();
	   return x;
   }
   
   public double getMinX(){
	   double x = 0;
	   if(mRenderer != null)
		   x = mRenderer.getXAxisMin();
	   return x;   
   }
   
   /**
    * Example with series max 200 and no stored range: max = 203 and min = 203 - 125 = 78. If the
    * width is below the minimum, say 33.75 against 50, min becomes 153. A series ending at 10
    * gives min 0 and max raised to 50.
    */
   private void updateViewPort() {	  
      if (mSeries != null) {
          double max = mMaxXAxis != 0 ? mMaxXAxis : mSeries.getMaxX() + FREE_SPACE_CANDLES;
    
    	  double min = Math.max(0, max - getDefaultCandlesOnScreen());
    	 
         if (max < 0)
            return;

         if (max < getMinCandlesOnScreen()) max = min + getMinCandlesOnScreen();

         if (max - min < getMinCandlesOnScreen()) {
            min = max - getMinCandlesOnScreen();
         }
         
         mRenderer.setXAxisMin(min);
         mRenderer.setXAxisMax(max);
      }
   }

   /**
    * X may pan from one unit before the first candle to FREE_SPACE_CANDLES after the last. This
    * reads mSeries, so an adapter must be set first.
    */
   private void updatePanLimits() {
      mRenderer.setPanLimits(new double[] { mSeries.getMinX() - 1, mSeries.getMaxX() +
              FREE_SPACE_CANDLES, 0, 0 });
   }

   /**
    * Fits Y to the low and high of the candles within the current X axis range. With an empty
    * series or no candle in range, it uses the whole series extremes instead.
    */
   private void updateYZoom() {
      double max2 = 0;
      double min2 = 0;

      int localMin = mSeries.indexOf(mRenderer.getXAxisMin());
      int localMax = mSeries.indexOf(mRenderer.getXAxisMax());
      // A negative indexOf result is turned into an index by bitwise complement, so -4 becomes 3.
      // It is then clamped into the series.
      localMin = (localMin < 0 ? ~localMin : localMin);
      localMax = (localMax < 0 ? ~localMax : localMax);

      localMin = Math.max(localMin, 0);
      localMax = Math.min(localMax, mSeries.getItemCount() - 1);

      if (localMax >= localMin) {
         // Seeded with the opposite extremes so that any visible candle's low and high replace
         // them.
         min2 = mSeries.getMaxY();
         max2 = mSeries.getMinY();
         for (int i = localMin; i <= localMax; i++) {
            min2 = Math.min(min2, mSeries.getLow(i));
            max2 = Math.max(max2, mSeries.getHigh(i));
         }
      }
      else {
         min2 = mSeries.getMinY();
         max2 = mSeries.getMaxY();
      }

      // Padding is 5% of the range, with a 0.001 floor so a flat range still gets some height.
      // There is one border below and two above. Example: 1.10 to 1.20 gives an axis from 1.095 to
      // 1.21.
      double border = 0.05 * Math.max(0.001, Math.abs(max2 - min2)); // avoid flat lines
      mRenderer.setYAxisMin(min2 - border);
      mRenderer.setYAxisMax(max2 + 2 * border);
   }

   /**
    * When the point matches no candle, getIndexOfCandleWithPoint falls back to the last candle.
    * The no-value texts appear only when that index is still out of range, for example -1 with an
    * empty adapter. The pointer Y label shows the touched value, not a candle price.
    */
   protected void onTouchCandle(double[] real) {
      int pos = getIndexOfCandleWithPoint(real);
      if (pos >= 0 && pos < mSeries.getItemCount()) {
         Calendar cal = CommonUtils.getCalendar();
         cal.setTimeInMillis(mSeries.getTime(pos));
         mSelectedIndex = pos;
         String date = mDateFormat.format(cal.getTime());
         NumberFormat format = getFormat();
         mOhlc.setLowText(format.format(mSeries.getLow(pos)));
         mOhlc.setHighText(format.format(mSeries.getHigh(pos)));
         mOhlc.setOpenText(format.format(mSeries.getOpen(pos)));
         mOhlc.setCloseText(format.format(mSeries.getClose(pos)));
         mCandlesChart.setPointerYLabelValue(format.format(real[1]));
         mCandlesChart.setPointerXLabelValue(date);
      }
      else {
         String empty = CommonUtils.getNoValueText();
         mOhlc.setLowText(empty);
         mOhlc.setHighText(empty);
         mOhlc.setOpenText(empty);
         mOhlc.setCloseText(empty);
         mCandlesChart.setPointerYLabelValue(empty);
         mCandlesChart.setPointerXLabelValue(empty);
      }
   }

   /**
    * Any point outside the series maps to the adapter's last candle index.
    */
   private int getIndexOfCandleWithPoint(double point[]) {
      int index = mSeries.indexOf(point[0]);
      return index < 0 ? mAdapter.getCount() - 1 : index;
   }

   /**
    * Falls back to three decimals when no format has been set.
    */
   private NumberFormat getFormat() {
      return mValuesFormat != null ? mValuesFormat : LocaleUtils.newDecimalFormat("0.000");
   }

   /**
    * Needs mDataset, which exists only after onFinishInflate. A null adapter clears the dataset
    * but leaves mSeries pointing at the previous series.
    */
   public void setAdapter(ChartAdapter adapter) {
     
	  if (mAdapter != null) {
         unregisterObserver();
      }

      mAdapter = adapter;

      mDataset.clear();
      if (mAdapter != null) {
         registerObserver();
         mDataset.addSeries((mSeries = mAdapter.getSeries()));
      }
   }

   /**
    * The flag prevents repeat registration. The adapter holds one observer through
    * setDataSetObserver, and null clears it.
    */
   private void registerObserver() {
      if (!mObserverRegistered) {
         mObserverRegistered = true;
         mAdapter.setDataSetObserver(this);
      }
   }

   private void unregisterObserver() {
      if (mObserverRegistered) {
         mObserverRegistered = false;
         mAdapter.setDataSetObserver(null);
      }
   }

   /**
    * Registration follows window attachment, so a detached view gets no data callbacks.
    */
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (mAdapter != null) {
         registerObserver();
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (mAdapter != null) {
         unregisterObserver();
      }
   }

   /**
    * The viewport is set only on the first load, so later updates keep the user's scroll and zoom.
    * Pan limits, Y range and the popup are refreshed every time.
    */
   @Override
   public void onDataChanged(boolean firstTime) {

      mCandlesChart.setXLabelsFormatter(new XLabelChartDateFormatter(mSeries, mDateFormat));

      mRenderer.setYLabelFormat(mValuesFormat, 0);
      mRenderer.setZoomInLimitX(getMinCandlesOnScreen());
      mRenderer.setZoomOutLimitX(getMaxCandlesOnScreen());

      if (firstTime) {
         
    	 updateViewPort();
      }

      updatePanLimits();
      updateYZoom();
      repaint();
      updateOhlc(firstTime);
   }

   /**
    * The first load hides the popup. Later loads re-read the candle at the last touch position so
    * the popup shows fresh values.
    */
   private void updateOhlc(boolean firstTime) {
      if (firstTime) {
         hideOhlc();
      }
      else {
         readCandleData(mCandlesChart.getTouchX(), mCandlesChart.getTouchY());
      }
   }

   /**
    * Follows new candles only when the right edge is already at the end. Example: axis max 203
    * with a new series max of 201 gives 204 > 201, so both ends shift by one. An axis max of 150
    * would stay put.
    */
   @Override
   public void onLastCandleAdded() {
	  if(mRenderer.getXAxisMax() + 1 > mSeries.getMaxX()){
         mRenderer.setXAxisMax(mRenderer.getXAxisMax() + 1);
         mRenderer.setXAxisMin(mRenderer.getXAxisMin() + 1);
	  }
	  updatePanLimits();
      updateYZoom();
      repaint();
   }

   @Override
   public void onLastCandleUpdated() {
      updatePanLimits();
      updateYZoom();
      repaint();
   }

   /**
    * Shows the live price label and refreshes the popup's close price if the selected candle is
    * the last one.
    */
   public void setLiveRateValue(double value, String valueText, Direction direction) {
      mCandlesChart.setIsYLabelDisplayed(true);
      mCandlesChart.setYLabelValue(value, valueText, direction);
      updateCloseFromOhlc();
      repaint();
   }

   private void updateCloseFromOhlc() {
      if (mAdapter != null && mSelectedIndex == mAdapter.getCount() - 1) {
         mOhlc.setCloseText(getFormat().format(mSeries.getClose(mSelectedIndex)));
      }
   }

   public void hideLiveRateValue() {
      mCandlesChart.setIsYLabelDisplayed(false);
      repaint();
   }

   /**
    * Creates one series renderer for each colour passed, all with the same line width and a solid
    * stroke.
    */
   protected XYMultipleSeriesRenderer buildBarRenderer(int... colors) {
      XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
      renderer.setShowLegend(false);

      for (int color : colors) {
         XYSeriesRenderer r = new XYSeriesRenderer();
         r.setColor(color);
         r.setLineWidth(getResources().getDimension(R.dimen.chart_line_width));
         r.setStroke(BasicStroke.SOLID);
         renderer.addSeriesRenderer(r);
      }

      return renderer;
   }

   /**
    * Saves the visible X range in a Bundle alongside the superclass state.
    */
   @Override
   protected Parcelable onSaveInstanceState() {
      Bundle bundle = new Bundle();
      bundle.putParcelable(SUPERSTATE, super.onSaveInstanceState());
      
      bundle.putDouble("mMaxX", mRenderer.getXAxisMax());
      bundle.putDouble("mMinX", mRenderer.getXAxisMin());
      
      return bundle;
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      Bundle chartBundle = (Bundle)state;
      super.onRestoreInstanceState(chartBundle.getParcelable(SUPERSTATE));
      double maxX = chartBundle.getDouble("mMaxX");
      double minX = chartBundle.getDouble("mMinX");
      // getDouble returns 0 for a missing key, so 0 at either end means the viewport is
      // recomputed. A saved range that starts at exactly 0 is recomputed too. updateChartMetrics
      // reads mSeries, so an adapter must be set before restore.
      if(maxX == 0 || minX == 0){
    	  updateViewPort();
      }else{
         mRenderer.setXAxisMin(minX);
         mRenderer.setXAxisMax(maxX);  
      }
      updateChartMetrics();
   }

   private void repaint() {
      mArea.postInvalidate();
   }

   /**
    * Carries only the superclass state and writes no fields of its own.
    */
   public static class SavedState extends BaseSavedState {

      public SavedState(Parcelable superState) {
         super(superState);
      }

      public SavedState onSaveInstanceState(ChartView view) {
         return this;
      }

      public Parcelable onRestoreInstanceState(ChartView view) {
         return getSuperState();
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         super.writeToParcel(dest, flags);
      }

      public static final Parcelable.Creator<SavedState> CREATOR =
              new Parcelable.Creator<SavedState>() {
                 public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                 }

                 public SavedState[] newArray(int size) {
                    return new SavedState[size];
                 }
              };

      protected SavedState(Parcel in) {
         super(in);
      }
   }

   /**
    * Handles taps and scrolls on the chart area itself. A tap positions the pointer and popup; a
    * scroll hides them.
    */
   private class PointerGestureDetector extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
         if (isOhlcAvailable()) {
            // The popup is filled before the pointer is placed, so the snap to the last candle for
            // empty areas matches the popup's fallback in getIndexOfCandleWithPoint.
            readCandleData(e.getX(), e.getY());
            double[] real = mCandlesChart.toRealPoint(e.getX(), e.getY());
            boolean isOnEmptyArea = mSeries.indexOf(real[0]) < 0;
            if (isOnEmptyArea) {
               handleClickOnEmptyArea(e.getX(), e.getY());
            }
            else {
               mCandlesChart.setPointerXY(e.getX(), e.getY());
            }

            if (mOhlc != null) {
               // The popup's visibility follows the chart's pointer visibility after setPointerXY.
               mOhlc.setVisibility(mCandlesChart.isPointerVisible() ? VISIBLE : GONE);
            }
         }

         return super.onSingleTapUp(e);
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         hideOhlc();
         return super.onScroll(e1, e2, distanceX, distanceY);
      }
   }

   /**
    * This runnable is used to fling the chart horizontally.
    */
   private class FlingRunnable implements Runnable {
      private Scroller mScroller = new Scroller(getContext());
      private int mLastFlingX;

      public void startUsingVelocity(int initialVelocity) {
         if (initialVelocity == 0) return;

         // Drops any queued frame so two fling chains never run at once.
         removeCallbacks(this);

         // Starting at Integer.MAX_VALUE for a negative velocity, or at 0 for a positive one,
         // gives the Scroller room within its 0 to MAX bounds.
         int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
         mLastFlingX = initialX;
         mScroller
                 .fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

         post(this);
      }

      private void endFling() {
         mScroller.forceFinished(true);
      }

      public void run() {
         final Scroller scroller = mScroller;
         boolean more = scroller.computeScrollOffset();
         final int x = scroller.getCurrX();
         int delta = mLastFlingX - x;

         // Caps each step at the content width minus one pixel in either direction. Example: width
         // 1080 with no padding limits |delta| to 1079.
         if (delta > 0) {
            delta =
                    Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 1, delta);
         }
         else {
            delta =
                    Math
                            .max(-(getWidth() - getPaddingRight() - getPaddingLeft() - 1), delta);
         }

         if (more) {
            // The next frame is posted before the pan is applied, so the chain continues even
            // though the pan step takes time.
            mLastFlingX = x;
            post(this);
            mPan.apply(0, 0, delta, 0);
            updateYZoom();
            repaint();
         }
         else {
            endFling();
         }
      }
   }   
}
