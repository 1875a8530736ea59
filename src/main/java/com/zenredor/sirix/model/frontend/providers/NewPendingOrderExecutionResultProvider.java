/*
 * Collects the order execution results carried by each NewPendingOrderExecutionResultEvent and
 * serves them to listeners as an indexed list.
 */
package com.zenredor.sirix.model.frontend.providers;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.uievents.NewPendingOrderExecutionResultEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Indexed;

public class NewPendingOrderExecutionResultProvider extends BaseContinuousListProvider<OrderExecutionResult> {

    /**
     * Filled only by the event handler; nothing in this class removes entries.
     */
    private final List<OrderExecutionResult> mOrderExecutionResults = new ArrayList<>();

    public NewPendingOrderExecutionResultProvider(IDataLoadService loadService) {
        super(loadService);
    }

    @Subscribe
    public void onNewPendingOrderExecutionResultEvent(NewPendingOrderExecutionResultEvent event) {
        // Entries are added with no check for duplicates, so a result sent twice appears twice.
        // notifyAllData runs after every event.
        mOrderExecutionResults.addAll(event.orderExecutionResults);
        notifyAllData();
    }

    @Override
    public Indexed<OrderExecutionResult> copyAllData() {
        return new ArrayListExt<>(mOrderExecutionResults);
    }

    @Override
    public boolean hasData() {
        // True once any event has delivered at least one result.
        return mOrderExecutionResults.size() > 0;
    }

}
