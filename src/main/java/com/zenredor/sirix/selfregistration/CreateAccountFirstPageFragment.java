/*
 * Form fragment that collects email, password and password confirmation, checks them inline, and
 * then either moves to the second page or creates a demo account. init wires three kinds of input
 * handling. Focus-loss listeners show errors. Text watchers only clear errors once the input
 * becomes empty or valid. A switch stores its state in mIsLive, which chooses the path. On the
 * button, handleAction checks the password pair and then the email. In live mode it stores the
 * credentials in SharedData and asks the host activity to open the second page. In demo mode it
 * calls the view listener, which is this fragment by default. onCreateAccount then passes the
 * fields, the host's action listener and the loading view to a procedure manager.
 */
package com.zenredor.sirix.selfregistration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.selfregistration.view.CreateAccountView;
import com.zenredor.sirix.selfregistration.view.CreateAccountViewListener;
import com.zenredor.sirix.selfregistration.view.validator.CreateAccountValidator;
import com.zenredor.sirix.selfregistration.view.validator.CreateAccountValidatorImpl;
import com.zenredor.sirix.selfregistration.view.validator.SelfRegistrationEmailPasswordValidator;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.v2.Shared.SharedData;
import com.zenredor.sirix.view.LoginEditText;

public class CreateAccountFirstPageFragment extends Fragment implements CreateAccountView, CreateAccountViewListener {

    private static final String LOG_TAG = CreateAccountFirstPageFragment.class.getSimpleName();

    private CreateAccountValidator mCreateAccountValidator;
    private CreateAccountProcedureManager mCreateAccountProcedureManager;
    /**
     * Set to this fragment in init; setAccountViewListener can replace it, and handleAction routes
     * demo creation through it.
     */
    private CreateAccountViewListener mCreateAccountViewListener;

    /**
     * Loading indicator from the layout, handed to the procedure manager when an account is
     * created.
     */
    private View mLoadingView;

    /**
     * Mirrors the mode switch. It stays false until the switch is toggled on, so the demo path is
     * the default.
     */
    private boolean mIsLive;
    private LoginEditText mEmailEditText;
    private LoginEditText mPasswordEditText;
    private LoginEditText mConfirmPasswordEditText;


