/*
 * Draws a horizontal bar of ten equal sectors from a risk value: the leftmost sectors are filled
 * with their own two-color gradients and the rest with a flat dark color. setRiskLevel rounds and
 * clamps the value into a colored-sector count and tells the listener when that count changes.
 * onSizeChanged either raises the view's height to the chart-height dimension or precomputes every
 * sector's rectangles, gradient and separator through prepareDrawingData. onDraw paints only after
 * both a risk level is set and drawing data exists, drawing sectors first and separators over
 * them, with the outer ends rounded by pairing a plain rect with a rounded rect.
 */
package com.zenredor.sirix.widgets.riskslippage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.widgets.R;

import java.util.HashMap;
import java.util.Map;

class RiskLevelChart extends View {
    /**
     * Called only when the colored-sector count actually changes; the flag is true exactly when
     * all ten sectors become colored.
     */
    public interface ChartChangeListener {
        void chartChanged(boolean isMaxValue);
    }
    
    private static final int SECTORS_COUNT = 10;

    /**
     * Used when the rounded risk value is exactly zero, so a small non-negative risk still shows
     * one colored sector, while negative values give none.
     */
    private static final int MIN_COLORED_SECTORS_COUNT = 1;

    /**
     * Gradient stops: a sector's left color at its left edge and its right color at its right
     * edge.
     */
    private static final float[] SECTOR_COLORS_POSITIONS = {0f, 1f};

    private static final int EMPTY_SECTOR_COLOR = Color.parseColor("#383C49");
    private static final int COLORED_SECTOR_SEPARATOR_COLOR = Color.parseColor("#383C49");
    private static final int EMPTY_SECTOR_SEPARATOR_COLOR = Color.parseColor("#4C505C");

    private Map<Integer, SectorDrawingData> mSectorsDrawingData;
    private Map<Integer, SeparatorDrawingData> mSeparatorsDrawingData;

    private Paint mChartPaint;
    private Paint mSeparatorPaint;

    private ChartChangeListener mChartChangeListener;

    /**
     * Number of sectors drawn with their gradient; setRiskLevel keeps it within 0..SECTORS_COUNT,
     * and it starts at 0.
     */
    private int mColoredSectorsCount;
    private boolean mIsDrawingDataReady;
    private boolean mIsRiskLevelSet;

    public RiskLevelChart(Context context) {
        super(context);
    }

    public RiskLevelChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskLevelChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds half up and clamps, e.g. 0.4 -> 0 -> 1 sector, -0.7 -> -1 -> 0, 3.5 -> 4, 12.3 -> 10.
     */
    public void setRiskLevel(float riskValue) {
        int coloredSectorsCountNew = Math.round(riskValue);
        if (coloredSectorsCountNew == 0) {
            coloredSectorsCountNew = MIN_COLORED_SECTORS_COUNT;
        } else if (coloredSectorsCountNew < 0) {
            coloredSectorsCountNew = 0;
        } else if (coloredSectorsCountNew > SECTORS_COUNT) {
            coloredSectorsCountNew = SECTORS_COUNT;
        }
        
        // Compares against the old count before it is overwritten, so repeating the same value
        // sends no notification; because the field starts at 0, a first call that yields 0 does
        // not notify either.
        if(coloredSectorsCountNew != mColoredSectorsCount && mChartChangeListener != null){
            mChartChangeListener.chartChanged(coloredSectorsCountNew == SECTORS_COUNT);
        }
        
        mColoredSectorsCount = coloredSectorsCountNew;
        mIsRiskLevelSet = true;
        invalidate();
    }

