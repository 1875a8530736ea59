/*
 * Base for fragments showing the account balance summary. A lazily created view model pulls
 * summaries from the shared provider; updates start in onResume and stop in onPause, so they run
 * only while the fragment is resumed. Provider results go to the subclass's success or failure
 * callback.
 */
package com.zenredor.sirix.balance;

import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.BalanceSummary;
import com.zenredor.sirix.model.frontend.providers.IDataProvider;
import com.zenredor.sirix.model.frontend.viewmodels.BalanceViewModel;
import com.zenredor.sirix.utils.AppSingletons;

public abstract class AbstractBalanceFragment extends BaseFragment {

    private BalanceViewModel mModel;

    /**
     * Callbacks
     */
    public abstract void onGetAccountSummarySuccess(BalanceSummary model);

    public abstract void onGetAccountSummaryFailed();

    @Override
    public void onResume() {
        super.onResume();
        getViewModel().startDataUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        getViewModel().stopDataUpdate();
    }

    /**
     * Built on first use, then reused for the fragment's lifetime; provider failure details are
     * dropped and only the failure callback is invoked.
     */
    protected BalanceViewModel getViewModel() {
        if (mModel == null) {
            mModel = new BalanceViewModel(AppSingletons.getBalanceSummaryProvider(), new IDataProvider.OnNewDataListener<BalanceSummary>() {
                @Override
                public void onNewData(BalanceSummary data) {
                    onGetAccountSummarySuccess(data);
                }

                @Override
                public void onFailed(RequestFailedInfo info) {
                    onGetAccountSummaryFailed();
                }
            });
        }
        return mModel;
    }
}
