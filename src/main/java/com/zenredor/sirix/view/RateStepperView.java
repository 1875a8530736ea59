/*
 * Concrete rate stepper that supplies BaseRateStepperView with its collaborators. These are a
 * resource provider that sets underlined text and a layout builder that inflates v_stepper into
 * this view and finds the plus and minus buttons, edit field and hint by id. It also sets the
 * estimation label from R.string.est.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.utils.AppUtils;

public class RateStepperView extends BaseRateStepperView {
    /**
     * The chained constructor calls init, so the layout is inflated once.
     */
    public RateStepperView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.rateStepperViewStyle);
    }

    /**
     * Runs init after the superclass constructor, so the provider, builder and label are installed
     * once the base view exists.
     */
    public RateStepperView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setResourceProvider(new DefaultResourceProvider());
        setLayoutBuilder(new DefaultLayoutBuilder(this));
        setEstimationString(getResources().getString(R.string.est));
    }

    private static class DefaultResourceProvider implements BaseRateStepperView.ResourceProvider {

        @Override
        public void setUnderlinedText(TextView textView, String sourceText) {
            textView.setText(AppUtils.getUnderLinedText(sourceText));
        }

    }

    private static class DefaultLayoutBuilder implements BaseRateStepperView.LayoutBuilder {
        private ViewGroup parent;

        /**
         * Inflating in the constructor means that creating the builder adds the stepper's children
         * to parent. Each getter then searches parent afresh and returns null for an id that is
         * absent.
         */
        public DefaultLayoutBuilder(ViewGroup parent) {
            this.parent = parent;
            View.inflate(parent.getContext(), R.layout.v_stepper, parent);
        }

        @Override
        public RateFontIconView getPlusButton() {
            return (RateFontIconView) parent.findViewById(R.id.plus);
        }

        @Override
        public RateFontIconView getMinusButton() {
            return (RateFontIconView) parent.findViewById(R.id.minus);
        }

        @Override
        public EditText getRateEdit() {
            return (EditText) parent.findViewById(R.id.rate);
        }

        @Override
        public RateHintView getRateHint() {
            return (RateHintView) parent.findViewById(R.id.rate_hint);
        }
    }
}
