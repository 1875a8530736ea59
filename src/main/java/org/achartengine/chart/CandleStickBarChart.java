package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import bak.pcj.list.FloatList;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.zenredor.sirix.chart.BuildConfig;
import org.achartengine.model.CandleStickSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.Direction;

/**
 * The candle stick chart rendering class.
 */
public class CandleStickBarChart extends RangeBarChart {

	/**
	 * One day in milliseconds; the rounded X labels treat X values as epoch milliseconds.
	 */
	public static final long DAY = 24L * 60L * 60L * 1000L;

	private static final int COLOR_INDEX_UP_TREND = 0;
	private static final int COLOR_INDEX_UNCHANGED = 1;
	private static final int COLOR_INDEX_DOWN_TREND = 2;
	private static final int COLOR_INDEX_UNTRADABLE = 3;

	private static final int POINTER_SPOT_RADIUS = 15;

	/**
	 * measureText throws on null, so these start as empty strings; setting them to null later
	 * would bring that back.
	 */
	private String mPointerXLabelValue = ""; // not null string instance to avoid null pointer exception in measureText
	private String mPointerYLabelValue = ""; // not null string instance to avoid null pointer exception in measureText
	private float mPointerLabelX;
	private Paint mPointerLabelPaint;

	/** UP Y tag text color. */
	private int mTextUpColor = Color.BLACK;
	/** UNCHANGED Y tag text color. */
	private int mTextNoneColor = Color.BLACK;
	/** DOWN Y tag text color. */
	private int mTextDownColor = Color.BLACK;

	/** Pointer spot radius */
	private float mPointerSpotRadius = POINTER_SPOT_RADIUS;

	/** Alpha amount for label background. */
	private int mLabelBackgroundAlpha = 50;

	/** Display Y Tag or not */
	private boolean mIsYLabelDisplayed;
	/** live price label value */
	private double mYLabelValue;
	private String mYLabelValueFormatted;
	/** last price label direction */
	private Direction mDirection = Direction.NONE;

	// left border angle for live label
	private static final float LIVE_LABEL_LEFT_BORDER_ANGLE = 65f;
	private static final int LIVE_LABEL_STROKE_SIZE = 5;
	private static final float LIVE_LABEL_ARROW_SIZE = 0.3f;
	private static final float LIVE_LABEL_MARGIN_RATIO = 0.4f;
	private static final float ROUND_CORNER_RATIO = 0.5f;

	private static final int BG_UP_DEFAULT_COLOR = Color.GREEN;
	private static final int BG_NONE_DEFAULT_COLOR = Color.LTGRAY;
	private static final int BG_DOWN_DEFAULT_COLOR = Color.RED;

	private final Paint mBgUpPaint = new Paint();	// edge and bg colors
	private final Paint mBgNonePaint;	// edge and bg colors
	private final Paint mBgDownPaint;	// edge and bg colors

	private final Paint mLinePaint; // params for new bars drawing

	private final Paint mRateLinePaint; // for last rate line drawing
	private final Paint mPointerLinePaint; // for pointer drawing
	private final Paint mPointerPaint; // for pointer drawing
	private Double mStartPoint; // left point of first interval
	private XLabelsFormatter mXLabelsFormatter;

	private final int[] mColors;

	/** Whether the pointer lines and Y text are displayed or not */
	private boolean mIsPointerVisible;
	/** Whether the pointer is enable or not */
	private boolean mIsPointerEnable;

	/** Pointer position x coordinate */
	private float mTouchX;
	/** Pointer position y coordinate */
	private float mTouchY;

	public int getUpTrendColor() {
		return mColors[COLOR_INDEX_UP_TREND];
	}
	public void setUpTrendColor(int color) {
		mColors[COLOR_INDEX_UP_TREND] = color;
	}
	public int getUnchangedColor() {
		return mColors[COLOR_INDEX_UNCHANGED];
	}
	public void setUnchangedColor(int color) {
		mColors[COLOR_INDEX_UNCHANGED] = color;
	}
	public int getDownTrendColor() {
		return mColors[COLOR_INDEX_DOWN_TREND];
	}
	public void setDownTrendColor(int color) {
		mColors[COLOR_INDEX_DOWN_TREND] = color;
	}
	public int getUntradableColor() {
		return mColors[COLOR_INDEX_UNTRADABLE];
	}
	public void setUntradableColor(int color) {
		mColors[COLOR_INDEX_UNTRADABLE] = color;
	}

	public void setPointerColor(int color) {
		mPointerLinePaint.setColor(color);
		mPointerPaint.setColor(color);
	}

