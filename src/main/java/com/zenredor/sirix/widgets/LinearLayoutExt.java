/*
 * Layout that can fill itself with rows copied from a template layout and give its children
 * weights, all from resource arrays named in XML attributes. The constructors read four resource
 * ids in init. Once the declared children are inflated, onFinishInflate adds one template copy per
 * header/id pair. It then hands out the weights array, in child order, along the layout's
 * orientation. Both steps are skipped in the layout editor.
 */
package com.zenredor.sirix.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearLayoutExt extends LinearLayout {
    /**
     * These are resource ids read from attributes. A value of 0 means the attribute was absent,
     * and the step that uses it is then turned off.
     */
    private int mWeights;
    private int mHeaders;
    private int mIds;
    private int mTemplate;

    public LinearLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public LinearLayoutExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutExt, defStyleAttr, defStyleRes);
        mWeights = a.getResourceId(R.styleable.LinearLayoutExt_lleWeightsArrayId, 0);
        mHeaders = a.getResourceId(R.styleable.LinearLayoutExt_lleHeadersArrayId, 0);
        mIds = a.getResourceId(R.styleable.LinearLayoutExt_lleIdsArrayId, 0);
        mTemplate = a.getResourceId(R.styleable.LinearLayoutExt_lleTemplateId, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Row generation needs all three of headers, ids and template; if any one is missing,
            // the whole step is skipped.
            if (mHeaders != 0 && mIds != 0 && mTemplate != 0) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                final TypedArray headers = getResources().obtainTypedArray(mHeaders);
                final TypedArray ids = getResources().obtainTypedArray(mIds);
                // Arrays of unequal length yield only as many rows as the shorter one, so 4
                // headers and 3 ids give 3 rows.
                final int n = Math.min(headers.length(), ids.length());
                for (int i = 0; i < n; ++i) {
                    // Passing this as root with attachToRoot false gives each row layout params of
                    // this class, which the weight step below casts to.
                    View child = inflater.inflate(mTemplate, this, false);
                    if (child != null) {
                        final View header = child.findViewById(R.id.lle_header);
                        if (header instanceof TextView) {
                            ((TextView) header).setText(headers.getString(i));
                        }
                        final View replaceable = child.findViewById(R.id.lle_replaceable);
                        if (replaceable != null) {
                            // The replaceable view takes the id at position i, so each row's slot
                            // can be found later. An entry that is not a resource id keeps
                            // lle_replaceable.
                            replaceable.setId(ids.getResourceId(i, R.id.lle_replaceable));
                        }
                        addView(child);
                    }
                }
                headers.recycle();
                ids.recycle();
            }

            // Weights are applied after row generation, so generated rows count among the children
            // that receive weights.
            if (mWeights != 0) {
                LayoutParamsHelper helper;
                if (getOrientation() == HORIZONTAL) {
                    helper = new HorizontalLayoutParamsHelper();
                } else {
                    helper = new VerticalLayoutParamsHelper();
                }

                final int[] weightValues = getResources().getIntArray(mWeights);
                // Extra weights or extra children are ignored, so 2 weights over 3 children weight
                // only the first two.
                final int n = Math.min(weightValues.length, getChildCount());
                for (int i = 0; i < n; ++i) {
                    helper.setWeight((LayoutParams) getChildAt(i).getLayoutParams(), weightValues[i]);
                }

                requestLayout();
            }
        }
    }


    protected static abstract class LayoutParamsHelper {
        public abstract void setWeight(LayoutParams lp, int weight);
    }


    protected static class HorizontalLayoutParamsHelper extends LayoutParamsHelper {
        public void setWeight(LayoutParams lp, int weight) {
            lp.width = 0;
            lp.weight = weight;
        }
    }


    protected static class VerticalLayoutParamsHelper extends LayoutParamsHelper {
        public void setWeight(LayoutParams lp, int weight) {
            lp.height = 0;
            lp.weight = weight;
        }
    }
}
