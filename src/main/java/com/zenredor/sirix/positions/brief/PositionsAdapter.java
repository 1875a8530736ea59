/*
 * Expandable list adapter showing one group per item of an Indexed data set, with that same item
 * served as every child of its group. Row creation and filling are delegated to a
 * PositionExpandableBinder, and a ViewTypeResolver picks each child's layout from
 * mChildrenLayoutIds. When the data is empty and an empty-group layout id is set, a single
 * placeholder group shows the current instrument instead. Every setter except setChildTypeResolver
 * calls notifyDataSetChanged, as do lockTrading and unlockTrading. A binder must be set before
 * non-empty data is shown, because getChildrenCount calls it without a null check.
 */
package com.zenredor.sirix.positions.brief;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Identifiable;
import com.zenredor.sirix.model.frontend.providers.TradingElement;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;
import com.shamanland.fonticon.FontIconView;

import veldedor.collections.Indexed;
import veldedor.core.ObjectUtils;

public class PositionsAdapter<D extends Identifiable> extends BaseExpandableListAdapter implements TradingElement {
    /**
     * Null until setData is called; null data gives zero groups.
     */
    private Indexed<D> mData;
    private PositionExpandableBinder<D> mBinder;
    private ViewTypeResolver<D> mChildTypeResolver;
    private int mGroupLayoutId;
    private int mEmptyGroupLayoutId;
    /**
     * Indexed by child type, which is 0 for every child when no resolver is set.
     */
    private int[] mChildrenLayoutIds;
    /**
     * Shown in the placeholder group's instrument_name view.
     */
    private String mCurrentInstrument;

    public void setData(Indexed<D> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setBinder(PositionExpandableBinder<D> binder) {
        mBinder = binder;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so it should be set before child rows are built.
     */
    public void setChildTypeResolver(ViewTypeResolver<D> childTypeResolver) {
        mChildTypeResolver = childTypeResolver;
    }

    public void setGroupLayoutId(int id) {
        mGroupLayoutId = id;
        notifyDataSetChanged();
    }

    public void setEmptyGroupLayoutId(int id) {
        mEmptyGroupLayoutId = id;
        notifyDataSetChanged();
    }

    public void setChildrenLayoutIds(int[] ids) {
        mChildrenLayoutIds = ids;
        notifyDataSetChanged();
    }

    public void setCurrentInstrument(String instrument){
        mCurrentInstrument = instrument;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (mData == null) {
            return 0;
        }
        // Empty data gives one placeholder group when an empty-group layout is set and zero groups
        // otherwise, e.g. size 0 with a layout id gives 1.
        if (mData.size() < 1 && mEmptyGroupLayoutId != 0) {
            return 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The placeholder group has no item and so no children; every real group has the binder's
        // fixed count.
        return getGroup(groupPosition) == null ? 0 : mBinder.getChildrenCount();
    }

    @Override
    public D getGroup(int groupPosition) {
        // Null for the placeholder position and for any position outside 0 to size - 1.
        if(mData == null || (mData.size() < 1 && mEmptyGroupLayoutId == 0) || mData.size() == 0 || groupPosition > mData.size()-1 || groupPosition < 0) {
            return null;
        }
        return mData.get(groupPosition);
    }

    @Override
    public D getChild(int groupPosition, int childPosition) {
        // Every child of a group is the group's own item; childPosition only decides layout and
        // binding.
        return getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        D data = getGroup(groupPosition);

        // The placeholder group gets id 0; real groups use their item's id.
        return data == null ? 0 : data.getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        // Type 0 is the empty-data placeholder and type 1 is a real position row; the list
        // recycles views only within a type.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        if(mData == null || (mData.size() < 1 && mEmptyGroupLayoutId != 0)) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (getGroupType(position) == 0) {
            // Because recycling is per type, any convertView here is a placeholder view.
            return getEmptyGroupView(convertView, parent);
        }

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(mGroupLayoutId, parent, false);
            if (mBinder != null) {
                // onNewView runs only for freshly inflated rows, while onNewData runs on every
                // bind.
                mBinder.onNewView(position, view);
            }
        } else {
            view = convertView;
        }

        if (mBinder != null) {
            mBinder.onNewData(position, view, getGroup(position));
        }
        View groupIndicatorView = view.findViewById(R.id.group_indicator);
        // Padding is saved first because setting a background can replace the view's padding with
        // the drawable's own; it is restored below.
        int[] padding = ObjectUtils.asArray(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        if(isExpanded) {
            // Expanded groups take the themed expandable background and a down angle, and
            // collapsed groups take the primary dark colour and a right angle.
            view.setBackgroundResource(AppUtils.getResourceIdFromAttribute(view.getContext(), R.attr.expandableItemBackground));
            if(groupIndicatorView instanceof FontIconView) {
                ((FontIconView)groupIndicatorView).setText(R.string.ic_angle_down);
            }
        } else {
            view.setBackgroundColor(AppUtils.getColorFromAttribute(view.getContext(),R.attr.colorPrimaryDark));
            if(groupIndicatorView instanceof FontIconView) {
                ((FontIconView)groupIndicatorView).setText(R.string.ic_angle_right);
            }
        }

        view.setPadding(padding[0], padding[1], padding[2], padding[3]);

        return view;
    }

    private View getEmptyGroupView(View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(mEmptyGroupLayoutId, parent, false);
            // The touch listener is attached once, when the placeholder view is inflated.
            view.setOnTouchListener(BlockTouchListener.getInstance());
        } else {
            view = convertView;
        }

        TextView instruName = (TextView) view.findViewById(R.id.instrument_name);
        if (instruName != null) {
            instruName.setText(mCurrentInstrument);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(mChildrenLayoutIds[getChildType(groupPosition, childPosition)], parent, false);
            if (mBinder != null) {
                mBinder.onNewChildView(groupPosition, view, isLastChild);
            }
        } else {
            view = convertView;
        }

        if (mBinder != null) {
            // onNewChildData receives the child position, whereas onNewChildView above receives
            // the group position.
            mBinder.onNewChildData(childPosition, view, getChild(groupPosition, childPosition), isLastChild);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // With no resolver there is one child type, so mChildrenLayoutIds needs at least index 0.
        return mChildTypeResolver != null ? mChildTypeResolver.getTypesCount() : 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mChildTypeResolver != null ?
                mChildTypeResolver.getType(childPosition, getChildrenCount(groupPosition), getChild(groupPosition, childPosition)) : 0;
    }

    @Override
    public void lockTrading() {
        // Locking and unlocking keep no state here; both only trigger a rebind of the rows.
        notifyDataSetChanged();
    }

    @Override
    public void unlockTrading() {
        notifyDataSetChanged();
    }
}
