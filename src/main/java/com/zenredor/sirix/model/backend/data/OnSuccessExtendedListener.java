/*
 * Success listener that is also told about a silent relogin.
 */
package com.zenredor.sirix.model.backend.data;

public interface OnSuccessExtendedListener<E> extends OnSuccessListener<E> {

    void onSilentRelogin();
}
