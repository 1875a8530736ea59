/*
 * A card contract for the social list that lets callers drive a card without knowing its layout.
 * They show or hide button groups, set click listeners, and reach the header and body parts. They
 * also start or stop a chart drawn from raw bytes. Buttons and the root view carry tags, either
 * under an int key or unkeyed, so click handlers can read data back from the view they receive.
 */
package com.zenredor.sirix.social.cardview.cardviews;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenredor.sirix.social.cardview.BodySocialCard;
import com.zenredor.sirix.social.cardview.HeaderSocialCard;
import com.zenredor.sirix.social.cardview.ViewType;

public interface SocialCardView {

    void showWatchCopyButtons();

    void hideWatchCopyButtons();

    void setWatchButtonText(String text);

    void setOnWatchButtonClickListener(View.OnClickListener clickListener);

    void setOnCopyButtonClickListener(View.OnClickListener clickListener);

    void setAvatarClickListener(View.OnClickListener clickListener);

    /**
     * The keyed and unkeyed versions are separate slots on the same view, so a value set by one is
     * not returned by the other.
     */
    void setWatchButtonTag(int key, Object tag);

    void setWatchButtonTag(Object tag);

    void setCopyButtonTag(int key, Object tag);

    void setCopyButtonTag(Object tag);


    Object getCopyButtonTag();

    Object getWatchButtonTag(int key);


    Object getWatchButtonTag();

    Object getCopyButtonTag(int key);

    void setOnActionButtonClickListener(View.OnClickListener clickListener);

    void showActionButton();

    void hideActionButton();

    void setActionButtonText(String actionButtonText);

    void setActionButtonTag(int key, Object tag);

    void setActionButtonTag(Object tag);

    Object getActionButtonTag(int key);

    Button getActionButton();

    void setRootViewTag(int key, Object tag);


    Object getActionButtonTag();

    HeaderSocialCard getHeader();

    BodySocialCard getBody();

    ViewType getViewType();

    void setViewType(ViewType viewType);

    View getRootView();

    Object getRootViewTag(int key);

    /**
     * Starts drawing a chart for the given period from raw bytes. isChartBound reports whether
     * this was called more recently than removeChart.
     */
    void bindChart(byte[] rawData, String chartPeriod);

    void removeChart();

    boolean isChartBound();

    void setCardClickListener(View.OnClickListener clickListener);

    /**
     * Toggles whether the copy button can be pressed, without changing its visibility.
     */
    void disableCopyButton();

    void enableCopyButton();

    void hidePencilIcon();

    void showPencilIcon();

    void hideCardHeader();

    void hideAllButtons();

    void showCardHeader();

    void showAllButtons();

    void setArrowDownTag(int key, Object tag);

    /**
     * Blinking has an effect only on cards whose buttons support it.
     */
    void startBlinkingActionButton();

    void stopBlinkingActionButton();

    void startBlinkingWatchingButton();

    void stopBlinkingWatchButton();

    FrameLayout getCopyContainer();

    LinearLayout getBelowMinimumAmountLinearLayout();

    LinearLayout getSelectAmountLinearLayout();
}
