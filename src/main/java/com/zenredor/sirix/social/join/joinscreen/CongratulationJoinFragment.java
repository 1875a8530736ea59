/*
 * Fragment for the congratulation screen shown after joining, for a given nickname and avatar file
 * name. getInstance stores both in the argument bundle; onViewCreated reads them back, passes them
 * to the CongratulationJoiningView, and wires its start-tutorial button to the hosting activity
 * when that activity implements CongratulationJoinFragmentListener.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenredor.sirix.R;

public class CongratulationJoinFragment extends Fragment {

    /**
     * Bundle keys shared by getInstance and onViewCreated; both sides must use the same strings.
     */
    private static final String NICKNAME = "nickname";
    private static final String AVATAR_FILE_NAME = "avatar_file_name";

    public static CongratulationJoinFragment getInstance(String nickname, String avatarFileName) {
        CongratulationJoinFragment fragment = new CongratulationJoinFragment();
        Bundle args = new Bundle();
        args.putString(NICKNAME, nickname);
        args.putString(AVATAR_FILE_NAME, avatarFileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_congratulation_join_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CongratulationJoiningView congratulationJoiningView = (CongratulationJoiningView) view.findViewById(R.id.congratulation_joining_screen);

        // A fragment created without arguments leaves the avatar and nickname views as the layout
        // defines them.
        if (getArguments() != null) {
            String nickname = getArguments().getString(NICKNAME);
            String avatarFilename = getArguments().getString(AVATAR_FILE_NAME);
            congratulationJoiningView.show(nickname, avatarFilename);
        }

        congratulationJoiningView.setStartTutorialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is checked at click time, so if it does not implement the listener the
                // button does nothing.
                if (getActivity() instanceof CongratulationJoinFragmentListener) {
                    ((CongratulationJoinFragmentListener) getActivity()).startSocialTutorial();
                }
            }
        });
    }
}