    /**
     * The host activity when it implements CreateAccountActionListener; null otherwise and again
     * after onDetach.
     */
    private CreateAccountActionListener mAccountActionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.f_create_account_first_page_form, container, false);
        init(mainView);
        return mainView;
    }

    private void init(final View mainView) {
        CommonUtils.setupUI(mainView, getActivity());

        mCreateAccountViewListener = this;
        mCreateAccountValidator = new CreateAccountValidatorImpl();
        mLoadingView = mainView.findViewById(R.id.loading);

        SwitchCompat switchMode = (SwitchCompat) mainView.findViewById(R.id.switch_mode);
        AppUtils.applyCustomUiForSwitchCompat(getActivity(), switchMode);
        final TextView termOfUseTextView = (TextView) mainView.findViewById(R.id.term_of_use);
        makeLinkedText(termOfUseTextView);
        switchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckedChanged(isChecked);
                // The terms-of-use text is shown only while live mode is on.
                if (isChecked) {
                    termOfUseTextView.setVisibility(View.VISIBLE);
                } else {
                    termOfUseTextView.setVisibility(View.GONE);
                }
            }
        });

        final TextView invalidEmailAddress = (TextView) mainView.findViewById(R.id.invalid_email_address);
        mEmailEditText = (LoginEditText) mainView.findViewById(R.id.email);
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs when the field loses focus, and an empty field counts as no
                // error. An invalid address such as "a@" sets the error; clearing the field
                // removes it.
                if (!hasFocus) {
                    String s = mEmailEditText.getText().toString();
                    if (s.length() > 0 && !SelfRegistrationEmailPasswordValidator.isEmailValid(s)) {
                        mEmailEditText.setError("error");
                        showInvalidMessage(invalidEmailAddress);
                    } else {
                        mEmailEditText.setError(null);
                        hideInvalidMessage(invalidEmailAddress);
                    }
                }
            }
        });

        mEmailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only clears errors and never sets them. An error shown on focus
                // loss therefore stays until the text becomes valid or empty.
                if (s.toString().length() == 0 || SelfRegistrationEmailPasswordValidator.isEmailValid(s.toString())) {
                    mEmailEditText.setError(null);
                    hideInvalidMessage(invalidEmailAddress);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final TextView invalidPassword = (TextView) mainView.findViewById(R.id.password_error_text);
        mPasswordEditText = (LoginEditText) mainView.findViewById(R.id.password);
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String s = mPasswordEditText.getText().toString();
                    // Same rule as the email field, but using the password check.
                    if (s.length() > 0 && !SelfRegistrationEmailPasswordValidator.isPasswordValid(s)) {
                        mPasswordEditText.setError("error");
                        showInvalidMessage(invalidPassword);
                    } else {
                        mPasswordEditText.setError(null);
                        hideInvalidMessage(invalidPassword);
                    }
                }
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0 || SelfRegistrationEmailPasswordValidator.isPasswordValid(s.toString())) {
                    mPasswordEditText.setError(null);
                    hideInvalidMessage(invalidPassword);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final TextView passwordMismatch = (TextView) mainView.findViewById(R.id.password_mismatch_text);
        mConfirmPasswordEditText = (LoginEditText) mainView.findViewById(R.id.confirm_password);
        mConfirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The confirmation is compared with the current password text. Unlike the
                    // email and password checks, an empty confirmation under a non-empty password
                    // does count as a mismatch.
                    updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch,  mPasswordEditText.getText().toString());
                }
            }
        });

        mConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clears the mismatch, once the confirmation is empty or equal to the
                // password.
                if (s.toString().length() == 0 || s.toString().equals(mPasswordEditText.getText().toString())) {
                    mConfirmPasswordEditText.setError(null);
                    hideInvalidMessage(passwordMismatch);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button createAccountButton = (Button) mainView.findViewById(R.id.action_button);
        createAccountButton.setText(getActivity().getString(R.string.create_account));
        createAccountButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Refreshes the mismatch display before validating, because handleAction
                        // itself shows no field errors.
                        updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch,  mPasswordEditText.getText().toString());
                        handleAction();
                    }
                });

        mConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The Done key only checks the confirmation and hides the keyboard; it does not
                // submit. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch, mPasswordEditText.getText().toString());
                    CommonUtils.hideSoftKeyboard(getActivity(),
                            mConfirmPasswordEditText);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Checks run in order: the password pair, then the email. Any failure returns without further
     * action. The live path does nothing unless the host is CreateAccountFirstPageActivity.
     */
    private void handleAction() {
        if (mCreateAccountValidator.isPasswordValid(getPassword(), getEditTextString(mConfirmPasswordEditText))) {
            if (mCreateAccountValidator.isEmailValid(getEmail())) {
                if (mIsLive) {
                    if (getActivity() instanceof CreateAccountFirstPageActivity) {
                        // The email and password are stored in the SharedData singleton before the
                        // second-page event is sent.
                        SharedData.getInstance().setEmail(getEmail());
                        SharedData.getInstance().setPassword(getPassword());
                        ((CreateAccountFirstPageActivity) getActivity()).startSecondPageActivity();
                    }
                } else {
                    if (mCreateAccountViewListener != null) {
                        mCreateAccountViewListener.onCreateAccount();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host implementing the interface is kept; otherwise the listener stays null.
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
        // Cleared on detach. The terms link checks for null, but onCreateAccount passes the value
        // on as it is.
        mAccountActionListener = null;
    }

    private void handleCheckedChanged(boolean isChecked) {
        mIsLive = isChecked;
    }

    private void showInvalidMessage(TextView textView) {
        textView.setVisibility(View.VISIBLE);
    }

    private void hideInvalidMessage(TextView textView) {
        textView.setVisibility(View.GONE);
    }

    /**
     * Exact, case-sensitive comparison. For example, "abc" against "abc " shows the error.
     */
    private void updateEditTextErrorStatus(EditText editText, TextView errorTextView, String expectedEditTextString) {
        String s = editText.getText().toString();
        if (!s.equals(expectedEditTextString)) {
            editText.setError("error");
            showInvalidMessage(errorTextView);
        } else {
            editText.setError(null);
            hideInvalidMessage(errorTextView);
        }
    }

    /**
     * Make the "Term Of Use" an hyperlink which is clickable
     *
     * @param textView the widget which contains the link text
     */
    private void makeLinkedText(TextView textView) {
        // Builds the full sentence with the terms text inserted. AppUtils.setClickable receives
        // the sentence, the span and the terms text.
        String termOfUse = getString(R.string.term_of_use);
        String byCreatingAnAccount = getString(R.string.by_creating_an_account_android, termOfUse);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(byCreatingAnAccount);
        AppUtils.setClickable(spanTxt, new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // Forwards the click to the host listener when one is attached. In
                // CreateAccountFirstPageActivity this opens a WebBrowserActivity with the terms
                // URL.
                if (CreateAccountFirstPageFragment.this.getAccountActionListener() != null) {
                    CreateAccountFirstPageFragment.this.getAccountActionListener().onTermOfUse();
                }
            }
        }, byCreatingAnAccount, termOfUse);

        // Without LinkMovementMethod, touches on a TextView are not dispatched to ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanTxt);
    }

    private String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }


    protected CreateAccountProcedureManager getCreateAccountProcedureManager() {
        // The field is never assigned in this class, so each call builds a new
        // CreateAccountProcedureManagerImpl and the null check in onCreateAccount always passes.
        return mCreateAccountProcedureManager == null ? new CreateAccountProcedureManagerImpl() : mCreateAccountProcedureManager;
    }

    @Override
    public String getFirstName() {
        // This page collects no name or phone, so these getters return null and createAccount
        // receives null for them.
        return null;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public String getPhoneCountryCode() {
        return null;
    }

    @Override
    public String getPhoneAreaCode() {
        return null;
    }

    @Override
    public String getPhoneLocalNumber() {
        return null;
    }

    @Override
    public String getEmail() {
        return getEditTextString(mEmailEditText);
    }

    @Override
    public String getPassword() {
        return getEditTextString(mPasswordEditText);
    }

    @Override
    public UserRegistration.AccountType getAccountType() {
                    // Always DEMO, whatever the switch says. Live mode goes to the second page and
                    // never reaches createAccount from here.
                    return UserRegistration.AccountType.DEMO;
    }

    /**
     * Country and phone setters do nothing, since this form has no such fields.
     */
    @Override
    public void setCountryName(String countryName) {

    }

    @Override
    public void setPhoneAreaCode(String phoneAreaCode) {

    }

    @Override
    public void setPhoneCountryCode(String phoneCountryCode) {

    }


    @Override
    public void setAccountViewListener(CreateAccountViewListener createAccountViewListener) {
        // Replaces the default self-listener. Passing null turns demo creation in handleAction
        // into a no-op.
        mCreateAccountViewListener = createAccountViewListener;
    }

    @Override
    public void onCreateAccount() {
        if (getCreateAccountProcedureManager() != null) {
            // The argument order is area code before country code. The account action listener may
            // be null if the host does not implement the interface or has detached.
            getCreateAccountProcedureManager().createAccount(getFirstName(), getLastName(), getPhoneAreaCode(),
                    getPhoneCountryCode(), getPhoneLocalNumber(), getEmail(), getPassword(),
                    getAccountType(), getAccountActionListener(), mLoadingView);
        }
    }


    @Override
    public void onChooseCountry() {

    }

    private static void writeLog(String message) {
    }

}
