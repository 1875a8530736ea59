/*
 * Result page shown when account creation fails. It gives the base class its layout and button
 * label, and sends the button press to onGoToBrokerWebsite on the listener it is given.
 */
package com.zenredor.sirix.selfregistration;

import com.zenredor.sirix.R;

public class FailCreateAccountFragment extends BaseResultCreateAccountFragment {

    @Override
    protected int getInflatedLayoutId() {
        return R.layout.v_fail_create_account;
    }

    @Override
    protected void onActionButtonClicked(ResultCreateAccountActionButtonsListener listener) {
        listener.onGoToBrokerWebsite();
    }

    @Override
    protected String getActionButtonText() {
        return getString(R.string.go_to_broker_website);
    }
}
