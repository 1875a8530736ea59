/*
 * Holds the views of one social card in a RecyclerView and implements SocialCardView on top of
 * them. The constructor looks up the buttons and layouts by id. It builds the header and body
 * helpers and puts the body's copy-type switcher, amount widget and view type on the action button
 * as keyed tags. Most methods null-check the view they touch, so a layout without a given id
 * quietly skips that action. Chart drawing is handed to a BindChartTask, and the holder keeps only
 * the latest one so it can cancel it on rebind or removal.
 */
package com.zenredor.sirix.social.cardview.cardviews;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredor.sirix.R;
import com.zenredor.sirix.social.cardview.BindChartTask;
import com.zenredor.sirix.social.cardview.BodySocialCard;
import com.zenredor.sirix.social.cardview.BodySocialCardImpl;
import com.zenredor.sirix.social.cardview.HeaderSocialCard;
import com.zenredor.sirix.social.cardview.HeaderSocialCardImpl;
import com.zenredor.sirix.social.cardview.ViewType;
import com.zenredor.sirix.view.blinking.BlinkingButton;

public class SocialViewHolder extends RecyclerView.ViewHolder implements SocialCardView{
    private static final String LOG_TAG = SocialViewHolder.class.getSimpleName();
    private final LinearLayout mSocialCardHeader;
    private final Button mWatchButton;
    private final Button mCopyButton;
    private final Button mActionButton;
    private final RelativeLayout mButtonLayout;
    private final LinearLayout mWatchCopyButtonLayout;
    private HeaderSocialCard mHeader;
    private BodySocialCard mBody;
    private ViewType mViewType;
    /**
     * The most recent chart task; the holder keeps it only so it can be cancelled.
     */
    private BindChartTask mBindChartTask;
    /**
     * Set when a chart task is started, not when drawing finishes, so it can be true while the
     * chart is still loading.
     */
    private boolean mIsChartBound;
    private FrameLayout mCopyContainer;
    private LinearLayout mSelectAmountLinearLayout,mBelowMinimumAmountLinearLayout;

    public SocialViewHolder(View itemView, ViewType viewType) {
        super(itemView);
        mViewType = viewType;
        mButtonLayout = (RelativeLayout) itemView.findViewById(R.id.social_card_action_button_layout);
        mSocialCardHeader = (LinearLayout) itemView.findViewById(R.id.social_card_content);

        mWatchCopyButtonLayout = (LinearLayout) itemView.findViewById(R.id.watch_copy_layout);
        mWatchButton = (Button) itemView.findViewById(R.id.watch_button);
        mCopyButton = (Button) itemView.findViewById(R.id.copy_button);
        mActionButton = (Button) itemView.findViewById(R.id.action_button);

        // The header has to exist before the body, because the body is built with the header's
        // nickname.
        mHeader = new HeaderSocialCardImpl(itemView);
        mBody = new BodySocialCardImpl(itemView, mHeader.getNickName());

        mBelowMinimumAmountLinearLayout = (LinearLayout) itemView.findViewById(R.id.copy_type_toggle_below_minumum_amount);
        mSelectAmountLinearLayout=(LinearLayout) itemView.findViewById(R.id.copy_type_toggle_select_amount);
        mCopyContainer =(FrameLayout) itemView.findViewById(R.id.copy_container);
        // Runs last because it needs mBody and mActionButton to be assigned already.
        setActionButtonTags(viewType);
    }

    @Override
    public FrameLayout getCopyContainer() {
        return mCopyContainer;
    }

    @Override
    public LinearLayout getBelowMinimumAmountLinearLayout() {
        return mBelowMinimumAmountLinearLayout;
    }

    @Override
    public LinearLayout getSelectAmountLinearLayout() {
        return mSelectAmountLinearLayout;
    }

    /**
     * A click handler on the action button can read the switcher, the amount widget and the view
     * type back from the clicked view under these keys. setViewType later overwrites the view type
     * tag to keep it current.
     */
    private void setActionButtonTags(ViewType viewType) {

        setActionButtonTag(R.id.switcher_key, mBody.getCopyTypeSwitcher());
        setActionButtonTag(R.id.amount_key, mBody.getAmountWidget());
        setActionButtonTag(R.id.view_type_key, viewType);

    }

