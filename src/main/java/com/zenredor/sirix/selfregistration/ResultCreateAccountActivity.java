package com.zenredor.sirix.selfregistration;

import android.content.Intent;
import android.os.Bundle;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseContainerNoToolbarActivity;
import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.deposit.WebBrowserActivity;

import veldedor.eventbus.EventBus;

/**
 * Send message to open 'Account has been created' screen
 **/
public class ResultCreateAccountActivity extends BaseContainerNoToolbarActivity implements ResultCreateAccountActionButtonsListener {
    private final static String LOG_TAG = ResultCreateAccountActivity.class.getSimpleName();


    @Override
    public int getEventDispatcherXmlId() {
        return R.xml.aed_result_create_account;
    }

    /**
     * The window background is set before super.onCreate, so it is already in place while the base
     * activity builds its content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set window background
        getWindow().setBackgroundDrawableResource(R.drawable.bg_login);

        // The first nested Bundle in the extras carries an int under "data", and that int is
        // posted as an event. If it is missing or zero, nothing is sent.
        super.onCreate(savedInstanceState);

        // extract data from bundle sent by sender

        Bundle bundle = getBundleFromExtras();

        // extract event id from bundle (if it exits)
        int evId = getEventId(bundle);

        // send if id is non-zero
        if (evId != 0) EventBus.send(getContext(), evId);

    }

    /**
     * Returns the first extra that is a Bundle, whatever its key; keySet order decides which one
     * wins if there are several. Returns null if no extra is a Bundle.
     */
    private Bundle getBundleFromExtras() {
        Intent intent = getIntent();


        // check if extra data  exits
        if (intent.getExtras() != null) {
            // extract bundle from extras

            Bundle extras = intent.getExtras();

            String[] keys = new String[extras.keySet().size()];
            extras.keySet().toArray(keys);

            for (String key : keys) {
                Bundle b = extras.getBundle(key);
                if (b != null) {
                    return b;
                }
            }
        }

        // return null bundle
        return null;
    }

    /**
     * Returns 0 when there is no bundle or no "data" key, and 0 means "send nothing".
     */
    private int getEventId(Bundle bundle) {
        int eventId = 0;

        if (bundle != null) {
            String[] keys = new String[bundle.keySet().size()];
            bundle.keySet().toArray(keys);

            for (String key : keys) {
                if (key.equals("data")) {
                    eventId = bundle.getInt(key);
                    break;
                }
            }
        }

        return eventId;
    }


    // overrides the super clear back stack, so the back stack is kept
    @Override
    protected void clearActivityBackStack() {

    }

    //ResultCreateAccountActionButtonsListener impl

    @Override
    public void onGoToBrokerWebsite() {
        // The brand deposit link opens in WebBrowserActivity, and this screen then closes.
        startActivity(
                WebBrowserActivity.getStartIntent(this, getString(R.string.registration), Brand.DEPOSIT_LINK, Brand.OPEN_DEPOSIT_IN_BROWSER));
        finish();
    }

    @Override
    public void onDeposit() {
        finish();
    }

    @Override
    public void onExploreApp() {
        finish();
    }

    @Override
    public void onStartPracticing() {
        setOkResult(R.id.ev_start_practising);
        finish();
    }


    private void setOkResult(int resultId) {
        Bundle msg = new Bundle();
        Intent i = EventBus.prepare(null, resultId, msg);
        setResult(RESULT_OK, i);
    }
}
