/*
 * Plays the raw resource named "arrow" as a looping Movie, centered in the view and shrunk to fit,
 * never enlarged. The constructor decodes the resource and reads its length. Each onDraw picks the
 * frame from the uptime elapsed since the first draw, modulo that length, draws it and calls
 * invalidate, so frames keep coming while the view is shown.
 */
package com.zenredor.sirix.widgets.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

public class CarouselTutorialAnimation extends View {
    private static final String TAG = CarouselTutorialAnimation.class.getSimpleName();
    private Movie mMovie;
    /**
     * Uptime in ms of the first draw; 0 means the loop has not started yet.
     */
    private long movieStart;
    /**
     * Loop length in ms. 2500 is kept when the decoded movie reports a zero duration, so the
     * modulo in onDraw never divides by zero.
     */
    private long movieDuration = 2500l;

    public CarouselTutorialAnimation(Context context) {
        super(context);
        initializeView();
    }

    private void initializeView() {
        final String fileName = "arrow";
        InputStream is = null;

        try {
            is = getResources().openRawResource(getResources().getIdentifier(
                    fileName, "raw", getContext().getPackageName()));
        } catch (Exception e) {
        }
        mMovie = android.graphics.Movie.decodeStream(is);

        if (mMovie.duration() > 0) {
            movieDuration = mMovie.duration();
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();

        // Setup the animation start time.
        if (movieStart == 0) {
            movieStart = (int) now;
        }

        if (mMovie != null) {
            // Example: started at 10000, now 13700, length 2500 gives 3700 % 2500 = 1200 ms into
            // the movie.
            int relTime = (int) ((now - movieStart) % movieDuration);
            mMovie.setTime(relTime);

            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            float x = (getWidth() - movieWidth) / 2;
            float y = (getHeight() - movieHeight) / 2;

            // Scaling about the view's center keeps the frame drawn at the centered x, y in the
            // middle after shrinking.
            float adjust = getZoomCoef(movieWidth, movieHeight);
            canvas.scale(adjust, adjust, getWidth() / 2, getHeight() / 2);
            mMovie.draw(canvas, x, y);
            // Schedules the next draw, which is what advances the animation.
            invalidate();
        }
    }

    /*
    ***********************************
    * PRIVATE METHODS
    ***********************************
     */
    private float getZoomCoef(int movieWidth, int movieHeight) {
        float xZoom = Math.min(1.0f, (float) getWidth() / movieWidth);
        float yZoom = Math.min(1.0f, (float) getHeight() / movieHeight);
        // Takes the smaller ratio, capped at 1. Example: a 300x600 view and a 400x200 movie give
        // min(0.75, 1) = 0.75.
        return Math.min(xZoom, yZoom);
    }

}
