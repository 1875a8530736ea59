/*
 * Second step of account sign-up: collects first name, last name and phone number, shows a
 * country's flag and dialing code, and submits everything to a procedure manager. Country details
 * arrive two ways: a cursor loader started in onCreate supplies the first country row, and
 * onResume takes the host activity's country when it is non-null. Whichever of these runs later
 * leaves its values in the fields and views. Submitting by the button or the keyboard's done
 * action passes through mCreateAccountViewListener into onCreateAccount, which merges form input
 * with the email and password held in SharedData.
 */
package com.zenredor.sirix.selfregistration;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.rawdata.Country;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.selfregistration.view.CreateAccountView;
import com.zenredor.sirix.selfregistration.view.CreateAccountViewListener;
import com.zenredor.sirix.v2.Shared.SharedData;

public class CreateAccountSecondPageFragment extends Fragment implements CreateAccountViewListener, CreateAccountView,
        LoaderManager.LoaderCallbacks<Cursor> {
    private final static String LOG_TAG = CreateAccountSecondPageFragment.class.getSimpleName();
    /**
     * Stays null here, so getCreateAccountProcedureManager supplies a new
     * CreateAccountProcedureManagerImpl each time it is called.
     */
    private CreateAccountProcedureManager mCreateAccountProcedureManager;

    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mPhoneNumberEditText;

    /**
     * Country short name from the last country update; it is both the flag-lookup key and the area
     * code sent with the registration.
     */
    private String mPhoneAreaCode;
    /**
     * Raw dialing code as submitted; the view shows it wrapped, for example "(+44)".
     */
    private String mPhoneCountryCode;
    private String mCountryName;

    /**
     * Target of submit requests only; it is set to this fragment in init and can be replaced
     * through setAccountViewListener.
     */
    private CreateAccountViewListener mCreateAccountViewListener;
    /**
     * Host activity when it implements CreateAccountActionListener, otherwise null; cleared in
     * onDetach so nothing calls a detached host.
     */
    private CreateAccountActionListener mAccountActionListener;
    /**
     * Handed to the procedure manager with each submission.
     */
    private View mLoadingView;

    private TextView mCountryNameTextView;
    private ImageView mCountryFlag;
    private TextView mPhoneCountryCodeTextView;

    /////////////////////
    // loader section  //
    /////////////////////

    private static final int LOADER_ID = 0;

    /**
     * Registers this fragment as callbacks for the single country loader, with id LOADER_ID and no
     * arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader section started here
        getLoaderManager().initLoader(LOADER_ID, null, this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only one loader will be initialized in this fragment
        return ContentFacade.getCountriesContentFacade().getCountries(getActivity());
    }

    /**
     * Only the first row is read; an empty cursor makes moveToFirst return false, so the current
     * country stays unchanged.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // We want only first country
        if (data.moveToFirst()) {
            String countryName = ContentFacade.getCountriesContentFacade().getCountryName(data);
            String phoneAreaCode = ContentFacade.getCountriesContentFacade().getPhoneAreaCode(data);
            String phoneCountryCode = ContentFacade.getCountriesContentFacade().getPhoneCountryCode(data);
            updateCountryDetails(countryName, phoneAreaCode, phoneCountryCode);
        }
    }

    /**
     * Nothing to release, because the country values were already copied into fields and views.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /////////////////////
    //  layout section //
    /////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.f_create_account_second_page_form, container, false);
        init(mainView);
        return mainView;
    }

    private void init(View mainView) {
        CommonUtils.setupUI(mainView, getActivity());
        // Default submit target; setAccountViewListener can send submit elsewhere.
        mCreateAccountViewListener = this;

        // set loading
        mLoadingView = mainView.findViewById(R.id.loading);

        mCountryFlag = (ImageView) mainView.findViewById(R.id.flag);
        mCountryNameTextView = (TextView) mainView.findViewById(R.id.country_name);
        mPhoneCountryCodeTextView = (TextView) mainView.findViewById(R.id.country_telephone_code);

        // set first name
        mFirstNameEditText = (EditText) mainView.findViewById(R.id.first_name);
        // set last name
        mLastNameEditText = (EditText) mainView.findViewById(R.id.last_name);
        // set phone number
        mPhoneNumberEditText = (EditText) mainView.findViewById(R.id.phone_number);

        // set "create account" button
        Button createAccountButton = (Button) mainView.findViewById(R.id.action_button);
        createAccountButton.setText(getActivity().getString(R.string.create_account));
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount();
            }
        });
        mPhoneNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits and returns true to consume the event; other
                // actions return false so the editor handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtils.hideSoftKeyboard(getActivity(), mPhoneNumberEditText);
                    createAccount();
                    return true;
                }
                return false;
            }
        });
        // set listener for choose country
        View clickableView = mainView.findViewById(R.id.clickable);
        // Tapping the country row calls this fragment's onChooseCountry, which asks the host to
        // pick a country; onResume later reads the host's country.
        clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseCountry();
            }
        });
    }

    /**
     * Submit does nothing if the view listener was set to null.
     */
    private void createAccount() {
        if (mCreateAccountViewListener != null) {
            mCreateAccountViewListener.onCreateAccount();
        }
    }

    /////////////////////////////////////////////
    ////// Self Reg and activity communication //
    /////////////////////////////////////////////

    /**
     * Keeps the parent activity as action listener.
     *
     * @param activity this is the parent activity should implement {@link CreateAccountActionListener}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is kept only when the host implements CreateAccountActionListener;
        // otherwise it stays null, choose-country taps do nothing, and null is passed to the
        // procedure manager.
        if (getActivity() instanceof CreateAccountActionListener) {
            mAccountActionListener = (CreateAccountActionListener) activity;
        }
    }


    protected CreateAccountActionListener getAccountActionListener() {
        return mAccountActionListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAccountActionListener = null;
    }


    /**
     * A null country from the host is ignored, so the loader's country or an earlier choice stays
     * on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Check if our parent activity is Country listener
        if (getActivity() instanceof CountryListener) {
            // get Country
            Country country = ((CountryListener) getActivity()).getCountry();
            // update country (it may be null)
            updateCountryDetails(country);
        }
    }

    /**
     * Update country using {@link Country}
     *
     * @param country country to be used to update
     */
    private void updateCountryDetails(Country country) {
        if (country != null) {
            String countryName = country.getName();
            // The short name is used as the area code, so it drives the flag lookup in
            // setPhoneAreaCode.
            String phoneAreaCode = country.getShortName();
            String phoneCountryCode = country.getTelephoneCode();
            updateCountryDetails(countryName, phoneAreaCode, phoneCountryCode);
        }
    }

    /**
     * Update country using Strings
     *
     * @param countryName     Country name
     * @param phoneAreaCode   Area code for country
     * @param phoneCountryCode Phone code for country
     */
    private void updateCountryDetails(String countryName, String phoneAreaCode, String phoneCountryCode) {
        // Each setter stores its value and refreshes its view, so the views looked up in init must
        // already exist.
        setCountryName(countryName);
        setPhoneAreaCode(phoneAreaCode);
        setPhoneCountryCode(phoneCountryCode);
    }

    ///////////////////////////////////
    //        Procedure handling  ////
    ///////////////////////////////////

    protected CreateAccountProcedureManager getCreateAccountProcedureManager() {
        // Because new never yields null, this never returns null.
        return (mCreateAccountProcedureManager == null) ? new CreateAccountProcedureManagerImpl()
                : mCreateAccountProcedureManager;

    }

    //////////////////////////////////////
    // CreateAccountViewListener
    /////////////////////////////////////

    @Override
    public void onCreateAccount() {


        // Form text is read when the user submits. Phone codes come from the last country update,
        // email and password come from the SharedData singleton, and the account type is fixed to
        // LIVE.
        if (getCreateAccountProcedureManager() != null) {
            getCreateAccountProcedureManager().createAccount(getFirstName(),
                    getLastName(),
                    getPhoneAreaCode(),
                    getPhoneCountryCode(),
                    getPhoneLocalNumber(),
                    getEmail(),
                    getPassword(),
                    getAccountType(),
                    getAccountActionListener(),
                    mLoadingView);
        }
    }

    @Override
    public void onChooseCountry() {
        // Does nothing when the host is not a CreateAccountActionListener or the fragment has been
        // detached.
        if (mAccountActionListener != null) {
            mAccountActionListener.onChooseCountry();
        }

    }

    ///////////////////////////////////////////
    ////// Debug
    ///////////////////////////////////////////

    private static void writeLog(String msg) {
    }


    /**
     * Returns an empty string for an empty field; no trimming is done, so typed spaces are
     * submitted as they are.
     */
    private String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

    //////////////////////////////////////////////
    ////// CreateAccountView
    //////////////////////////////////////////////
    @Override
    public String getFirstName() {
        return getEditTextString(mFirstNameEditText);
    }

    @Override
    public String getLastName() {
        return getEditTextString(mLastNameEditText);
    }

    @Override
    public String getPhoneAreaCode() {
        return mPhoneAreaCode;
    }

    @Override
    public String getPhoneCountryCode() {
        return mPhoneCountryCode;
    }

    @Override
    public String getPhoneLocalNumber() {
        return getEditTextString(mPhoneNumberEditText);
    }

    @Override
    public String getEmail() {
        // Read from the shared singleton each time it is called, not from this form.
        return SharedData.getInstance().getEmail();
    }

    @Override
    public String getPassword() {
        return SharedData.getInstance().getPassword();
    }

    @Override
    public UserRegistration.AccountType getAccountType() {
        // Now we support only real accounts
        return UserRegistration.AccountType.LIVE;
    }

    @Override
    public void setCountryName(String countryName) {
        mCountryName = countryName;
        // update UI
        mCountryNameTextView.setText(mCountryName);
    }

    /**
     * The area code selects the flag: "US" looks up drawable ic_country_flag_us, and the default
     * flag is used when no such drawable exists.
     */
    @Override
    public void setPhoneAreaCode(String phoneAreaCode) {
        // set area code
        mPhoneAreaCode = phoneAreaCode;
        // update UI
        mCountryFlag.setImageResource(SelfRegUtil.getResource(getActivity(), mPhoneAreaCode));

    }

    /**
     * The stored value stays raw for submission, but the view shows it wrapped, so "44" appears as
     * "(+44)".
     */
    @Override
    public void setPhoneCountryCode(String phoneCountryCode) {
        // set phone code
        mPhoneCountryCode = phoneCountryCode;
        // update UI
        mPhoneCountryCodeTextView.setText(SelfRegUtil.getTelephoneCode(mPhoneCountryCode));

    }

    /**
     * Replacing this redirects submit from both the button and the keyboard; null turns submit
     * off, while country selection still goes to this fragment.
     */
    @Override
    public void setAccountViewListener(CreateAccountViewListener createAccountViewListener) {
        mCreateAccountViewListener = createAccountViewListener;
    }
}
