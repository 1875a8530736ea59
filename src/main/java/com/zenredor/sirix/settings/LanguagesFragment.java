/*
 * Shows the app languages as a single-group expandable list. The group row displays the current
 * language, and its children list every other language. The index mSelected is read from the
 * settings each time the view is built. Tapping a child maps its position through convert, stores
 * that language in the settings manager and collapses the group, and the activity may be
 * recreated. The adapter, the click listener and convert all read mSelected, so it must stay an
 * index into mLanguages.
 */
package com.zenredor.sirix.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.Language;
import com.zenredor.sirix.utils.Languages;
import com.zenredor.sirix.utils.SettingsManager;
import com.shamanland.fonticon.FontIconDrawable;

import java.util.List;

public class LanguagesFragment extends BaseFragment {

	/**
	 * Loaded once in onCreate from the app singletons; its index order defines every position used
	 * by mSelected and convert.
	 */
	private List<Language> mLanguages;
	/**
	 * Index of the language shown in the group row, which is also the position that convert skips.
	 */
	private int mSelected;

	@Override
	protected int getLayoutId() {
		return R.layout.f_languages;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLanguages = AppSingletons.getLanguages().getList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Looked up from the current setting on every view creation, before the adapter first
        // reads it.
        mSelected = Languages.indexOf(mLanguages, AppSingletons.getSettingsManager().getLanguage());
        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.languages_list);
        list.setAdapter(new BaseExpandableListAdapter() {
            @Override
	        public int getGroupCount() {
	            // The only group is the current language, so group position is always 0.
	            return 1;
	        }

            @Override
	        public int getChildrenCount(int groupPosition) {
                // One fewer than the list, because the selected language is shown as the group
                // rather than as a child.
                return mLanguages.size() - 1;
	        }

            @Override
            public Language getGroup(int groupPosition) {
                return mLanguages.get(mSelected);
            }

            @Override
	        public Language getChild(int groupPosition, int childPosition) {
                return mLanguages.get(childPosition);
	        }

            @Override
	        public long getGroupId(int groupPosition) {
	            // All IDs are 0, and hasStableIds returns false, so the list does not rely on
	            // them.
	            return 0;
	        }

            @Override
	        public long getChildId(int groupPosition, int childPosition) {
	            return 0;
	        }

            @Override
            public boolean hasStableIds() {
                return false;
            }

	        @Override
	        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    // Setup that runs only on first inflation: the arrow drawable is built once
                    // and the name and flag get full opacity.
                    convertView = getLayoutInflater(null).inflate(R.layout.v_languages_item, parent, false);
                    TextView name = (TextView) convertView.findViewById(R.id.name);
                    // The tag caches the FontIconDrawable, and later calls read it back from the
                    // tag instead of inflating it again.
                    name.setTag(FontIconDrawable.inflate(convertView.getContext(), R.xml.ic_group_indicator));
                    name.setAlpha(1);
                    convertView.findViewById(R.id.flag).setAlpha(1);
	            }
                int stringIconId;
                // Expanded rows show a down arrow; collapsed rows point in the reading direction,
                // left under RTL and right otherwise.
                if(isExpanded) {
                    stringIconId = R.string.ic_angle_down;
                } else if(CommonUtils.isRtl()) {
                    stringIconId = R.string.ic_angle_left;
                } else {
                    stringIconId = R.string.ic_angle_right;
                }

                TextView name = (TextView) convertView.findViewById(R.id.name);
                FontIconDrawable icon = (FontIconDrawable) name.getTag();
                icon.setText(convertView.getResources().getString(stringIconId));
                // Relative compound drawables start at API 17, so older versions place the icon on
                // the absolute right.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    name.setCompoundDrawables(null, null, icon, null);
                } else {
                    name.setCompoundDrawablesRelative(null, null, icon, null);
                }
                // Expanded rows take the colorSecondary theme color; collapsed rows pass 0 instead
                // of an attribute id.
                convertView.setBackgroundColor(AppUtils.getColorFromAttribute(
                        convertView.getContext(),
                        isExpanded ? R.attr.colorSecondary : 0));
                // The group row always renders the language at mSelected, whatever the
                // groupPosition.
                onInitView(mSelected, convertView);
	            return convertView;
	        }

            @Override
	        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    // Unlike the group row, child rows leave the name and flag at the alpha set by
                    // the layout.
                    convertView = getLayoutInflater(null).inflate(R.layout.v_languages_item, parent, false);
	            }
                // Child rows show the language at the converted index, so the selected language
                // never appears among them.
                onInitView(convert(childPosition), convertView);
	            return convertView;
	        }

            @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            return true;
	        }

            // Fills the name text and flag image from the Language at a list index, not a child
            // position.
            private void onInitView(int position, View v) {
                Language data = mLanguages.get(position);
                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(data.stringId);
                ImageView flag = (ImageView) v.findViewById(R.id.flag);
                flag.setImageResource(data.drawableId);
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped child is mapped to its list index before it is stored, and the only
                // group is then collapsed so its row shows the new choice.
                setSelected(convert(childPosition));
                parent.collapseGroup(0);
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // The divider and the default group indicator are removed; the group row draws its own
        // arrow icon.
        list.setDivider(null);
        list.setGroupIndicator(null);
	}

    protected void setSelected(int position) {
        SettingsManager settingsManager = AppSingletons.getSettingsManager();
        // mSelected is assigned inside this expression, so the adapter's getGroup and convert use
        // the new index on the next redraw.
        settingsManager.setLanguage(mLanguages.get(mSelected = position).language);
        // Recreate runs only if the settings manager has scheduled one after the change.
        if(AppSingletons.getSettingsManager().isRecreateScheduled()) {
			getActivity().recreate();
		}
    }

    // Children list every language except the selected one, so positions past it shift by one.
    protected int convert(int childPosition) {
        // With mSelected 1, child 0 maps to 0, child 1 to 2 and child 2 to 3.
        return childPosition >= mSelected ? childPosition + 1 : childPosition;
    }
}