    public void setChartChangeListener(ChartChangeListener listener){
        mChartChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // When the view is shorter than the chart band it only sets its layout height and asks for
        // a new layout, preparing no drawing data until a later size change arrives with enough
        // height.
        int chartHeight = getContext().getResources().getDimensionPixelSize(R.dimen.risk_level_chart_height);
        if (height < chartHeight) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = chartHeight;
            setLayoutParams(lp);
            requestLayout();
        } else {
            prepareDrawingData(width, height, chartHeight);
        }
    }

    private void prepareDrawingData(int width, int height, int chartHeight) {
        float offsetX = 0;
        float offsetY = 0;
        // Centers the band vertically using integer halves, e.g. height 50 and chartHeight 20 give
        // top 15 and bottom 35; the offsets are zero, so the band spans the full width.
        float chartTop = (height / 2) - (chartHeight / 2) + offsetY;
        float chartLeft = offsetX;
        float chartBottom = (height / 2) + (chartHeight / 2) - offsetY;
        float chartRight = width - offsetX;

        // For width 400 each sector is 40 px wide, and sector i spans 40*i to 40*(i+1).
        float sectorWidth = (chartRight - chartLeft) / (float) SECTORS_COUNT;

        // Half the band height, so the outer ends of the bar become semicircles.
        int roundedCornerRadius = chartHeight / 2;

        mChartPaint = new Paint();
        mSeparatorPaint = new Paint();

        mSectorsDrawingData = new HashMap<>();
        mSeparatorsDrawingData = new HashMap<>();
        for (int i = 0; i < SECTORS_COUNT; ++i) {
            // The gradient runs across exactly this sector's width, so every sector shows its full
            // color pair regardless of how many are colored.
            LinearGradient gradient = new LinearGradient(chartLeft + i * sectorWidth, 0f, chartLeft + (i + 1) * sectorWidth, 0f,
                    SectorColor.getSectorColors(i), SECTOR_COLORS_POSITIONS, Shader.TileMode.CLAMP);
            RectF sectorRect;
            RectF sectorRoundRect = null;
            // The first and last sectors get a rounded outer edge: a plain rect covers the inner part
            // and a rounded rect covers the whole sector.
            if (i == 0) {
                // The plain rect starts one radius in from the left edge so its square corners
                // stay hidden inside the rounded rect's curve, e.g. width 400 and chartHeight 20
                // give a plain rect 10..40 and a rounded rect 0..40.
                sectorRect = new RectF(chartLeft + i * sectorWidth + roundedCornerRadius, chartTop,
                        chartLeft + (i + 1) * sectorWidth, chartBottom);
                sectorRoundRect = new RectF(chartLeft + i * sectorWidth, chartTop,
                        chartLeft + (i + 1) * sectorWidth, chartBottom);
            } else if (i == SECTORS_COUNT - 1) {
                sectorRect = new RectF(chartLeft + i * sectorWidth, chartTop,
                        chartLeft + (i + 1) * sectorWidth - roundedCornerRadius, chartBottom);
                sectorRoundRect = new RectF(chartLeft + i * sectorWidth, chartTop,
                        chartLeft + (i + 1) * sectorWidth, chartBottom);
            } else {
                sectorRect = new RectF(chartLeft + i * sectorWidth, chartTop,
                        chartLeft + (i + 1) * sectorWidth, chartBottom);
            }
            mSectorsDrawingData.put(i, new SectorDrawingData(gradient, sectorRect, sectorRoundRect, roundedCornerRadius));

            // Separator i is centered on the right boundary of sector i with integer halves, so an
            // odd width such as 3 yields a 2 px separator; the entry for the last sector lies on
            // the chart's right edge and is never drawn.
            int separatorWidth = getResources().getDimensionPixelSize(R.dimen.risk_level_chart_separator_width);

            RectF separatorRect = new RectF(chartLeft + (i + 1) * sectorWidth - (separatorWidth / 2), chartTop,
                    chartLeft + (i + 1) * sectorWidth + (separatorWidth / 2), chartBottom);
            mSeparatorsDrawingData.put(i, new SeparatorDrawingData(separatorRect));
        }

        mIsDrawingDataReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsDrawingDataReady && mIsRiskLevelSet) {
            drawSectors(canvas);
            drawSeparators(canvas);
        }
    }

    private void drawSectors(Canvas canvas) {
        // Set once: while a shader is set it supplies the fill, and clearing the shader falls back
        // to this flat color for empty sectors.
        mChartPaint.setColor(EMPTY_SECTOR_COLOR);

        for (int i = 0; i < SECTORS_COUNT; ++i) {
            if (i < mColoredSectorsCount) {
                mChartPaint.setShader(mSectorsDrawingData.get(i).getLinearGradient());
            } else {
                mChartPaint.setShader(null);
            }
            canvas.drawRect(mSectorsDrawingData.get(i).getSectorRect(), mChartPaint);
            // Only the first and last sectors carry a rounded rect, drawn with the same paint so
            // its fill matches the plain rect under it.
            if (mSectorsDrawingData.get(i).getSectorRoundRect() != null) {
                canvas.drawRoundRect(mSectorsDrawingData.get(i).getSectorRoundRect(),
                        mSectorsDrawingData.get(i).getRoundedCornerRadius(), mSectorsDrawingData.get(i).getRoundedCornerRadius(),
                        mChartPaint);
            }
        }
    }

    private void drawSeparators(Canvas canvas) {
        // Nine separators lie between ten sectors; separator i takes the colored-sector color when
        // sector i is colored, e.g. with 3 colored sectors separators 0..2 use it and 3..8 use the
        // empty color.
        for (int i = 0; i < SECTORS_COUNT - 1; ++i) {
            if (i < mColoredSectorsCount) {
                mSeparatorPaint.setColor(COLORED_SECTOR_SEPARATOR_COLOR);
            } else {
                mSeparatorPaint.setColor(EMPTY_SECTOR_SEPARATOR_COLOR);
            }
            canvas.drawRect(mSeparatorsDrawingData.get(i).getSeparatorRect(), mSeparatorPaint);
        }
    }

    /**
     * Precomputed gradient and geometry for one sector; the rounded rect is null for every sector
     * except the first and last.
     */
    private static class SectorDrawingData {
        private LinearGradient mLinearGradient;
        private RectF mSectorRect;
        private RectF mSectorRoundRect;
        private int mRoundedCornerRadius;

        public SectorDrawingData(LinearGradient linearGradient, RectF sectorRect, @Nullable RectF sectorRoundRect,
                                 int roundedCornerRadius) {
            mLinearGradient = linearGradient;
            mSectorRect = sectorRect;
            mSectorRoundRect = sectorRoundRect;
            mRoundedCornerRadius = roundedCornerRadius;
        }

        public LinearGradient getLinearGradient() {
            return mLinearGradient;
        }

        public RectF getSectorRect() {
            return mSectorRect;
        }

        public RectF getSectorRoundRect() {
            return mSectorRoundRect;
        }

        public int getRoundedCornerRadius() {
            return mRoundedCornerRadius;
        }
    }

    private static class SeparatorDrawingData {
        private RectF mSeparatorRect;

        public SeparatorDrawingData(RectF separatorRect) {
            mSeparatorRect = separatorRect;
        }

        public RectF getSeparatorRect() {
            return mSeparatorRect;
        }
    }

    /**
     * One entry per sector, in sector order, holding the left and right gradient colors.
     */
    private enum SectorColor {

        SECTOR0(Color.parseColor("#36BC97"), Color.parseColor("#41BB95")),
        SECTOR1(Color.parseColor("#44BB95"), Color.parseColor("#63BA8D")),
        SECTOR2(Color.parseColor("#64BA8C"), Color.parseColor("#8BB87A")),
        SECTOR3(Color.parseColor("#8DB879"), Color.parseColor("#BDB55A")),
        SECTOR4(Color.parseColor("#C0B558"), Color.parseColor("#FAAA1E")),
        SECTOR5(Color.parseColor("#FBAA1C"), Color.parseColor("#F7932B")),
        SECTOR6(Color.parseColor("#F7922C"), Color.parseColor("#F47E35")),
        SECTOR7(Color.parseColor("#F47E35"), Color.parseColor("#F2693B")),
        SECTOR8(Color.parseColor("#F2693B"), Color.parseColor("#F0563F")),
        SECTOR9(Color.parseColor("#F0553F"), Color.parseColor("#EF4840"));

        int mLeftColor;
        int mRightColor;

        SectorColor(int leftColor, int rightColor) {
            mLeftColor = leftColor;
            mRightColor = rightColor;
        }

        /**
         * Indexes values() by sector number, so only 0..9 are valid, and returns two colors
         * matching SECTOR_COLORS_POSITIONS.
         */
        public static int[] getSectorColors(int sectorNumber) {
            return new int[]{SectorColor.values()[sectorNumber].mLeftColor, SectorColor.values()[sectorNumber].mRightColor};
        }
    }
}
