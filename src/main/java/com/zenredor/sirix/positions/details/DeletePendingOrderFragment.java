/*
 * Confirms deletion of a pending order. The base pending-order fragment drives the screen, and
 * this class supplies the delete layout and a delete view holder. The done action hands the order
 * to the delete executor and closes the screen right away, so the result is handled by
 * DeletePendingOrderExecutorListener rather than by this fragment.
 */
package com.zenredor.sirix.positions.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.analytics.SirixAnalytics;
import com.zenredor.sirix.executorlistener.pendingorder.DeletePendingOrderExecutorListener;
import com.zenredor.sirix.executorlistener.pendingorder.PendingOrderExecutorListener;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.positions.details.view.DeletePendingOrderViewHolder;
import com.zenredor.sirix.positions.details.view.EditOrderViewHolder;
import com.zenredor.sirix.utils.AppSingletons;

public class DeletePendingOrderFragment extends BasePendingFragment {

    public static final String SCREEN_NAME = "Delete Pending";

    protected PendingOrderExecutorListener<OrderExecutionResult> getUpdatePendingOrderExecutorListener() {
        // Built fresh on each call around this fragment and the current mPendingOrder.
        return new DeletePendingOrderExecutorListener<>(this, mPendingOrder);
    }

    @Override
    protected int getScrolledLayout() {
        return R.layout.f_pending_order_delete;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setConfirmTextBottomMargin(view);
    }

    @Override
    protected EditOrderViewHolder getEditOrderViewHolder(View view) {
        return new DeletePendingOrderViewHolder();
    }

    @Override
    protected void onDoneClicked() {
        // The deletion is dispatched without waiting, and the activity closes immediately after.
        AppSingletons.getDeletePendingOrderExecutor().execute(mPendingOrder, getUpdatePendingOrderExecutorListener());
        getActivity().finish();
    }

    @Override
    protected void handleOnResultOk() {
        // Nothing to do: the activity is already finished in onDoneClicked.
    }

    /**
     * In portrait the message's bottom margin is a tenth of the screen height, so a screen 1920 px
     * tall gives 192 px; in landscape it uses the space_normal dimension. The cast requires the
     * message to sit inside a LinearLayout, and requestLayout applies the new margin.
     */
    private void setConfirmTextBottomMargin(View view) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;

        TextView textView = (TextView)view.findViewById(R.id.delete_pending_message);
        textView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            textViewLayoutParams.bottomMargin = heightPixels/10;
        } else {
            textViewLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.space_normal);
        }

        textView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set for analytics after the base resume runs.
        SirixAnalytics.setScreenName(SCREEN_NAME);
    }
}
