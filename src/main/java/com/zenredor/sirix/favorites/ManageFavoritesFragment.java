/*
 * Backs the favourites management screen. refresh reads the chosen group's instruments from the
 * instruments provider into InstrumentsAdapter, and each row's star toggles its instrument in the
 * favourites provider and refreshes again. mGroup is the one piece of state: it is saved across
 * recreation, set by the header radio group or by chooseGroup, and read by every refresh.
 * Refreshes come from resume, group changes, star taps and page selection events, and each one
 * replaces the whole adapter list.
 */
package com.zenredor.sirix.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.domain.Instrument;
import com.zenredor.sirix.model.frontend.providers.FavoritesProvider;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import veldedor.eventbus.EventBus;
import veldedor.eventbus.EventDispatcher;

/**
 * Lists the instruments of the chosen group, each with a star that adds it to or removes it from
 * the user's favourites through FavoritesProvider. The group chooser is the list header, so it
 * scrolls away with the list.
 */
public class ManageFavoritesFragment extends BaseFragment {

    /**
     * Which instruments the list shows: the favourites only, or every shown instrument.
     */
    public enum Group {
        FAVORITES,
        ALL
    }

    private static final String GROUP_KEY = ManageFavoritesFragment.class.getCanonicalName() + ".group";

    /**
     * Restored in onCreate from saved state and used to check the chooser button when the view is
     * made.
     */
    private Group mGroup = Group.FAVORITES;
    private ListView mList;
    private View mChooserWrapper;
    private RadioGroup mGroupChooser;
    private InstrumentsAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.f_manage_favorites;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the default group when the key is absent.
        if (savedInstanceState != null && savedInstanceState.getSerializable(GROUP_KEY) != null) {
            mGroup = (Group) savedInstanceState.getSerializable(GROUP_KEY);
        }
        // Page selection events from the home pager refresh the list; every other event goes on
        // to the activity.
        putCustomService(EventDispatcher.class.getName(), new EventDispatcher() {
            @Override
            public boolean onNewEvent(int what, Bundle payload) {
                if (what == R.id.ev_selected) {
                    refresh();
                    return true;
                }
                // Deselection is consumed without action, and other events go to the activity. The
                // result is false only when EventBus.send reports the event unhandled.
                return what == R.id.ev_deselected || EventBus.send(getActivity(), what, payload);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GROUP_KEY, mGroup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (ListView) view.findViewById(R.id.favorites_list);
        // Inflated with the list as parent for its layout parameters but not attached.
        // addHeaderView then adds it, and its false argument keeps the header from being selected
        // as an item.
        mChooserWrapper = LayoutInflater.from(getContext()).inflate(R.layout.v_manage_favorites_header, mList, false);
        mList.addHeaderView(mChooserWrapper, null, false);
        mGroupChooser = (RadioGroup) mChooserWrapper.findViewById(R.id.favorites_group_chooser);
        // Checked before the listener is attached, so restoring the group does not trigger a
        // refresh here; onResume refreshes instead.
        mGroupChooser.check(getButtonId(mGroup));
        mGroupChooser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than the all button means favourites.
                mGroup = checkedId == R.id.favorites_group_all ? Group.ALL : Group.FAVORITES;
                refresh();
            }
        });
        // Set after addHeaderView, which older Android versions require to come first.
        mAdapter = new InstrumentsAdapter();
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed elsewhere, and instruments arrive with each session.
        refresh();
    }

    private static int getButtonId(Group group) {
        return group == Group.ALL ? R.id.favorites_group_all : R.id.favorites_group_favorites;
    }

    public void chooseGroup(Group group) {
        mGroup = group;
        // Before the view exists only mGroup changes, and onViewCreated checks its button later.
        if (mGroupChooser != null) {
            // A changed check also refreshes through the chooser listener; the same group is
            // refreshed here.
            mGroupChooser.check(getButtonId(group));
            refresh();
            moveListDown();
        }
    }

    /**
     * True while the list is scrolled so far that the group chooser has left its place at the top.
     */
    public boolean isChooserWrapperDetached() {
        // Position 0 is the header. A later first position means it is off screen, and a negative
        // top means it is partly scrolled out.
        return mList != null && mChooserWrapper != null
                && (mList.getFirstVisiblePosition() > 0 || mChooserWrapper.getTop() < 0);
    }

    /**
     * Scrolls the list back to its top, bringing the group chooser back.
     */
    public void moveListDown() {
        if (mList != null) {
            mList.smoothScrollToPosition(0);
        }
    }

    private void refresh() {
        // Does nothing before onViewCreated has made the adapter.
        if (mAdapter != null) {
            // Both group lists come from the instruments provider, which this fragment only reads.
            List<Instrument> instruments = mGroup == Group.ALL
                    ? AppSingletons.getInstrumentsProvider().getAllInstruments()
                    : AppSingletons.getInstrumentsProvider().getFavoritesInstruments();
            mAdapter.setInstruments(instruments);
        }
    }

    private void toggleFavorite(String instrumentName) {
        FavoritesProvider favoritesProvider = AppSingletons.getFavoritesProvider();
        if (favoritesProvider.isFavoriteInstrument(instrumentName)) {
            favoritesProvider.removeFavoriteInstrument(instrumentName);
        } else {
            favoritesProvider.addFavoriteInstrument(instrumentName);
        }
        // In the favourites group a removed instrument leaves the list at once.
        refresh();
    }

    private final View.OnClickListener mStarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each star's tag is the name its row set in getView, so a recycled row acts on the
            // instrument it now shows.
            String instrumentName = (String) v.getTag();
            if (instrumentName != null) {
                toggleFavorite(instrumentName);
            }
        }
    };

    private class InstrumentsAdapter extends BaseAdapter {

        /**
         * Holds its own copy of the elements, so later changes to the provider's list show only
         * after the next refresh.
         */
        private final List<Instrument> mInstruments = new ArrayList<>();

        void setInstruments(List<Instrument> instruments) {
            mInstruments.clear();
            mInstruments.addAll(instruments);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mInstruments.size();
        }

        @Override
        public Instrument getItem(int position) {
            return mInstruments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field below, including the star's
            // image, tag and listener, is set again for each position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.v_manage_favorites_item, parent, false);
            Instrument instrument = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(instrument.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(instrument.getDescription());
            AppUtils.setInstrumentIcon(instrument.getName(), (ImageView) view.findViewById(android.R.id.icon));
            ImageView star = (ImageView) view.findViewById(R.id.favorites_icon);
            star.setImageResource(AppSingletons.getFavoritesProvider().isFavoriteInstrument(instrument.getName())
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            star.setTag(instrument.getName());
            star.setOnClickListener(mStarClickListener);
            return view;
        }
    }
}
