/*
 * Builds a popup view for an IPopupMessage and describes how it is placed as a top-anchored
 * overlay window. show inflates the layout, fills its text, colors, icon and up to two buttons
 * from the message and its UI object, builds the window layout parameters, then hands this object
 * to ManagerSuperToast. That manager reads the view, window manager, parameters, duration and
 * auto-hide flag through the package-private getters. Button and panel clicks forward the chosen
 * IPopupAction to the OnClickListener given through setClickListener, and an upward fling asks the
 * manager to remove the view. A view tag of Boolean true blocks both the success-panel click and
 * swipe removal.
 */
package com.zenredor.sirix.widgets.supertoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredor.sirix.widgets.R;
import com.zenredor.sirix.widgets.popup.IPopupAction;
import com.zenredor.sirix.widgets.popup.IPopupMessage;
import com.zenredor.sirix.widgets.popup.PopupUiType;
import com.shamanland.fonticon.FontIconView;

public class SuperToast {

    /**
     * Source of all content. It may be null: makeContent then leaves the inflated layout as it is,
     * and getDuration falls back to SHORT.
     */
    private IPopupMessage mPopupMessage;
    /**
     * Read by getAnimation. The default FROM_TOP falls through to the library's own
     * AnimationFromTop style.
     */
    private Animations mAnimations = Animations.FROM_TOP;
    /**
     * Every click handler reads this when the click happens, so it may be set after show. While it
     * is null, clicks are dropped.
     */
    private OnClickListener mClickListener;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private View mToastView;
    private LinearLayout mPopupLayout;
    private GestureDetector mPopupGestureDetector;

    /**
     * Receives the IPopupAction bound to whichever button or panel was clicked.
     */
    interface OnClickListener {
        void onActionPerform(IPopupAction popupClickAction);
    }

    /**
     * Preset lengths. getDuration returns SHORT when the message supplies no positive duration.
     */
    public static class Duration {

        public static final int EXTRA_LONG = 4500;
        public static final int LONG = 3500;
        public static final int MEDIUM = 2750;
        public static final int SHORT = 2000;
        public static final int VERY_SHORT = 1500;
    }

    public enum Animations {

        FADE,
        FLYIN,
        SCALE,
        POPUP,
        FROM_TOP
    }

    public SuperToast(final IPopupMessage popupMessage) {
        mPopupMessage = popupMessage;
    }

    /**
     * Order matters: makeContent creates mToastView and prepareWindowManager fills the params
     * before the manager gets this object. The gesture detector is built last, because the touch
     * listener only looks it up when a touch arrives.
     */
    public void show(Context context) {
        makeContent(context);
        prepareWindowManager(context);
        ManagerSuperToast.getInstance().add(this);
        mPopupGestureDetector = new GestureDetector(context, new PopupGestureListener());
    }

    private void makeContent(Context context) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = inflater.inflate(R.layout.popup_dialog, null);

        if (mPopupMessage != null) {
            initBackground(mToastView);
            initBodyTextMessage(mToastView);
            initHintTextMessage(mToastView);
            initIconContainer(mToastView);
            initActionContainer(mToastView, mPopupMessage);
            obtainActions(mPopupMessage);
        }
        // Returning false lets the view continue its normal click handling after the detector has
        // seen the event, so flings and panel clicks both work.
        mToastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Also stores the container in mPopupLayout, which setClickListenerToPopupLayout needs for
     * success messages. That is why this step must run before obtainActions.
     */
    private void initBackground(View toastView) {
        mPopupLayout = (LinearLayout) toastView.findViewById(R.id.popup_message_container);
        mPopupLayout.setBackgroundColor(mPopupMessage.getMessageUI().getBodyBackgroundColor());
    }

