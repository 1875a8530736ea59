/*
 * Single callback for abandoning an account creation that is in progress.
 */
package com.zenredor.sirix.selfregistration;

interface DropCreatingAccountListener {
    void onDropCreatingAccount();
}
