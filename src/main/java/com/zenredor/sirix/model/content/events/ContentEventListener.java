/*
 * Turns Otto bus events into calls on a single UI Listener: the bus invokes each @Subscribe method
 * for its event type, the method reads the event's getters and calls the matching Listener
 * callback. The Listener is held only through a WeakReference, so this subscriber never keeps the
 * UI object alive. Every handler first resolves the Listener through getListener and drops the
 * event when it is null. setUiListener therefore has to be called before events are posted, or
 * they are discarded.
 */
package com.zenredor.sirix.model.content.events;

import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.IUiEventSubscriber;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class ContentEventListener implements IUiEventSubscriber {

    /**
     * Weak so a finished screen can be garbage-collected even while this subscriber stays on the
     * bus; after collection, events are ignored.
     */
    private WeakReference<Listener> mUiListener;

    /**
     * Replaces any earlier listener; passing null stores a reference whose get() returns null,
     * which makes every handler drop its events.
     */
    public void setUiListener(Listener uiListener) {
        mUiListener = new WeakReference<Listener>(uiListener);
    }

    @Subscribe
    public void onCopySuspended(CopySuspendedEvent copySuspendedEvent) {
        // Each handler follows the same pattern: resolve the listener once into a local, then call
        // it only if it is still present.
        Listener listener = getListener();
        if (listener != null) {
            listener.onCopySuspended(
                    copySuspendedEvent.getBodyMessage(),
                    copySuspendedEvent.getHintMessage());
        }
    }

    @Subscribe
    public void onCopyDiversityExceededEvent(CopyDiversityExceededEvent copyDiversityExceededEvent) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onCopyDiversityExceeded(
                    copyDiversityExceededEvent.getBodyMessage(),
                    copyDiversityExceededEvent.getHintMessage());
        }
    }

    @Subscribe
    public void onActionCouldNotBePerformed(ActionCouldNotBePerformedEvent actionCouldNotBePerformedEvent) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onActionCouldNotBePerformed(
                    actionCouldNotBePerformedEvent.getBodyMessage(),
                    actionCouldNotBePerformedEvent.getHintMessage());
        }
    }

    @Subscribe
    public void onUnknownServiceError(UnknownServiceFailureEvent unknownServiceFailureEvent) {
        Listener listener = getListener();
        if (listener != null) {
            // The RequestFailedInfo is forwarded as-is and may be null if the event was built with
            // null.
            listener.onUnknownServiceError(unknownServiceFailureEvent.getRequestFailedInfo());
        }
    }

    @Subscribe
    public void onSuccessUnlink(SuccessUnlinkPositionEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            // Only the success event fills in the instrument name and action; the Position getter
            // would be null here.
            listener.onSuccessUnlinkPosition(event.getInstrumentName(), event.getAction());
        }
    }

    @Subscribe
    public void onFailedUnlink(FailureUnlinkPositionEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            // The failure event is built from a Position alone, so only that value is forwarded.
            listener.onFailedUnlinkPosition(event.getPosition());
        }
    }

    @Subscribe
    public void onRemoveEvent(RemoveFollowerEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onRemoveFollower(event.getMasterNickName(), event.getCopyActionResult());
        }
    }

    @Subscribe
    public void onUpdateEvent(UpdateFollowerEvent event) {
        Listener listener = getListener();
        // A null update type is skipped before the switch, which would otherwise throw a
        // NullPointerException; each of the three enum values maps to its own callback.
        if (listener != null && event.getUpdateType() != null) {
            switch (event.getUpdateType()) {
                case WATCH:
                    listener.onWatchFollower(event.getMasterNickName(), event.getCopyActionResult());
                    break;
                case COPY:
                    listener.onCopyFollower(event.getMasterNickName(), event.getCopyActionResult());
                    break;
                case UN_COPY:
                    listener.onUncopyFollower(event.getMasterNickName(), event.getCopyActionResult());
                    break;
            }
        }
    }

    /**
     * Returns null both when no listener was ever set and when the set one has been collected.
     */
    private Listener getListener() {
        return mUiListener != null && mUiListener.get() != null
                ? mUiListener.get() : null;
    }

    @Subscribe
    public void onFailEvent(FailCreateAccount event ){
        Listener listener = getListener();
            if (listener != null ){
                listener.onFailCreateAccount();
            }
    }

    @Subscribe
    public void onSuccessUpdateAvatarEvent(SuccessUpdateAvatarEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onSuccessUpdateAvatar();
        }

    }

    @Subscribe
    public void onFailUpdateAvatarEvent(FailureUpdateAvatarEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onFailUpdateAvatar(event.getNickname(), event.getAvatarName());
        }

    }

    @Subscribe
    public void onSuccessLeaveCommunityEvent(SuccessLeaveCommunityEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onSuccessLeaveCommunity();
        }
    }

    @Subscribe
    public void onFailLeaveCommunityEvent(FailureLeaveCommunityEvent event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onFailLeaveCommunity(event.getErrorCode());
        }
    }

    /**
     * Implemented by the UI; there is one callback per handled event, and the four follower
     * callbacks all receive the nickname and result pair from BaseFollowerEvent.
     */
    public interface Listener {

        public void onCopySuspended(String bodyMessage, String hintMessage);

        public void onCopyDiversityExceeded(String bodyMessage, String hintMessage);

        public void onActionCouldNotBePerformed(String bodyMessage, String hintMessage);

        public void onUnknownServiceError(RequestFailedInfo requestFailedInfo);

        public void onSuccessUnlinkPosition(String instrumentName, int action);

        public void onFailedUnlinkPosition(Position position);

        public void onRemoveFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult);

        public void onCopyFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult);

        public void onUncopyFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult);

        public void onWatchFollower(String masterNickName, BaseFollowerEvent.CopyActionResult copyActionResult);

        public void onFailCreateAccount();

        public void onSuccessUpdateAvatar();

        public void onFailUpdateAvatar(String nickname, String avatarName);

        public void onSuccessLeaveCommunity();

        public void onFailLeaveCommunity(String errorCode);
    }
}
