/*
 * Shows one tutorial card over an activity. run builds it through a TutorialBuilder,
 * buildTutorialView inflates and wires the card, and each subclass fills the card in
 * setUpTutorial. The next button leads to completeTutorial, which records this tutorial as
 * completed. The skip button leads to skipTutorial, which marks all tutorials skipped. Both first
 * call finishTutorial, which unregisters the tutorial, tears down the overlay and detaches the
 * layout listener, and only then tell the optional callback.
 */
package com.zenredor.sirix.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.widgets.tutorial.TextWithIconView;
import com.zenredor.sirix.widgets.tutorial.TutorialBuilder;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlay;
import com.zenredor.sirix.widgets.tutorial.TutorialOverlayFactory;

import java.lang.ref.WeakReference;

public abstract class BaseTutorial implements Runnable, TutorialBuilder.TutorialViewBuilder {

    private static final float TEXT_LETTER_SPACING = 0.03f;

    /**
     * Weak, so the tutorial does not keep the activity alive; getActivity can therefore return
     * null once the activity is gone.
     */
    private WeakReference<Activity> mActivity;
    private TutorialBuilder mTutorialBuilder;

    private TutorialOverlay mTutorialOverlay;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Portrait unless a subclass changes it; isOrientationSpecified treats -1, the value of
     * SCREEN_ORIENTATION_UNSPECIFIED, as no requirement.
     */
    private int mRequiredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private TutorialCallback mTutorialCallback;

    public BaseTutorial(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        // Nothing is built if the activity has already been collected.
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }

        // A fresh builder is made on each run, and finishTutorial destroys through this same
        // instance with the same container id.
        mTutorialBuilder = new TutorialBuilder();

        mTutorialBuilder.setTutorialViewBuilder(this);
        mTutorialBuilder.setTutorialOverlayFactory(getTutorialOverlayFactory());
        mTutorialBuilder.build(activity, R.id.tutorial_container);
    }

    @Override
    public View buildTutorialView(Activity activity, TutorialOverlay parent) {

        // Kept so finishTutorial and getTutorialOverlay can reach the overlay later;
        // finishTutorial expects this method to have run.
        mTutorialOverlay = parent;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the overlay as parent for its layout parameters but not attached; the
        // returned view is left to the caller.
        View tutorial = inflater.inflate(getTutorialLayoutId(), parent, false);

        // The header, both text views and both buttons are used without null checks, so the layout
        // from getTutorialLayoutId must provide all of them.
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.mIcon = (ImageView) tutorial.findViewById(R.id.tutorial_icon);
        viewHolder.mHeader = (TextView) tutorial.findViewById(R.id.tutorial_header);
        viewHolder.mText = (TextWithIconView) tutorial.findViewById(R.id.tutorial_text);
        viewHolder.mTextNewLine = (TextWithIconView) tutorial.findViewById(R.id.tutorial_text_newline);
        viewHolder.mNext = (Button) tutorial.findViewById(R.id.tutorial_next);
        viewHolder.mSkip = (Button) tutorial.findViewById(R.id.tutorial_skip);

        viewHolder.mHeader.setTypeface(null, Typeface.BOLD);

        // setLetterSpacing exists only from Lollipop on, so older versions keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.mHeader.setLetterSpacing(TEXT_LETTER_SPACING);
            viewHolder.mText.setLetterSpacing(TEXT_LETTER_SPACING);
            viewHolder.mTextNewLine.setLetterSpacing(TEXT_LETTER_SPACING);
        }

        viewHolder.mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTutorial();
            }
        });

        viewHolder.mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTutorial();
            }
        });

        // Stored in a field so finishTutorial can remove this exact listener; until then,
        // layoutTutorial runs on every global layout of the overlay.
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutTutorial();
            }
        };
        mTutorialOverlay.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // Subclass setup runs last, after the holder and listeners exist, so it can override
        // texts, visibility and gravity.
        setUpTutorial(parent, viewHolder);

        return tutorial;
    }

    protected int getTutorialLayoutId() {
        return R.layout.v_tutorial;
    }

    protected abstract void setUpTutorial(TutorialOverlay frame, ViewHolder tutorialView);
    /**
     * Subclasses call this at the end of setUpTutorial; it registers only when the activity
     * implements TutorialHolder.
     */
    protected void setRunningTutorial() {
        if (getActivity() instanceof TutorialHolder) {
            TutorialHolder holder = (TutorialHolder)getActivity();
            holder.setRunningTutorial(this);
        }
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /**
     * Subclasses that override this restore their own state first and then call super.
     */
    public void finishTutorial() {
        Activity activity = mActivity.get();
        if (activity != null) {
            if (activity instanceof TutorialHolder) {
                TutorialHolder holder = (TutorialHolder)getActivity();
                holder.setRunningTutorial(null);
            }
            mTutorialBuilder.destroy(activity, R.id.tutorial_container);
        }

        mTutorialOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);

        TutorialManager.clearRunningTutorial();
    }

    public void completeTutorial() {
        finishTutorial();

        // Only this class is marked, keyed by its canonical name.
        TutorialPreferences.setTutorialStatus(getClass().getCanonicalName(), TutorialPreferences.TutorialStatus.COMPLETED);

        if (mTutorialCallback != null) {
            mTutorialCallback.onTutorialFinished(this);
        }
    }

    public void skipTutorial() {
        finishTutorial();

        // Unlike completion, skipping marks all tutorials at once.
        TutorialManager.markAllTutorials(TutorialPreferences.TutorialStatus.SKIPPED);

        if (mTutorialCallback != null) {
            mTutorialCallback.onTutorialSkipped(this);
        }
    }

    public void setTutorialCallback(TutorialCallback tutorialCallback) {
        mTutorialCallback = tutorialCallback;
    }

    /**
     * No-op hook, called on each global layout of the overlay.
     */
    protected void layoutTutorial() {}

    public TutorialOverlay getTutorialOverlay() {
        return mTutorialOverlay;
    }

    public boolean isOrientationSpecified() {
        return mRequiredOrientation != -1;
    }

    public void setRequiredOrientation(int requiredOrientation) {
        mRequiredOrientation = requiredOrientation;
    }

    protected TutorialOverlayFactory getTutorialOverlayFactory() {
        return new TutorialOverlayFactory();
    }

    public static class ViewHolder {
        public ImageView mIcon;
        public TextView mHeader;
        public TextWithIconView mText;
        public TextWithIconView mTextNewLine;
        public Button mNext;
        public Button mSkip;
    }

    public interface TutorialCallback {
        void onTutorialFinished(BaseTutorial baseTutorial);
        void onTutorialSkipped(BaseTutorial baseTutorial);
    }
}
