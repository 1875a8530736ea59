package com.zenredor.sirix.callbacks;

import android.support.annotation.Nullable;

/**
 * Allows a delegate to propagate a response or error to a further point
 * where it's implementation was requested.
 * Used when the response does not contain any useful data except the result code of the operation.
 *
 */
public interface EmptyResponseCallback {

    /**
     * When the operation is successfully finished this callback can be delivered to the delegate
     * to indicate that the any data fetching or other remote operation was performed successfully.
     */
    void onSuccess();

    /**
     * When the operation has failed this callback can be delivered to indicate the error
     * condition
     *
     * @param th an exception which cause the failure. This parameter may be {@code null} in some cases
     */
    void onFailed(@Nullable Throwable th);
}
