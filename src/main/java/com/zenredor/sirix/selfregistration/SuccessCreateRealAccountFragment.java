/*
 * Result page for a created real account. It gives the base class its layout, a start-practicing
 * button and its action. Once the view exists, it writes the saved login into the real account
 * line.
 */
package com.zenredor.sirix.selfregistration;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

/**
 * This fragment should be displayed only in case 'SUCCESS' for a real account
 */
public class SuccessCreateRealAccountFragment extends BaseResultCreateAccountFragment {

    @Override
    protected int getInflatedLayoutId() {
        return R.layout.v_real_create_account;
    }

    @Override
    protected void onActionButtonClicked(ResultCreateAccountActionButtonsListener listener) {
        listener.onStartPracticing();
    }

    @Override
    protected String getActionButtonText() {
        return getString(R.string.start_practicing);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has finished its own view setup, so the account line is filled
        // in last.
        highLightLogin(view);
    }

    private void highLightLogin(View view) {
        // The login comes from credentials restored from preferences, not from the registration
        // call.
        Credentials user = Credentials.restore(PreferenceUtils.getPreferences());
        String login = user.getLogin();
        // With no saved login, the line keeps the text from the layout; otherwise the login is
        // formatted by boldAndColorText.
        if (login != null) {
            TextView yourAccountTextView = (TextView) view.findViewById(R.id.real_account);
            yourAccountTextView.setText(boldAndColorText(R.string.your_account_number_is, login));
        }
    }
}
