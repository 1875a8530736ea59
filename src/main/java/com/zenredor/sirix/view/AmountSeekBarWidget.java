/*
 * Gives the base seek bar widget a default layout builder, which inflates a fixed layout into the
 * widget itself and returns its seek bar and five label views by index. Each constructor attaches
 * the builder only after the base constructor has finished.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenredor.sirix.R;

public class AmountSeekBarWidget extends BaseAmountSeekBarWidget {

    public AmountSeekBarWidget(Context context) {
        super(context);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public AmountSeekBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    public AmountSeekBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutBuilder(new DefaultLayoutBuilder(this));
    }

    private static class DefaultLayoutBuilder implements BaseAmountSeekBarWidget.LayoutBuilder {
        private ViewGroup parent;

        /**
         * Inflating in the constructor adds the layout's views to parent as soon as the builder
         * exists, so later lookups can find them.
         */
        public DefaultLayoutBuilder(ViewGroup parent) {
            this.parent = parent;
            View.inflate(parent.getContext(), R.layout.v_amount_seekbar, parent);
        }

        @Override
        public TextView getLabel(int index) {
            // Indexes 0 to 4 map to the five labels in order; any other index returns null.
            switch (index){
                case 0: return (TextView) parent.findViewById(R.id.amount_seek_bar_label0);
                case 1: return (TextView) parent.findViewById(R.id.amount_seek_bar_label1);
                case 2: return (TextView) parent.findViewById(R.id.amount_seek_bar_label2);
                case 3: return (TextView) parent.findViewById(R.id.amount_seek_bar_label3);
                case 4: return (TextView) parent.findViewById(R.id.amount_seek_bar_label4);
            }
            return null;
        }

        @Override
        public SeekBar getSeekBar() {
            // The view is looked up again on every call rather than cached.
            return (SeekBar) parent.findViewById(R.id.amount_seek_bar_seek);
        }
    }
}
