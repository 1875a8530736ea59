package com.zenredor.sirix.login;

/**
 * Callback for a fragment that reacts when the network comes back.
 */
interface ChangeNetworkListener {
    void onNetworkUp();
}