    private void initBodyTextMessage(View toastView) {
        TextView messageText = (TextView) toastView.findViewById(R.id.popup_message_body_message_text);
        // A null body hides the text view so it takes no space. The hint below follows the same
        // pattern.
        if (mPopupMessage.getBodyMessage() != null) {
            messageText.setText(mPopupMessage.getBodyMessage());
            messageText.setTextColor(mPopupMessage.getMessageUI().getMessageTextColor());
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    private void initHintTextMessage(View toastView) {
        TextView advice = (TextView) toastView.findViewById(R.id.popup_message_hint_message_text);
        if (mPopupMessage.getHintMessage() != null) {
            advice.setText(mPopupMessage.getHintMessage());
            advice.setTextColor(mPopupMessage.getMessageUI().getHintTextColor());
        } else {
            advice.setVisibility(View.GONE);
        }
    }

    private void initIconContainer(View toastView) {
        RelativeLayout iconContainer = (RelativeLayout) toastView.findViewById(R.id.popup_message_icon_container);
        iconContainer.setBackground(mPopupMessage.getMessageUI().getIconBackgroundDrawable());

        FontIconView iconView = (FontIconView) toastView.findViewById(R.id.popup_message_icon);
        iconView.setText(mPopupMessage.getMessageUI().getFontIconStringId());
        iconView.setTextColor(mPopupMessage.getMessageUI().getFontIconColor());
    }

    private void initActionContainer(View toastView, IPopupMessage popupMessage) {
        LinearLayout actionContainer = (LinearLayout) toastView.findViewById(R.id.popup_message_action_container);

        // Buttons are hidden for SUCCESS messages, which react to a click on the whole panel
        // instead, and for messages whose actions array is null.
        if (isSuccessMessage(popupMessage) || isMessageWithoutTryAgainButton(popupMessage)) {
            actionContainer.setVisibility(View.GONE);
        } else {
            actionContainer.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSuccessMessage(IPopupMessage popupMessage) {
        return popupMessage != null && popupMessage.getUiType() == PopupUiType.SUCCESS;
    }

    private boolean isMessageWithoutTryAgainButton(IPopupMessage popupMessage) {
        return popupMessage != null && popupMessage.getActions() == null;
    }

    /**
     * Action 0 drives the main button, or the panel click for SUCCESS messages. Action 1 goes to
     * the deposit button when the margin is insufficient, otherwise to the left button if that is
     * enabled, so at most one of the two is filled.
     */
    private void obtainActions(IPopupMessage popupMessage) {
        final IPopupAction popupClickAction = getPopupAction(popupMessage, 0);
        if (isSuccessMessage(popupMessage)) {
            setClickListenerToPopupLayout(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object popupWindowTag = mToastView.getTag();
                    // Only a Boolean true tag blocks the panel action. Any other tag, including
                    // null, lets it through.
                    boolean removeOnClick = (popupWindowTag instanceof Boolean && (boolean) popupWindowTag);
                    if (!removeOnClick && mClickListener != null && popupClickAction != null) {
                        mClickListener.onActionPerform(popupClickAction);
                    }
                }
            });
        } else {
            if (popupMessage.isInsufficientMargin()) {
                initDepositButton(
                        mToastView,
                        getPopupAction(popupMessage, 1),
                        popupMessage);
            } else {
                if (popupMessage.isLeftButtonEnabled()) {
                    initLeftButton(
                            mToastView,
                            getPopupAction(popupMessage, 1),
                            popupMessage);
                }
            }
            initActionButton(mToastView, popupClickAction);
        }
    }

    /**
     * Returns null instead of indexing past the end. With an actions array of length 1, index 1
     * yields null, and the left or deposit button is then left untouched.
     */
    private IPopupAction getPopupAction(IPopupMessage popupMessage, int buttonIndex) {
        IPopupAction popupClickAction = null;
        if (popupMessage == null || mPopupMessage.getActions() == null ||
            mPopupMessage.getActions().length <= buttonIndex) {
            return popupClickAction;
        } else {
            return mPopupMessage.getActions()[buttonIndex];
        }
    }

    private void initLeftButton(View toastView,
                                final IPopupAction popupAction,
                                IPopupMessage popupMessage) {
        // The left button becomes visible only when there is an action for it.
        if (popupAction != null) {
            final LinearLayout leftButton = (LinearLayout) toastView
                    .findViewById(R.id.popup_message_left_button);
            leftButton.setVisibility(View.VISIBLE);
            TextView leftButtonText = (TextView) toastView.findViewById(R.id.popup_message_left_button_text);
            leftButtonText.setText(popupAction.getActionName());
            leftButtonText.setTextColor(mPopupMessage.getMessageUI().getButtonTextColor());
            leftButton.setBackground(mPopupMessage.getMessageUI().getDepositButtonBackgrounds()[0]);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onActionPerform(popupAction);
                    }
                }
            });
        }
    }

    private void initDepositButton(final View toastView,
                                   final IPopupAction popupAction,
                                   IPopupMessage popupMessage) {
        if (popupAction != null) {
            final LinearLayout depositButton = (LinearLayout) toastView
                    .findViewById(R.id.popup_message_deposit_button);
            // Registered before the button is made visible, so the first layout pass is caught. It
            // copies the deposit button's width onto the main action button so both match; for
            // example, a deposit button 240 pixels wide makes the action button 240 wide.
            depositButton
                    .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int depositBtnWidth = Math.abs(left - right);
                            // Removed on the first call so later layouts do not keep resizing the
                            // action button.
                            depositButton.removeOnLayoutChangeListener(this);
                            FrameLayout actionButton = (FrameLayout) toastView.findViewById(R.id.popup_message_action_button);
                            // A zero width means the button has no measured size yet, so the
                            // action button keeps its layout width.
                            if (depositBtnWidth != 0) {
                                ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
                                layoutParams.width = depositBtnWidth;
                                actionButton.requestLayout();
                            }
                        }
                    });
            depositButton.setVisibility(View.VISIBLE);
            TextView depositButtonText = (TextView) toastView.findViewById(R.id.popup_message_deposit_button_text);
            depositButtonText.setText(popupAction.getActionName());
            depositButtonText.setTextColor(mPopupMessage.getMessageUI().getButtonTextColor());
            // Uses the first deposit background, the same one the left button gets.
            depositButton.setBackground(mPopupMessage.getMessageUI().getDepositButtonBackgrounds()[0]);
            depositButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onActionPerform(popupAction);
                    }
                }
            });
            ImageView depositImage = (ImageView) toastView.findViewById(R.id.popup_message_deposit_button_image);
            depositImage.setImageResource(popupMessage.getMessageUI().getDepositIconResource());
        }
    }

    private void initActionButton(View toastView, final IPopupAction popupAction) {
        FrameLayout actionButton = (FrameLayout) toastView.findViewById(R.id.popup_message_action_button);
        // Without action 0, the button keeps the layout's defaults and gets no click handler.
        if (popupAction != null) {
            TextView actionButtonTextView = (TextView) toastView.findViewById(R.id.popup_message_action_button_text);
            actionButtonTextView.setText(popupAction.getActionName());
            actionButtonTextView.setTextColor(mPopupMessage.getMessageUI().getButtonTextColor());
            actionButton.setBackground(mPopupMessage.getMessageUI().getButtonBackgrounds()[0]);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onActionPerform(popupAction);
                    }
                }
            });
        }
    }

    private void setClickListenerToPopupLayout(View.OnClickListener clickListener) {
        if (mPopupLayout != null) {
            mPopupLayout.setOnClickListener(clickListener);
        }
    }

    private void prepareWindowManager(Context context) {
        // The application context is used so the window manager does not depend on the calling
        // component's context.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not focusable, so key input stays with the window underneath. The screen is kept on
        // while the popup is attached.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerParams.windowAnimations = getAnimation();
        // A system alert window is drawn above other applications' windows. Android requires the
        // overlay permission for this window type.
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Full width, content height, centred at the top, so x and y of zero place it flush with
        // the top edge.
        mWindowManagerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mWindowManagerParams.x = 0;
        mWindowManagerParams.y = 0;
    }

    /**
     * Maps the enum to a window animation style. FROM_TOP, and any value not listed, uses
     * AnimationFromTop.
     */
    private int getAnimation() {
        if (mAnimations == Animations.FLYIN) {
            return android.R.style.Animation_Translucent;
        } else if (mAnimations == Animations.SCALE) {
            return android.R.style.Animation_Dialog;
        } else if (mAnimations == Animations.POPUP) {
            return android.R.style.Animation_InputMethod;
        } else if (mAnimations == Animations.FADE) {
            return android.R.style.Animation_Toast;
        } else {
            return R.style.AnimationFromTop;
        }
    }

    /**
     * A null message or a zero or negative duration falls back to SHORT. For example, 0 gives 2000
     * while 3000 stays 3000.
     */
    long getDuration() {
        if (mPopupMessage == null || mPopupMessage.getDuration() <= 0) {
            return Duration.SHORT;
        } else {
            return mPopupMessage.getDuration();
        }
    }

    /**
     * Unlike getDuration, this reads the message directly, so it requires a non-null message.
     */
    boolean isAutoHide() {
        return mPopupMessage.isAutoHide();
    }

    /**
     * isShown is true only while the view and all its ancestors are visible and attached to a
     * window. It therefore turns false once the view is removed.
     */
    boolean isShowing() {
        return mToastView != null && mToastView.isShown();
    }

    WindowManager getWindowManager() {
        return mWindowManager;
    }

    View getView() {
        return mToastView;
    }

    WindowManager.LayoutParams getWindowManagerParams() {
        return mWindowManagerParams;
    }

    /**
     * Joins the body and hint text with a single space between them.
     */
    String getPopupMessage() {
        return mPopupMessage.getBodyMessage() + " " + mPopupMessage.getHintMessage();
    }

    void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public IPopupMessage getIPopupMessage() {
        return mPopupMessage;
    }

    private class PopupGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            // Upward fling dismisses the toast
            double angle = Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
            if (angle > 45 && angle <= 135) {
                Object popupWindowTag = mToastView.getTag();
                // The inverse of the panel-click rule: a Boolean true tag keeps the toast on
                // screen.
                boolean removeOnSwipe = !(popupWindowTag instanceof Boolean && (boolean) popupWindowTag);
                if (removeOnSwipe) {
                    ManagerSuperToast.getInstance().removeView(mWindowManager, mToastView, SuperToast.this);
                }
                // An upward fling counts as handled even when the tag blocked removal.
                result = true;
            }
            return result;
        }
    }
}
