/*
 * Callback for a result of type E; it also inherits the failure callback.
 */
package com.zenredor.sirix.model.backend.data;

public interface OnSuccessListener<E> extends OnFailureListener {

    void onSuccess(E result);
}