	/**
	 * Each call toggles the pointer: the first call shows it at the given point, the next hides it
	 * and zeroes the coordinates. Calls do nothing while the pointer is disabled.
	 */
	public void setPointerXY(float xCoordinate, float yCoordinate) {
		if (mIsPointerEnable) {
			mIsPointerVisible = !mIsPointerVisible;
			mTouchX = !mIsPointerVisible ? 0 : xCoordinate;
			mTouchY = !mIsPointerVisible ? 0 : yCoordinate;
		}
	}

	public float getTouchX() {
		return mTouchX;
	}

	public float getTouchY() {
		return mTouchY;
	}

	public void resetPointer() {
		mIsPointerVisible = false;
		mTouchX = 0;
		mTouchY = 0;
	}

	public boolean isPointerVisible() {
		return mIsPointerVisible;
	}

	public void setPointerSpotRadius(float pointerSpotRadius) {
		mPointerSpotRadius = pointerSpotRadius;
	}

	/**
	 * Builds a new CandleStick chart instance.
	 */
	public CandleStickBarChart() {
		super();

		mBgUpPaint.setStyle(Paint.Style.FILL);
		mBgUpPaint.setStrokeWidth(LIVE_LABEL_STROKE_SIZE);
		mBgUpPaint.setAntiAlias(true);
		mBgUpPaint.setColor(BG_UP_DEFAULT_COLOR);

		mBgNonePaint = new Paint(mBgUpPaint);
		mBgNonePaint.setColor(BG_NONE_DEFAULT_COLOR);

		mBgDownPaint = new Paint(mBgUpPaint);
		mBgDownPaint.setColor(BG_DOWN_DEFAULT_COLOR);

		mLinePaint = new Paint();
		mLinePaint.setStyle(Style.STROKE);

		mRateLinePaint = new Paint(mLinePaint);
		mRateLinePaint.setPathEffect(new DashPathEffect(new float[]{30,20}, 0));

		mPointerLinePaint = new Paint(mRateLinePaint);

		mPointerPaint = new Paint();
		mPointerPaint.setAntiAlias(true);
		mPointerPaint.setStyle(Paint.Style.FILL);

		mColors = new int[] { BG_UP_DEFAULT_COLOR, BG_NONE_DEFAULT_COLOR, BG_DOWN_DEFAULT_COLOR, Color.GRAY };
	}

	/**
	 * Builds a new CandleStick chart instance.
	 *
	 * @param type the bar chart type
	 */
	public CandleStickBarChart(Type type) {
		super(type);

		mBgUpPaint.setStyle(Paint.Style.FILL);
		mBgUpPaint.setStrokeWidth(LIVE_LABEL_STROKE_SIZE);
		mBgUpPaint.setAntiAlias(true);
		mBgUpPaint.setColor(BG_UP_DEFAULT_COLOR);

		mBgNonePaint = new Paint(mBgUpPaint);
		mBgNonePaint.setColor(BG_NONE_DEFAULT_COLOR);

		mBgDownPaint = new Paint(mBgUpPaint);
		mBgDownPaint.setColor(BG_DOWN_DEFAULT_COLOR);

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);

		mRateLinePaint = new Paint(mLinePaint);
		mRateLinePaint.setPathEffect(new DashPathEffect(new float[]{30,20}, 0));

		mPointerLinePaint = new Paint(mRateLinePaint);

		mPointerPaint = new Paint();
		mPointerPaint.setAntiAlias(true);
		mPointerPaint.setStyle(Paint.Style.FILL);

