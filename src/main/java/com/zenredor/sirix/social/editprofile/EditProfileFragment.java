/*
 * Shows the trader name, an avatar carousel, an update button and, only in real environments, a
 * leave-community link. Updating sends the selected avatar for the trader and ends the screen.
 * Leaving asks for confirmation in a dialog and calls leaveSocial. The outcome is reported both on
 * the UI event bus and to the host activity through EditProfileCallbacks.
 */
package com.zenredor.sirix.social.editprofile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.events.FailureLeaveCommunityEvent;
import com.zenredor.sirix.model.content.events.SuccessLeaveCommunityEvent;
import com.zenredor.sirix.social.avatarcarousel.AvatarCarouselController;
import com.zenredor.sirix.social.avatarcarousel.AvatarCarouselControllerImpl;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.SirixDialogFragment;
import com.zenredor.sirix.v2.Managers.Social.SocialExecutionManager;
import com.zenredor.sirix.v2.Models.SocialModel;
import com.zenredor.sirix.widgets.carousel.CarouselView;

import veldedor.core.BundleBuilder;

public class EditProfileFragment extends Fragment {

    public static final String TRADER_NAME = "trader_name";
    public static final String AVATAR_NAME = "avatar_name";

    private AvatarCarouselController mAvatarCarouselController;
    private String mTraderName;
    private EditProfileCallbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement EditProfileCallbacks or this cast throws; every button outcome
        // goes through it.
        mCallbacks = (EditProfileCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_edit_profile, container, false);
        // Stored for handleUpdateAvatar, which names the trader whose avatar changes.
        mTraderName = getArguments().getString(TRADER_NAME);
        String avatarName = getArguments().getString(AVATAR_NAME);
        TextView traderName = (TextView) view.findViewById(R.id.trader_name);
        traderName.setText(mTraderName);

        CarouselView carouselView = (CarouselView) view.findViewById(R.id.avatar_carousel);

        mAvatarCarouselController = new AvatarCarouselControllerImpl();
        // The carousel starts from the avatar passed in the arguments and later supplies the
        // selected one.
        mAvatarCarouselController.initAvatarCarousel(carouselView, avatarName);

        final View leaveCommunityView = view.findViewById(R.id.leave_community);
        // Outside a real environment the link is hidden and never gets a listener.
        if (AppSingletons.getEnvironmentService().getEnvironment().isReal()) {
            leaveCommunityView.setVisibility(View.VISIBLE);
            leaveCommunityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLeaveCommunity();
                }
            });
        } else {
            leaveCommunityView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUpdateAvatar();
            }
        });

        SirixAnalytics.getEventTracker().editProfileFormOpened();

        return view;
    }

    private void handleLeaveCommunity() {
        // The positive button is labelled cancel and the negative one yes, so a confirmed leave
        // arrives in onNegativeButtonClick.
        SirixDialogFragment fragment = (SirixDialogFragment) Fragment.instantiate(getActivity(), SirixDialogFragment.class.getName(), new BundleBuilder()
                .put("title", getString(R.string.are_you_sure_you_want_to_leave_the_social_community))
                .put("message", getString(R.string.by_leaving_the_community_all_actions_related_to_a_master_will_be_unlinked_you_will_need_to_manually_manage_and_close_all_transactions))
                .put("positive.button.text", getString(R.string.cancel))
                .put("negative.button.text", getString(R.string.yes)).get());


        fragment.setAlertDialogCallback(new SirixDialogFragment.AlertDialogCallback() {
            @Override
            public void onPositiveButtonClick(View v) {
                mCallbacks.onLeaveCommunityCancel();
            }

            @Override
            public void onNegativeButtonClick(View v) {
                SocialExecutionManager.getInstance().leaveSocial(new SocialExecutionManager.ILeaveCommunityCallback() {
                    @Override
                    public void onLeaveSuccessfully() {
                        // The local social user record is switched off before the success event
                        // and the callback run.
                        SocialModel.getInstance().getSocialUserDetailsDataObject().setEnabled(false);
                        AppSingletons.getUiEventBus().publish(new SuccessLeaveCommunityEvent());
                        mCallbacks.onLeaveCommunity();
                    }

                    @Override
                    public void onLeaveFailed(Throwable t) {
                        // A failure only publishes the message; the host is not called, so the
                        // screen stays open.
                        AppSingletons.getUiEventBus().publish(new FailureLeaveCommunityEvent(t.getMessage()));
                    }

                    @Override
                    public void onLeaveError(String tag) {
                        // An error tag is published as a failure, yet the host still runs
                        // onLeaveCommunity, as on success.
                        AppSingletons.getUiEventBus().publish(new FailureLeaveCommunityEvent(tag));
                        mCallbacks.onLeaveCommunity();
                    }
                });
            }

            @Override
            public void onCancel() {
                // Dismissing the dialog is reported the same way as the cancel button.
                mCallbacks.onLeaveCommunityCancel();
            }
        });

        fragment.show(getActivity().getSupportFragmentManager(), null);
    }

    private void handleUpdateAvatar() {
        // The host is told to finish right after the request; no result is checked here.
        ContentFacade.getUsersContentFacade().updateAvatar(mTraderName, mAvatarCarouselController.getSelectedAvatar());
        mCallbacks.onAvatarUpdate();
    }

}
