/*
 * Provides a LinearLayout that inflates the account-creation form and checks the email, password
 * and confirmation fields on focus loss and while the user types. It forwards the create button,
 * the keyboard Done key and taps on the country area to a CreateAccountViewListener. The text
 * getters read the widgets live each time they are called. The phone codes and country name come
 * only from the setters. getAccountType combines the validator's checks with the live/demo switch
 * to choose LIVE, DEMO, LEAD or null, so a listener can query it when onCreateAccount fires.
 */
package com.zenredor.sirix.selfregistration.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.frontend.data.UserRegistration;
import com.zenredor.sirix.selfregistration.SelfRegUtil;
import com.zenredor.sirix.selfregistration.view.validator.CreateAccountValidator;
import com.zenredor.sirix.selfregistration.view.validator.CreateAccountValidatorImpl;
import com.zenredor.sirix.selfregistration.view.validator.SelfRegistrationEmailPasswordValidator;
import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.view.LoginEditText;

public class CreateAccountViewImpl extends LinearLayout implements CreateAccountView {
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mPhoneNumberEditText;
    private ImageView mCountryFlag;
    private TextView mCountryNameTextView;
    private TextView mPhoneCountryCodeTextView;
    private LoginEditText mEmailEditText;
    private LoginEditText mPasswordEditText;
    private LoginEditText mConfirmPasswordEditText;

    /**
     * These three values are written only by the setters below, so they stay null until the caller
     * supplies them, and they are passed to the validator as they are.
     */
    private String mCountryName;
    private String mPhoneAreaCode;
    private String mPhoneCountryCode;

    /**
     * Updated only by the switch's change listener, so it starts false whatever the switch's
     * initial state in the layout is; a fully valid form therefore yields DEMO until the switch is
     * toggled.
     */
    private boolean mIsLive;
    private CreateAccountViewListener mCreateAccountViewListener;
    private CreateAccountValidator mCreateAccountValidator;

    /**
     * Every constructor runs init, so the form is built and wired the same way whether the view is
     * created in code or from XML.
     */
    public CreateAccountViewImpl(Context context) {
        super(context);
        init(context);
    }

    public CreateAccountViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreateAccountViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Because this view is passed as the root, the layout is attached to this LinearLayout,
        // and the lookups below find its children.
        View view = inflate(context, R.layout.v_create_account_view_impl, this);

        mCreateAccountValidator = new CreateAccountValidatorImpl();

        mCountryFlag = (ImageView) view.findViewById(R.id.flag);
        mCountryNameTextView = (TextView) view.findViewById(R.id.country_name);
        mPhoneCountryCodeTextView = (TextView) view.findViewById(R.id.country_telephone_code);

        SwitchCompat switchMode = (SwitchCompat)view.findViewById(R.id.switch_mode);
        AppUtils.applyCustomUiForSwitchCompat(getContext(), switchMode);