		mColors = new int[] { BG_UP_DEFAULT_COLOR, BG_NONE_DEFAULT_COLOR, BG_DOWN_DEFAULT_COLOR, Color.GRAY };
	}

	/**
	 * Builds a new CandleStick chart instance.
	 *
	 * @param dataset the multiple series dataset
	 * @param renderer the multiple series renderer
	 * @param type the bar chart type
	 */
	public CandleStickBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
							   Type type) {
		super(dataset, renderer, type);

		mBgUpPaint.setStyle(Paint.Style.FILL);
		mBgUpPaint.setStrokeWidth(LIVE_LABEL_STROKE_SIZE);
		mBgUpPaint.setAntiAlias(true);
		mBgUpPaint.setColor(BG_UP_DEFAULT_COLOR);

		mBgNonePaint = new Paint(mBgUpPaint);
		mBgNonePaint.setColor(BG_NONE_DEFAULT_COLOR);

		mBgDownPaint = new Paint(mBgUpPaint);
		mBgDownPaint.setColor(BG_DOWN_DEFAULT_COLOR);

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);

		mRateLinePaint = new Paint(mLinePaint);
		mRateLinePaint.setPathEffect(new DashPathEffect(new float[]{30,20}, 0));

		mPointerLinePaint = new Paint(mRateLinePaint);

		mPointerPaint = new Paint();
		mPointerPaint.setAntiAlias(true);
		mPointerPaint.setStyle(Paint.Style.FILL);

		mColors = new int[] { BG_UP_DEFAULT_COLOR, BG_NONE_DEFAULT_COLOR, BG_DOWN_DEFAULT_COLOR, Color.GRAY };
	}

	@Override
	protected float getCoeficient() {
		// Used by the parent bar chart when sizing bars; candles use 0.4.
		return 0.4f;
	}

	/**
	 * The graphical representation of a series.
	 *
	 * @param canvas the canvas to paint to
	 * @param paint the paint to be used for drawing
	 * @param points the array of points to be used for drawing the series
	 * @param seriesRenderer the series renderer
	 * @param yAxisValue the minimum value of the y axis
	 * @param seriesIndex the index of the series currently being drawn
	 * @param startIndex the start index of the rendering points
	 */
	@Override
	public void drawSeries(Canvas canvas, Paint paint, FloatList points,
						   XYSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		final int length = points.size();

		final float diffX = getHalfDiffX(points, length, seriesNr);
		float strokeLineWidth = Math.max(1f, seriesRenderer.getLineWidth());

		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.FILL);

		final Paint linePaint = mLinePaint;
		linePaint.setStrokeWidth(strokeLineWidth);

		final int[] colors = mColors;

		// Points arrive in groups of 8 floats per candle: (x,low y), (x,high y), (x,open y),
		// (x,close y); the i + 7 guard drops a trailing partial group so get() never reads past
		// the end.
		for (int i = 0; i < length && i + 7 < length; i += 8) {
			// calculating points coordinates
			final float xMin = points.get(i);
			float yMin = points.get(i + 1);
			final float xMax = points.get(i + 2);
			float yMax = points.get(i + 3);
			final float xOpen = points.get(i + 4);
			float yOpen = points.get(i + 5);
			final float xClose = points.get(i + 6);
			float yClose = points.get(i + 7);

			int color;

			// Screen y grows downward, so yOpen > yClose means the close is drawn higher than the
			// open, i.e. an up candle.
			float diff = yOpen-yClose;

			if (diff > 0) {
				color = colors[COLOR_INDEX_UP_TREND];
				// A body thinner than the stroke would vanish, so the close is pushed to at least
				// one stroke width away from the open.
				if(diff < strokeLineWidth)
					yClose = yOpen + strokeLineWidth;
			} else if (diff < 0) {
				color = colors[COLOR_INDEX_DOWN_TREND];
				if (-diff  < strokeLineWidth)
					yClose = yOpen - strokeLineWidth;
			} else {
				// Open equals close and low equals high: the whole candle is one price, drawn with
				// the untradable color.
				if (yMin == yMax) { //no data to change. change color to dark
					color = colors[COLOR_INDEX_UNTRADABLE];
				} else {
					color = colors[COLOR_INDEX_UNCHANGED];
				}
				// A flat body is widened by half a stroke each way so it still shows as a
				// one-stroke-wide bar.
				yOpen -= strokeLineWidth/2;

				yClose += strokeLineWidth/2;
			}

			// After the body is adjusted, the wick is widened so it always spans the whole body;
			// yMin here is the larger screen y (the low end) and yMax the smaller.
			yMin = Math.max(yMin, Math.max(yOpen, yClose));
			yMax = Math.min(yMax, Math.min(yOpen, yClose));
			// A wick shorter than one stroke is stretched downward to one stroke so a zero-range
			// candle still draws a visible mark.
			if(yMin - yMax < strokeLineWidth){
				yMin = yMax + strokeLineWidth;
			}

			paint.setColor(color);
			linePaint.setColor(color);

			// Bodies are skipped when the half bar width is no wider than the stroke; only the
			// wick line is drawn then.
			if(diffX > strokeLineWidth) {
				drawBar(canvas, xOpen, yOpen, xClose, yClose, diffX, seriesNr, seriesIndex, paint);
			}
			drawLine(canvas, xMin, yMin, xMax, yMax, seriesNr, seriesIndex, linePaint);
		}

		// The shared paint is given back its series color, since the loop left it at the last
		// candle's trend color.
		paint.setColor(seriesRenderer.getColor());
	}

	public XLabelsFormatter getXLabelsFormatter() {
		if (mXLabelsFormatter != null) {
			return mXLabelsFormatter;
		} else {
			return XLabelsFormatter.INSTANCE;
		}
	}

	public void setXLabelsFormatter(XLabelsFormatter xLabelsFormatter) {
		mXLabelsFormatter = xLabelsFormatter;
	}

	public void setYLabelStrokeWidth(float strokeWidth){
		mBgUpPaint.setStrokeWidth(strokeWidth);
		mBgDownPaint.setStrokeWidth(strokeWidth);
		mBgNonePaint.setStrokeWidth(strokeWidth);
		mPointerPaint.setStrokeWidth(strokeWidth);
	}

	public void setYLabelValue(double value, String valueFormatted, Direction direction) {
		mYLabelValue = value;
		mYLabelValueFormatted = valueFormatted;
		mDirection = direction;
	}

	public void setPointerXLabelValue(String pointerXLabelValue) {
		mPointerXLabelValue = pointerXLabelValue;
	}

	public void setPointerYLabelValue(String pointerYLabelValue) {
		mPointerYLabelValue = pointerYLabelValue;
	}

	/**
	 * Sets Y label text colors for UP, NONE and DOWN price change
	 *
	 * @param upColor color for UP price change
	 * @param noneColor color for NONE price change
	 * @param downColor color for DOWN price change
	 */
	public void setTextColors(int upColor, int noneColor, int downColor) {
		mTextUpColor = upColor;
		mTextNoneColor = noneColor;
		mTextDownColor = downColor;
	}

	/**
	 * Sets Y label background colors for UP, NONE and DOWN price change
	 *
	 * @param upColor background color for UP price change
	 * @param noneColor background color for NONE price change
	 * @param downColor background color for DOWN price change
	 */
	public void setBgColors(int upColor, int noneColor, int downColor) {
		mBgUpPaint.setColor(upColor);
		mBgNonePaint.setColor(noneColor);
		mBgDownPaint.setColor(downColor);
	}

	/**
	 * Set alpha amount for label background.
	 *
	 * @param alpha a value between 0 (completely transparent) and 255 (completely opaque).
	 */
	public void setLabelBackgroundAlpha(int alpha) {
		mLabelBackgroundAlpha = alpha;
	}

	public void setIsYLabelDisplayed(boolean isDisplayed) {
		mIsYLabelDisplayed = isDisplayed;
	}

	/**
	 * The graphical representation of the labels on the X axis.
	 *
	 * @param xLabels the X labels values
	 * @param xTextLabelLocations the X text label locations
	 * @param canvas the canvas to paint to
	 * @param paint the paint to be used for drawing
	 * @param left the left value of the labels area
	 * @param top the top value of the labels area
	 * @param bottom the bottom value of the labels area
	 * @param xPixelsPerUnit the amount of pixels per one unit in the chart
	 * labels
	 * @param minX the minimum value on the X axis in the chart
	 * @param maxX the maximum value on the X axis in the chart
	 */
	@Override
	protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas,
							   Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
		int length = xLabels.size();
		if (length > 0) {
			boolean showLabels = mRenderer.isShowLabels();
			boolean showGridY = mRenderer.isShowGridY();
			boolean showTickMarks = mRenderer.isShowTickMarks();
			XLabelsFormatter format = getXLabelsFormatter();
			for (double label : xLabels) {
				float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
				if (showLabels) {
					paint.setColor(mRenderer.getXLabelsColor());
					if (showTickMarks) {
						canvas.drawLine(xLabel, bottom, xLabel, bottom + mRenderer.getLabelsTextSize() / 3, paint);
					}
					drawText(canvas, format.format(label), xLabel, getLabelYCoordinate(bottom), paint, mRenderer.getXLabelsAngle());
				}
				if (showGridY) {
					paint.setColor(mRenderer.getGridColor(0));
					canvas.drawLine(xLabel, bottom, xLabel, top, paint);
				}
			}
		}
		drawXTextLabels(xTextLabelLocations, canvas, paint, true, left, top, bottom, xPixelsPerUnit,
				minX, maxX);
	}

	private float getLabelYCoordinate(int bottom) {
		return (float) (bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getXLabelsPadding());
	}

	@Override
	protected List<Double> getXLabels(double min, double max, int count) {
		final List<Double> result = new ArrayList<Double>();
		if (!mRenderer.isXRoundedLabels()) {

			if (mDataset.getSeriesCount() > 0) {
				XYSeries series = mDataset.getSeriesAt(0);
				final int length = series.getItemCount();
				int intervalLength = 0, startIndex = -1;

				for (int i = 0; i < length; i++) {
					double value = series.getX(i);
					if (min <= value && value <= max) {
						intervalLength ++;
						if (startIndex < 0) startIndex = i;
					}
				}

				// With fewer points in view than labels wanted, every visible x is a label.
				if (intervalLength < count) { // draw each point
					for (int i = startIndex; i < startIndex + intervalLength ; i++) {
						result.add(series.getX(i));
					}
				} else { // draw stepped points
					// Example: 100 visible points and count 10 give step 10, so indexes 0, 10, 20,
					// ... are tried until 10 labels inside [min, max] are found.
					float step = (float) intervalLength/count;
					int intervalCount = 0;
					for (int i = 0; i < length && intervalCount < count; i++) {
						// The index is i*step from the start of the series, not from startIndex,
						// so labels are only added once the stepped index enters the visible
						// range.
						double value = series.getX(Math.round(i*step));
						if (min <= value && value <= max) {
							result.add(value);
							intervalCount++;
						}
					}
				}
			} else {
				return super.getXLabels(min, max, count);
			}
		} else {
			if(mStartPoint == null){
				// The start point is computed once and cached: min truncated to a whole DAY, plus
				// one DAY, shifted by the time zone offset of min (getTimezoneOffset returns
				// minutes, hence * 60 * 1000).
				mStartPoint = min-min%DAY + DAY + (new Date(Math.round(min)).getTimezoneOffset() * 60 * 1000);
			}

			// At most 25 rounded labels are produced.
			if(count > 25){
				count = 25;
			}

			double cycleMath = (max - min)/count;

			if (cycleMath <= 0.0) {
				// a non-positive cycle would make the loops below never end
				return result;
			}

			// find cycle that now smaller than needed
			double dayCoeficient = DAY;
			// The label step is a power-of-two multiple or fraction of a DAY: halved while
			// cycleMath is under half of it, doubled while cycleMath is above it. Example: a 30
			// hour cycle gives a 2 DAY step, a 5 hour cycle gives a 6 hour step.
			if(cycleMath <= dayCoeficient){
				while(cycleMath < (dayCoeficient/2)) {
					dayCoeficient = dayCoeficient/2;
				}
			} else{
				while (cycleMath > dayCoeficient){
					dayCoeficient = dayCoeficient * 2;
				}
			}

			// aligning startpoint to interval border
			double val = mStartPoint - (Math.floor((mStartPoint - min)/dayCoeficient) * dayCoeficient); // first label VALUE
			int i = 0;
			while (val < max) {
				// Caps the loop at count + 1 labels even if val keeps being below max.
				if (i > count) {
					break; // failsafe
				}
				result.add(val);
				i++;
				val += dayCoeficient;
			}
		}

		return result;
	}

	/**
	 * The graphical representation of the labels on the Y axis.
	 *
	 * @param yLabels the Y labels values
	 * @param canvas the canvas to paint to
	 * @param paint the paint to be used for drawing
	 * @param left the left value of the labels area
	 * @param right the right value of the labels area
	 * @param bottom the bottom value of the labels area
	 * @param yPixelsPerUnit the amount of pixels per one unit on each Y scale
	 * @param minY the minimum value on the Y axis in the chart
	 */
	@Override
	protected void drawYLabels(Map<Integer, List<Double>> yLabels, Canvas canvas, Paint paint,
							   int maxScaleNumber, int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
		super.drawYLabels(yLabels, canvas, paint, maxScaleNumber, left, right, bottom, yPixelsPerUnit, minY);

		if (!mIsYLabelDisplayed || mYLabelValueFormatted == null) {
			return;
		}

		int textColor;
		Paint bgPaint;
		// Chooses text color and background paint from the last price direction; the default
		// branch throws only in snapshot builds and otherwise falls back to the unchanged style.
		switch(mDirection) {
			case UP: {
				textColor = mTextUpColor;
				bgPaint = mBgUpPaint;
			}
			break;
			case NONE: {
				textColor = mTextNoneColor;
				bgPaint = mBgNonePaint;
			}
			break;
			case DOWN: {
				textColor = mTextDownColor;
				bgPaint = mBgDownPaint;
			}
			break;
			default:
				if (BuildConfig.SNAPSHOT)
					throw new IllegalArgumentException("Unhandled case of Direction: " + mDirection);

				textColor = mTextNoneColor;
				bgPaint = mBgNonePaint;
		}

		// A copy, so the text color does not leak into the caller's paint.
		Paint p = new Paint(paint);
		p.setColor(textColor);

		for (int i = 0; i < maxScaleNumber; i++) {

			// The live label is skipped on any scale whose minimum is above the value, since it
			// would fall below the axis.
			if (mYLabelValue < minY[i]) {
				continue;
			}
			float yVal = (float) (bottom - ((mYLabelValue - minY[i]) * yPixelsPerUnit[i]));

			Align axisAlign = mRenderer.getYAxisAlign(i);

			Orientation orientation = mRenderer.getOrientation();
			float x;
			float y = yVal - mRenderer.getYLabelsVerticalPadding();
			if (orientation == Orientation.HORIZONTAL) {
				if (axisAlign == Align.LEFT) {
					x = left - mRenderer.getYLabelsPadding();
				} else {
					x = right + mRenderer.getYLabelsPadding();
				}
			} else {
				// Vertical orientation always places the label right of the chart, 10 px beyond
				// the padding.
				x = right + 10 + mRenderer.getYLabelsPadding();
			}

			y += p.getStrokeWidth();
			mRateLinePaint.setColor(bgPaint.getColor());
			Path rateLinePath = new Path();
			rateLinePath.moveTo(left, y);
			rateLinePath.lineTo(right, y);
			canvas.drawPath(rateLinePath, mRateLinePaint);

			y += p.getTextSize()/2;
			// The x position and paint of the last drawn scale are kept for the pointer's Y label
			// in drawPointer; until drawYLabels has run with labels shown, mPointerLabelPaint is
			// null and no pointer is drawn.
			mPointerLabelX = x;
			mPointerLabelPaint = p;
			float textWidth = p.measureText(mYLabelValueFormatted);
			drawYLabelBg(canvas, x, y, textWidth, p.getTextSize(), bgPaint, mRenderer.getYLabelsAngle());
			float margin = getTextLabelMargin(p);
			drawText(canvas, mYLabelValueFormatted, x, y - margin, p, mRenderer.getYLabelsAngle());
		}
	}

	private float getTextLabelMargin(Paint textPaint) {
		return (LIVE_LABEL_MARGIN_RATIO * textPaint.getTextSize())/2;
	}

	/** Draws a rounded label background with an arrow pointing left. */
	private void drawYLabelBg(Canvas canvas, float x, float y, float w, float h,
							  Paint bgPaint, float currentAngle) {
		// The label is rotated by its angle less the orientation angle, around (x, y), and rotated
		// back at the end so the canvas is left as it was.
		float adjustedAngle = -mRenderer.getOrientation().getAngle() + currentAngle;
		if (adjustedAngle != 0) {
			canvas.rotate(adjustedAngle, x, y);
		}

		float margin = getMargin(h);
		float radius = getRadius(h, margin);
		float arrow = getArrowSize(h);

		Path p = new Path();

		// labelBg bounds
		RectF bounds = new RectF(x - margin, y - h - margin, x + w + margin, y + margin);
		RectF rect = new RectF(bounds);

		// Ax, Ay is "A" point in the bottom left corner, so on.
		float Ax = bounds.left + radius;
		float Ay = bounds.bottom;
		float Cx = bounds.left - arrow;
		float Cy = bounds.centerY();
		// D is where the top-left corner arc ends at LIVE_LABEL_LEFT_BORDER_ANGLE; the outline
		// goes from the bottom-left arc out to the arrow tip C and back to D.
		float Dx = (float) (bounds.left + radius - Math.sin(Math.toRadians(LIVE_LABEL_LEFT_BORDER_ANGLE)) * radius);
		float Dy = (float) (bounds.top + radius - Math.cos(Math.toRadians(LIVE_LABEL_LEFT_BORDER_ANGLE)) * radius);
		float Ex = bounds.left + radius;
		float Ey = bounds.top;
		float Fx = bounds.right - radius;
		float Fy = bounds.top;
		float Hx = bounds.right - radius;
		float Hy = bounds.bottom;

		p.moveTo(Fx, Fy);

		//labelBG right side round
		rect.set(Hx - radius, Hy - 2 * radius, Hx + radius, Hy);
		p.arcTo(rect, 270f, 180f);

		//labelBG left-bottom round
		p.lineTo(Ax, Ay);
		rect.set(Ax - radius, Ay - 2 * radius, Ax + radius, Ay);
		p.arcTo(rect, 90f, LIVE_LABEL_LEFT_BORDER_ANGLE);

		//labelBG left-arrow
		p.lineTo(Cx, Cy);

		//labelBG left-top round
		p.lineTo(Dx, Dy);
		rect.set(Ex - radius, Ey, Ex + radius, 2 * radius + Ey);
		// The arc sweeps the left border angle and ends at 270, the top of the corner circle,
		// point E.
		p.arcTo(rect, 270f - LIVE_LABEL_LEFT_BORDER_ANGLE, LIVE_LABEL_LEFT_BORDER_ANGLE);

		p.close();

		// Fill is drawn with the set alpha, then the outline at full alpha; the shared paint is
		// left in STROKE style with alpha 255.
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAlpha(mLabelBackgroundAlpha);
		canvas.drawPath(p, bgPaint);

		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setAlpha(255);
		canvas.drawPath(p, bgPaint);

		if (adjustedAngle != 0) {
			canvas.rotate(-adjustedAngle, x, y);
		}
	}

	private float getMargin(float h) {
		return LIVE_LABEL_MARGIN_RATIO * h;
	}

	private float getRadius(float h, float margin) {
		return ROUND_CORNER_RATIO * (h + 2 * margin);
	}

	private float getArrowSize(float h) {
		return LIVE_LABEL_ARROW_SIZE * h;
	}

	/**
	 * Returns the extra vertical space needed to draw live price label margin and border
	 */
	public float getLiveYLabelSize() {
		// Live label margin based on the axis title text size plus the border stroke width.
		return mRenderer.getAxisTitleTextSize() * LIVE_LABEL_MARGIN_RATIO + getLiveYLabelBorderSize();
	}

	protected float getLiveYLabelBorderSize() {
		return mBgUpPaint.getStrokeWidth();
	}

	@Override
	protected int getYPointsPerX() {
		// Each candle gives four y values: low, high, open and close.
		return 4;
	}

	/** Draws a rounded label background with an arrow pointing up. */
	private void drawXLabelBg(Canvas canvas, float x, float y, float w, float h,
							  Paint bgPaint, float currentAngle) {
		float adjustedAngle = -mRenderer.getOrientation().getAngle() + currentAngle;
		if (adjustedAngle != 0) {
			canvas.rotate(adjustedAngle, x, y);
		}

		float margin = getMargin(h);
		float radius = getRadius(h, margin);
		float arrow = getArrowSize(h);

		Path p = new Path();

		// labelBg bounds
		RectF bounds = new RectF(x - margin, y - h - margin, x + w + margin, y + margin);
		RectF rect = new RectF(bounds);

		// Ax, Ay is "A" point in the bottom left corner, so on.
		float Ax = bounds.left + radius;
		float Ay = bounds.bottom;

		float By = bounds.top;

		// shift of the arrow base from the center of the text box
		float Cshift = bounds.top/2 + bounds.bottom/2 - (float) (bounds.top + radius - Math.cos(Math.toRadians(LIVE_LABEL_LEFT_BORDER_ANGLE)) * radius);

		float Cx = (bounds.right + bounds.left)/2 - Cshift;
		float Cy = bounds.top;
		float Dx = (bounds.right + bounds.left)/2;
		float Dy = bounds.top - arrow;
		float Ex = (bounds.right + bounds.left)/2 + Cshift;
		float Ey = bounds.top;
		float Fx = bounds.right - radius;
		float Fy = bounds.top;
		float Gx = bounds.right - radius;

		p.moveTo(Fx, Fy);

		//labelBG right side round
		rect.set(Gx - radius, Fy, Gx + radius, bounds.bottom);
		p.arcTo(rect, 270f, 180f);

		//labelBG left side round
		p.lineTo(Ax, Ay);
		rect.set(Ax - radius, By, Ax + radius, Ay);
		p.arcTo(rect, -270f, 180f);

		//labelBG center-arrow
		p.lineTo(Cx, Cy);
		p.lineTo(Dx, Dy);
		p.lineTo(Dx, Dy);
		p.lineTo(Ex, Ey);

		p.close();

		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAlpha(mLabelBackgroundAlpha);
		canvas.drawPath(p, bgPaint);

		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setAlpha(255);
		canvas.drawPath(p, bgPaint);

		if (adjustedAngle != 0) {
			canvas.rotate(-adjustedAngle, x, y);
		}
	}

	public void setPointerEnable(boolean isEnable) {
		mIsPointerEnable = isEnable;
	}

	@Override
	protected void drawPointer(android.graphics.Canvas canvas, int left, int bottom) {
		super.drawPointer(canvas, left, bottom);

		boundYCoordinate(bottom);
		boundXCoordinate(left);

		// A zero coordinate counts as "no pointer", so a touch exactly on x or y 0 draws nothing.
		if (mTouchX != 0 && mTouchY != 0 && mPointerLabelPaint != null) {
			drawLinesInterSection(canvas, left, bottom);
			drawSpots(canvas);
			// drawExternalStroke leaves the paint in STROKE style; label backgrounds need it back
			// to FILL at full alpha.
			changePointerPaintStyle();
			drawYLabel(canvas, mPointerLabelX, mPointerLabelPaint);
			drawXLabel(canvas, getLabelYCoordinate(bottom), mPointerLabelPaint);
		}
	}

	private void boundYCoordinate(int bottom) {
		if (mTouchY + mPointerSpotRadius / 2 > bottom) {
			mTouchY = bottom - mPointerSpotRadius / 2;
		} else if (mTouchY < 0) {
			mTouchY = 0;
		}
	}

	private void boundXCoordinate(int left) {
		// The x position is clamped against left, which this chart passes as the right edge of the
		// pointer area.
		if (mTouchX + mPointerSpotRadius / 2 > left) {
			mTouchX = left - mPointerSpotRadius / 2;
		} else if (mTouchX < 0) {
			mTouchX = 0;
		}
	}

	private void drawLinesInterSection(Canvas canvas, int left, int bottom) {
		// Draw horizontal line
		Path horizontalPath = new Path();
		horizontalPath.moveTo(0, mTouchY);
		horizontalPath.lineTo(left, mTouchY);
		canvas.drawPath(horizontalPath, mPointerLinePaint);

		// Draw vertical line
		Path verticalPath = new Path();
		verticalPath.moveTo(mTouchX, 0);
		verticalPath.lineTo(mTouchX, bottom);
		canvas.drawPath(verticalPath, mPointerLinePaint);
	}

	private void drawSpots(Canvas canvas) {
		drawInternalCircle(canvas);
		drawExternalStroke(canvas);
	}

	private void drawInternalCircle(Canvas canvas) {
		mPointerPaint.setStyle(Style.FILL);
		mPointerPaint.setAlpha(255);
		canvas.drawCircle(mTouchX, mTouchY, 0.57f * mPointerSpotRadius, mPointerPaint);
	}

	private void drawExternalStroke(Canvas canvas) {
		mPointerPaint.setStyle(Style.STROKE);
		canvas.drawCircle(mTouchX, mTouchY, mPointerSpotRadius, mPointerPaint);
	}

	private void changePointerPaintStyle() {
		mPointerPaint.setStyle(Style.FILL);
		mPointerPaint.setAlpha(255);
	}

	private void drawYLabel(Canvas canvas, float x, Paint textPaint) {
		float textWidth = textPaint.measureText(mPointerYLabelValue);
		drawYLabelBg(canvas, x, mTouchY + textPaint.getTextSize()/2, textWidth, textPaint.getTextSize(), mPointerPaint, mRenderer.getYLabelsAngle());
		float margin = getTextLabelMargin(textPaint);
		drawText(canvas, mPointerYLabelValue, x, mTouchY - margin + textPaint.getTextSize()/2, textPaint, mRenderer.getYLabelsAngle());
	}

	private void drawXLabel(Canvas canvas, float y, Paint textPaint) {
		float textWidth = textPaint.measureText(mPointerXLabelValue);
		float margin = getTextLabelMargin(textPaint);
		// Centers the label on the touch x: the box starts half the text width plus one margin to
		// the left.
		float xCoord = margin + (textWidth/2);
		float arrowSize = getArrowSize(textPaint.getTextSize());
		drawXLabelBg(canvas, mTouchX - xCoord, y + arrowSize, textWidth + 2*margin, textPaint.getTextSize(), mPointerPaint, mRenderer.getYLabelsAngle());
		drawText(canvas, mPointerXLabelValue, mTouchX + margin - xCoord, y + arrowSize  - margin/2, textPaint, mRenderer.getYLabelsAngle());
	}

	public static class XLabelsFormatter {
		public static final XLabelsFormatter INSTANCE = new XLabelsFormatter();

		/**
		 * Default X label: the value cut to an int, with no rounding.
		 */
		public String format(double value){
			return String.valueOf((int)value);
		}
	}

	public static class XLabelsDateFormatter extends XLabelsFormatter{

		private final CandleStickSeries series;
		private final DateFormat formatter;
		private final Date date;

		public XLabelsDateFormatter(CandleStickSeries series, DateFormat formatter) {
			this.series = series;
			this.formatter = formatter;
			// One Date is reused on every format call, so a formatter instance is not for use from
			// several threads at once.
			date = new Date(); // reused
		}

		@Override
		public String format(double value) {
			int index = series.indexOf(value);
			final String result;

			// Index 0 also yields an empty label, the same as a value not found.
			if (index > 0) {
				date.setTime(series.getTime(index));
				result = formatter.format(date);
			} else {
				result = "";
			}

			return result;
		}
	}
}
