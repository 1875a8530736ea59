/*
 * Collects the order execution results from every TradingDataEvent into one growing list and
 * serves that list to listeners as a list provider.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.uievents.TradingDataEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;

public class NewOrderExecutionResultProvider extends BaseContinuousListProvider<OrderExecutionResult> {

    private final List<OrderExecutionResult> mOrderExecutionResults = new ArrayList<>();

    public NewOrderExecutionResultProvider(IDataLoadService loadService) {
        super(loadService);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onTradingDataEvent(TradingDataEvent event) {
        // Results from each event are added after the earlier ones. Listeners are notified even
        // when the event added nothing.
        mOrderExecutionResults.addAll(event.orderExecutionResults);
        notifyAllData();
    }

    @Override
    public Indexed<OrderExecutionResult> copyAllData() {
        // Returns a new ArrayListExt built from the list, rather than the list itself.
        return new ArrayListExt<>(mOrderExecutionResults);
    }

    @Override
    public boolean hasData() {
        return mOrderExecutionResults.size() > 0;
    }
}
