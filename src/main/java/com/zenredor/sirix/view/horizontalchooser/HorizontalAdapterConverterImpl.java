/*
 * Turns chooser data into a list adapter that shows each item's text in an inflated row, and maps
 * a tag back to a list index. getAdapter copies the data's items into a shared list field. The
 * adapter and getPosition both read that field, so getPosition needs getAdapter to have run first.
 * A later getAdapter call also changes what every earlier adapter shows.
 */
package com.zenredor.sirix.view.horizontalchooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import veldedor.core.Global;

/**
 * Implementation of the {@link HorizontalAdapterConverter} interface.
 */
public class HorizontalAdapterConverterImpl implements HorizontalAdapterConverter {

    /**
     * Null until the first getAdapter call, then replaced by each later call.
     */
    private List<ItemData> mList;

    @Override
    public BaseAdapter getAdapter(final HorizontalChooserData data) {
        mList = getList(data);
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public ItemData getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int layoutId = data.getLayoutId();
                ViewHolder holder;

                // Rows are inflated only when there is no recycled view to reuse; the holder
                // cached in the view's tag saves a findViewById on each later bind.
                if (convertView == null) {

                    LayoutInflater inflater = (LayoutInflater) Global.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutId, parent, false);

                    holder = new ViewHolder();
                    TextView textView = (TextView) convertView.findViewById(data.getTextViewId());
                    holder.mTextView = textView;

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Runs for both new and recycled rows, so a reused view always shows the text of
                // its new position.
                ItemData itemData = getItem(position);
                String text = itemData.getString();

                holder.mTextView.setText(text);
                return convertView;
            }
        };
    }

    @Override
    public int getPosition(Object tag) {
        // Stays 0 when no item's tag matches, so an unknown tag maps to the first item. With tags
        // [A, B, C], B gives 1 and Z gives 0.
        int result = 0;

        for (int index = 0; index < mList.size(); index++) {
            ItemData itemData = mList.get(index);
            Object itemTag = itemData.getTag();
            if (itemTag.equals(tag)) {
                result = index;
                // Stops at the first match, so for duplicate tags the lowest index wins.
                break;
            }
        }

        return result;
    }

    private List<ItemData> getList(HorizontalChooserData data) {

        // A new list is built, so items added to the data after getAdapter do not change the
        // adapter's count.
        List<ItemData> result = new ArrayList<ItemData>();

        int dataListSize = data.getDataList().size();
        for (int index = 0; index < dataListSize; index++) {

            ItemData itemData = data.getDataList().get(index);
            result.add(itemData);
        }

        return result;
    }

    private static class ViewHolder {
        TextView mTextView;
    }
}
