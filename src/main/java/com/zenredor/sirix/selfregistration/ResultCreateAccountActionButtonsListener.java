/*
 * Four actions a result page's button can trigger; each result fragment forwards its press to one
 * of them.
 */
package com.zenredor.sirix.selfregistration;

interface ResultCreateAccountActionButtonsListener {
    void onDeposit();

    void onExploreApp();

    void onStartPracticing();

    void onGoToBrokerWebsite();
}
