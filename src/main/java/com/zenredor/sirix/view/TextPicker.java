/*
 * A wheel-style picker: a ListView three rows tall shows a string array from XML, padded with an
 * empty row at each end, and snaps to whole rows when scrolling stops. init sizes the list and
 * overlay from the tallest measured row and installs the snapping listener; animateScrollBy
 * records the selection before scrolling. currentSelection is the top visible row, so the middle
 * row holds entry currentSelection + 1, which is the index into the original array.
 */
package com.zenredor.sirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextPicker extends RelativeLayout {
    private ListView listView;
    private int currentSelection;

    public TextPicker(Context context) {
        super(context);
        init(null);
    }

    public TextPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The empty entries at both ends let the first and last real values reach the middle of the
     * three-row window. Without attrs, or when a missing textPickerValues throws and is caught
     * here, the list holds only the two empty entries.
     */
    private ArrayList<String> getData(AttributeSet attrs) {
        ArrayList<String> data = new ArrayList<>();
        data.add("");

        if (attrs != null) {
            try {
                TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TextPicker);
                int valuesId = array.getResourceId(R.styleable.TextPicker_textPickerValues, 0);

                if (valuesId == 0)
                    throw new IllegalStateException("Not found textPickerValues on the xml file");

                String[] stringArray = getResources().getStringArray(valuesId);

                if (stringArray != null)
                    data.addAll(Arrays.asList(stringArray));

                array.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        data.add("");

        return data;
    }

    private void init(AttributeSet attrs) {

        ArrayList<String> data = getData(attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.text_picker_layout, this, true);
        listView = (ListView) findViewById(R.id.joinRegulatedSorceOfIncomeLV);
        // Doubling the friction shortens flings, so fewer rows pass before the snap.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        final TextPickerAdapter adapter = new TextPickerAdapter(data);
        listView.setAdapter(adapter);
        // The adapter must already exist, since its constructor measures every row to set
        // maxMeasuredItemHeight; the overlay gets the same three-row size so it lines up with the
        // list.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (adapter.maxMeasuredItemHeight) * 3);
        listView.setLayoutParams(layoutParams);
        findViewById(R.id.joinRegulatedSorceOfIncomeListOverlay).setLayoutParams(layoutParams);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {

                        View c = listView.getChildAt(0);

                        int t = c.getTop();
                        // Snaps to the nearest row, t being the first visible row's top, zero or
                        // negative. With 60-pixel rows and t = -20 the row is less than half
                        // hidden and scrolling by -20 restores it; with t = -40 it scrolls by 60 -
                        // 40 = 20 to bring the next row to the top.
                        if (-t < adapter.maxMeasuredItemHeight / 2) {
                            animateScrollBy(t);
                        } else {
                            animateScrollBy(adapter.maxMeasuredItemHeight + t);
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void animateScrollBy(final int dy) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                View c = listView.getChildAt(0);
                // Turns the pixel offset plus pending scroll into a row index: first position 2,
                // top -40, dy 20 and height 60 give (40 + 120 + 20) / 60 = 3, set before the 400
                // ms scroll runs.
                currentSelection = (-c.getTop() + listView.getFirstVisiblePosition() * c.getHeight() + dy) / c.getHeight();
                listView.smoothScrollBy(dy, 400);
            }
        });
    }

    public void setSelectionPosition(int position) {
        // Zero and negative positions are ignored and leave the selection unchanged.
        if (position > 0) {
            currentSelection = position;
            listView.setSelection(position);
        }
    }

    public int getSelectedIndex() {
        return currentSelection;
    }

    public String getSelectedText() {
        TextPickerAdapter adapter = (TextPickerAdapter) listView.getAdapter();

        // Adds one to skip the leading empty entry, reading the middle row of the window.
        return adapter.getItem(currentSelection + 1);
    }

    class TextPickerAdapter extends BaseAdapter {

        public int maxMeasuredItemHeight;
        private List<String> data;

        public TextPickerAdapter(List<String> data) {
            this.data = data;
            setMeasuredItem();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.text_picker_item_layout, viewGroup, false);
                holder = new Holder();
                holder.textView = (TextView) view.findViewById(R.id.textPickerItemTV);
                // Every row gets the same fixed height, which the snap and index arithmetic rely
                // on.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxMeasuredItemHeight);
                holder.textView.setLayoutParams(layoutParams);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            holder.textView.setText(data.get(position));


            return view;
        }

        /**
         * Inflates and measures each entry unconstrained and keeps the largest height, once, from
         * the constructor.
         */
        private void setMeasuredItem() {
            for (String text : data) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.text_picker_item_layout, null);
                TextView textView = ((TextView) convertView.findViewById(R.id.textPickerItemTV));
                textView.setText(text);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                convertView.measure(widthSpec, heightSpec);
                int height = convertView.getMeasuredHeight();
                if (height > maxMeasuredItemHeight)
                    maxMeasuredItemHeight = height;
            }

        }

        class Holder {
            TextView textView;
        }
    }

}
