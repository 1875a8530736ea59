package com.zenredor.sirix.callbacks;

import android.support.annotation.Nullable;

/**
 * Allows a delegate to propagate a response or error to a further point
 * where it's implementation was requested
 *
 */
public interface ResponseCallback<T> {

    /**
     * When the operation is successfully finished this callback can be delivered to the delegate
     * with the result of the operation
     *
     * @param result an instance of the facade's response
     */
    void onSuccess(T result);

    /**
     * When the operation has failed this callback can be delivered to indicate the error
     * condition
     *
     * @param th an exception which cause the failure. This parameter may be {@code null} in some cases
     */
    void onFailed(@Nullable Throwable th);
}
