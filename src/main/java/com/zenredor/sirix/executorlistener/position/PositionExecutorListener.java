/*
 * Base class for position request listeners: getString formats an app resource string through the
 * global context, so subclasses need no Context of their own.
 */
package com.zenredor.sirix.executorlistener.position;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;

import veldedor.core.Global;

public abstract class PositionExecutorListener<T extends OrderExecutionResult> implements OnSuccessExtendedListener<T> {

    public final String getString(int resId, Object... formatArgs) {
        return Global.getContext().getResources().getString(resId, formatArgs);
    }

}