        final TextView termOfUseTextView = (TextView)view.findViewById(R.id.term_of_use);
        // Toggling the switch sets the live flag read by getAccountType and shows the terms-of-use
        // text only while live mode is on.
        switchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckedChanged(isChecked);
                if (isChecked) {
                    termOfUseTextView.setVisibility(VISIBLE);
                } else {
                    termOfUseTextView.setVisibility(GONE);
                }
            }
        });

        final TextView invalidEmailAddress = (TextView) view.findViewById(R.id.invalid_email_address);
        mEmailEditText = (LoginEditText) view.findViewById(R.id.email);
        // Errors appear only when the field loses focus: non-empty text that fails the email check
        // flags the field and shows the message, while empty or valid text clears both.
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String s = mEmailEditText.getText().toString();
                    if ((s.length() > 0) && !SelfRegistrationEmailPasswordValidator.isEmailValid(s)) {
                        mEmailEditText.setError("error");
                        showInvalidMessage(invalidEmailAddress);
                    } else {
                        mEmailEditText.setError(null);
                        hideInvalidMessage(invalidEmailAddress);
                    }
                }
            }
        });

        // This watcher only ever clears the error, never raises it, so a flagged email stops being
        // flagged as soon as it becomes valid or empty, without waiting for a focus change.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.toString().length() == 0) || (SelfRegistrationEmailPasswordValidator.isEmailValid(s.toString()))) {
                    mEmailEditText.setError(null);
                    hideInvalidMessage(invalidEmailAddress);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        final TextView invalidPassword = (TextView) view.findViewById(R.id.password_error_text);
        mPasswordEditText = (LoginEditText) view.findViewById(R.id.password);
        // Same focus-loss rule as the email field, using the password check instead.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String s = mPasswordEditText.getText().toString();
                    if ((s.length() > 0) && !SelfRegistrationEmailPasswordValidator.isPasswordValid(s)) {
                        mPasswordEditText.setError("error");
                        showInvalidMessage(invalidPassword);
                    } else {
                        mPasswordEditText.setError(null);
                        hideInvalidMessage(invalidPassword);
                    }
                }
            }
        });

        // Clears the password error as soon as the text is empty or valid; new errors are raised
        // only by the focus listener.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.toString().length() == 0) || (SelfRegistrationEmailPasswordValidator.isPasswordValid(s.toString()))) {
                    mPasswordEditText.setError(null);
                    hideInvalidMessage(invalidPassword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        final TextView passwordMismatch = (TextView) view.findViewById(R.id.password_mismatch_text);
        mConfirmPasswordEditText = (LoginEditText) view.findViewById(R.id.confirm_password);
        // The confirmation is compared by exact, case-sensitive string equality with the current
        // password, and empty text is not exempt: password "abc" with an empty confirmation shows
        // the mismatch, while both empty counts as a match.
        mConfirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch, mPasswordEditText.getText().toString());
                }
            }
        });

        mConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the mismatch once the confirmation is empty or equals the password;
                // editing the password field afterwards does not re-check the confirmation.
                if ((s.toString().length() == 0) || (s.toString().equals(mPasswordEditText.getText().toString()))) {
                    mConfirmPasswordEditText.setError(null);
                    hideInvalidMessage(passwordMismatch);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        mFirstNameEditText = (EditText) view.findViewById(R.id.first_name);
        mLastNameEditText = (EditText) view.findViewById(R.id.last_name);
        mPhoneNumberEditText = (EditText) view.findViewById(R.id.phone_number);

        Button createAccountButton = (Button)view.findViewById(R.id.action_button);
        createAccountButton.setText(context.getString(R.string.create_account));
        createAccountButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is re-checked before notifying the listener, so the mismatch message
                // reflects the latest text; the listener is called whether or not the fields
                // match.
                updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch, mPasswordEditText.getText().toString());
                // The listener may not be set yet, so taps before setAccountViewListener are
                // ignored.
                if (mCreateAccountViewListener != null) {
                    mCreateAccountViewListener.onCreateAccount();
                }
            }
        });

        // The Done key behaves like the create button and also hides the soft keyboard; it returns
        // true only for IME_ACTION_DONE, so other actions keep their default handling.
        mConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateEditTextErrorStatus(mConfirmPasswordEditText, passwordMismatch, mPasswordEditText.getText().toString());
                    CommonUtils.hideSoftKeyboard(getContext(), mConfirmPasswordEditText);
                    if (mCreateAccountViewListener != null) {
                        mCreateAccountViewListener.onCreateAccount();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        View clickableView = view.findViewById(R.id.clickable);
        clickableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCreateAccountViewListener != null) {
                    // The chosen country can reach this view only through setCountryName,
                    // setPhoneAreaCode and setPhoneCountryCode.
                    mCreateAccountViewListener.onChooseCountry();
                }
            }
        });
    }

    private void handleCheckedChanged(boolean isChecked) {
        mIsLive = isChecked;
    }

    private void showInvalidMessage(TextView textView) {
        textView.setVisibility(VISIBLE);
    }

    private void hideInvalidMessage(TextView textView) {
        textView.setVisibility(GONE);
    }

    /**
     * Shared by the confirmation focus, button and Done paths: a mismatch sets the field error and
     * shows the message, and a match clears both.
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
     * Returns a snapshot of the text, so later edits do not change a string already returned.
     */
    private String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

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
        return getEditTextString(mEmailEditText);
    }

    @Override
    public String getPassword() {
        return getEditTextString(mPasswordEditText);
    }

    /**
     * The full check decides LIVE or DEMO from the switch. If it fails, the partial check, which
     * receives no password arguments, can still qualify the form as LEAD. If neither passes, the
     * result is null, so callers must handle null.
     */
    @Override
    public UserRegistration.AccountType getAccountType() {
        UserRegistration.AccountType accountType = null;

        String firstName = getFirstName();
        String lastName = getLastName();
        String phoneNumber = getPhoneLocalNumber();
        String email = getEmail();
        String emailPassword = getPassword();
        // The confirmation has no getter on the interface, so it is read straight from its field.
        String confirmPassword = getEditTextString(mConfirmPasswordEditText);

        // The phone codes come from the fields set by the setters, so they are null here if no
        // country has been applied yet.
        if (mCreateAccountValidator.isAllFieldsValid(firstName, lastName, mPhoneAreaCode, mPhoneCountryCode, phoneNumber, email, emailPassword, confirmPassword)) {
            if (mIsLive) {
                accountType = UserRegistration.AccountType.LIVE;
            } else {
                accountType = UserRegistration.AccountType.DEMO;
            }
        } else if (mCreateAccountValidator.isOptionalFieldsValid(firstName, lastName, mPhoneAreaCode, mPhoneCountryCode, phoneNumber, email)) {
            accountType = UserRegistration.AccountType.LEAD;
        }

        return accountType;
    }

    @Override
    public void setAccountViewListener(CreateAccountViewListener createAccountViewListener) {
        this.mCreateAccountViewListener = createAccountViewListener;
    }

    @Override
    public void setCountryName(String countryName) {
        // Stores the name and shows it in the country label.
        this.mCountryName = countryName;
        mCountryNameTextView.setText(mCountryName);
    }

    @Override
    public void setPhoneAreaCode(String phoneAreaCode) {
        this.mPhoneAreaCode = phoneAreaCode;
        // The flag image is looked up by passing the area code to SelfRegUtil.getResource, so the
        // flag changes each time a new area code is set.
        mCountryFlag.setImageResource(SelfRegUtil.getResource(getContext(), mPhoneAreaCode));
    }

    @Override
    public void setPhoneCountryCode(String phoneCountryCode) {
        this.mPhoneCountryCode = phoneCountryCode;
        // The label shows the value returned by SelfRegUtil.getTelephoneCode, while
        // getPhoneCountryCode returns the raw stored code.
        mPhoneCountryCodeTextView.setText(SelfRegUtil.getTelephoneCode(mPhoneCountryCode));
    }
}