    @Override
    public void setCardClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }


    @Override
    public void setRootViewTag(int key, Object tag) {
        itemView.setTag(key, tag);
    }

    @Override
    public Object getRootViewTag(int key) {
        return itemView.getTag(key);
    }


    @Override
    public void hideCardHeader() {
        // findViewById returns null when the inflated layout has no such id, so each visibility
        // change checks for null first.
        if (mSocialCardHeader != null)
            mSocialCardHeader.setVisibility(View.GONE);
    }

    @Override
    public void hideAllButtons() {
        if(mButtonLayout != null)
            mButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCardHeader() {
        if (mSocialCardHeader != null)
            mSocialCardHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAllButtons() {
        if (mButtonLayout != null)
            mButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWatchCopyButtons() {
        if (mWatchCopyButtonLayout != null) {
            writeLog("Show WATCH and COPY buttons");
            mWatchCopyButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideWatchCopyButtons() {
        if (mWatchCopyButtonLayout != null) {
            writeLog("Hide WATCH and COPY buttons");
            mWatchCopyButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWatchButtonText(String text) {
        if (mWatchButton != null) {
            writeLog("Set Watch button text: " + text);
            mWatchButton.setText(text);
        }
    }

    @Override
    public void setOnWatchButtonClickListener(View.OnClickListener clickListener) {
        if (mWatchButton != null) {
            mWatchButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setOnCopyButtonClickListener(View.OnClickListener clickListener) {
        if (mCopyButton != null) {
            mCopyButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setAvatarClickListener(View.OnClickListener clickListener) {
        mHeader.setAvatarClickListener(clickListener);
    }

    @Override
    public void setWatchButtonTag(int key, Object tag) {
        setTag(mWatchButton, key, tag);
    }

    @Override
    public void setWatchButtonTag(Object tag) {
        setTag(mWatchButton, tag);
    }

    /**
     * Tags set on a missing button are dropped silently.
     */
    private void setTag(Button button, int key, Object tag) {
        if (button != null) {
            button.setTag(key, tag);
        }
    }

    private void setTag(Button button, Object tag) {
        if (button != null) {
            button.setTag(tag);
        }
    }
    @Override
    public void setCopyButtonTag(int key, Object tag) {
        setTag(mCopyButton, key, tag);
    }
    @Override
    public void setArrowDownTag(int key, Object tag) {
        getBody().setArrowDownTag(key,tag);
    }
    /**
     * Public but not part of SocialCardView, so it is reachable only through a SocialViewHolder
     * reference.
     */
    public void setAvatarTag(int key, Object tag) {
        getHeader().setAvatarTag(key, tag);
    }

    @Override
    public void setCopyButtonTag(Object tag) {
        setTag(mCopyButton, tag);
    }

    @Override
    public Object getCopyButtonTag() {
        return getTag(mCopyButton);
    }

    @Override
    public Object getWatchButtonTag(int key) {
        return getTag(mWatchButton, key);
    }

    @Override
    public Object getWatchButtonTag() {
        return getTag(mWatchButton);
    }

    /**
     * Returns null both for a missing button and for an unset tag, so callers cannot tell the two
     * apart.
     */
    private Object getTag(Button button, int key) {
        return button != null ? button.getTag(key) : null;
    }

    private Object getTag(Button button) {
        return button != null ? button.getTag() : null;
    }

    @Override
    public Object getCopyButtonTag(int key) {
        return getTag(mCopyButton, key);
    }

    @Override
    public void setOnActionButtonClickListener(View.OnClickListener clickListener) {
        if (mActionButton != null) {
            mActionButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void showActionButton() {
        if (mActionButton != null) {
            writeLog("Show Action button");
            mActionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideActionButton() {
        if (mActionButton != null) {
            writeLog("Hide Action button");
            mActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setActionButtonText(String actionButtonText) {
        if (mActionButton != null) {
            writeLog("Set Action button text: " + actionButtonText);
            mActionButton.setText(actionButtonText);
        }
    }

    @Override
    public void setActionButtonTag(int key, Object tag) {
        setTag(mActionButton, key, tag);
    }

    @Override
    public void setActionButtonTag(Object tag) {
        setTag(mActionButton, tag);
    }

    @Override
    public Object getActionButtonTag(int key) {
        return getTag(mActionButton, key);
    }

    @Override
    public Button getActionButton() {
        return mActionButton;
    }

    @Override
    public Object getActionButtonTag() {
        return getTag(mActionButton);
    }

    @Override
    public HeaderSocialCard getHeader() {
        return mHeader;
    }

    @Override
    public BodySocialCard getBody() {
        return mBody;
    }

    @Override
    public ViewType getViewType() {
        return mViewType;
    }

    /**
     * Keeps three places in step: the field, the action button's view type tag and the body. The
     * constructor sets only the first two and does not call the body.
     */
    @Override
    public void setViewType(ViewType viewType) {
        mViewType = viewType;
        setActionButtonTag(R.id.view_type_key, viewType);

        if (getBody() != null) {
            getBody().setViewType(viewType);
        }
    }

    @Override
    public View getRootView() {
        return itemView;
    }

    @Override
    public void bindChart(byte[] rawData, String chartPeriod) {
        // cancel(false) does not interrupt a running doInBackground, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so a stale result is not delivered.
        if (mBindChartTask != null && mBindChartTask.getStatus()!= AsyncTask.Status.FINISHED) {
            mBindChartTask.cancel(false);
        }
        // A new task is created every time because an AsyncTask can be executed only once.
        mBindChartTask = new BindChartTask(this, chartPeriod);
        mBindChartTask.execute(rawData);
        mIsChartBound = true;
    }

    @Override
    public void removeChart() {
        // Asks a running BindChartTask to stop, so its result is not drawn on this card.
        if (mBindChartTask != null && mBindChartTask.getStatus()!= AsyncTask.Status.FINISHED) {
            mBindChartTask.cancel(false);
        }
        // Unlike most methods here, getBody is not null-checked; it is set in the constructor.
        getBody().removeChart();
        mIsChartBound = false;
    }

    @Override
    public boolean isChartBound() {
        return mIsChartBound;
    }

    @Override
    public void startBlinkingWatchingButton() {
        // Only buttons inflated as BlinkingButton blink; plain Buttons ignore the call.
        if (mWatchButton != null && mWatchButton instanceof BlinkingButton) {
            BlinkingButton button = (BlinkingButton) mWatchButton;
            button.startBlinking();
        }
    }
    @Override
    public void startBlinkingActionButton() {
        if (mActionButton != null && mActionButton instanceof BlinkingButton) {
            BlinkingButton button = (BlinkingButton) mActionButton;
            button.startBlinking();
        }
    }

    @Override
    public void disableCopyButton(){
        if(mCopyButton!=null){
            mCopyButton.setEnabled(false);
        }
    }

    @Override
    public void enableCopyButton(){
        if(mCopyButton!=null){
            mCopyButton.setEnabled(true);
        }
    }

    @Override
    public void stopBlinkingActionButton() {
        if (mActionButton != null && mActionButton instanceof BlinkingButton) {
            BlinkingButton button = (BlinkingButton) mActionButton;
            button.stopBlinking();
        }
    }
    @Override
    public void stopBlinkingWatchButton() {
        if (mWatchButton != null && mWatchButton instanceof BlinkingButton) {
            BlinkingButton button = (BlinkingButton) mWatchButton;
            button.stopBlinking();
        }
    }

    /**
     * Passed straight to the header, which owns the pencil icon.
     */
    @Override
    public void hidePencilIcon() {
        mHeader.hidePencilIcon();
    }

    @Override
    public void showPencilIcon() {
        mHeader.showPencilIcon();
    }


    private void writeLog(String message) {
    }
}
