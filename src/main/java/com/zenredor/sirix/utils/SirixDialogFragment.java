/*
 * Shows a dialog with a custom layout whose title, message and up to two buttons come from string
 * arguments stored under the public key constants. Each part is filled and made visible only when
 * its argument is non-null. A button click dismisses the dialog and then notifies an optional
 * AlertDialogCallback, and cancelling notifies it too. Creation and destruction are reported to
 * Monitoring.
 */
package com.zenredor.sirix.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.monitoring.Monitoring;

public class SirixDialogFragment extends DialogFragment {
    /**
     * Optional, and each use checks it for null; it is not saved in the arguments, so a fragment
     * the system recreates starts without it.
     */
    private AlertDialogCallback mAlertDialogCallback;

    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String POSITIVE_BUTTON_TEXT = "positive.button.text";
    public static final String NEGATIVE_BUTTON_TEXT = "negative.button.text";

    /**
     * All four getters read getArguments(), so an arguments bundle must be set before the view is
     * created; a missing key yields null and leaves that part untouched.
     */
    protected String getTitle() {
        return getArguments().getString(TITLE);
    }

    protected String getMessage() {
        return getArguments().getString(MESSAGE);
    }

    protected String getPositiveButtonText() {
        return getArguments().getString(POSITIVE_BUTTON_TEXT);
    }

    protected String getNegativeButtonText() {
        return getArguments().getString(NEGATIVE_BUTTON_TEXT);
    }

    public void setAlertDialogCallback(AlertDialogCallback alertDialogCallback) {
        mAlertDialogCallback = alertDialogCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The custom layout draws its own title, so the window's title bar is removed here, before
        // the dialog receives its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.v_dialog, container, false);

        // A transparent window background lets the layout's own shape show, and the dim amount
        // darkens what lies behind the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.8784f);

        String title = getTitle();
        if (title != null) {
            TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }

        String message = getMessage();
        if (message != null) {
            TextView messageTextView = (TextView) view.findViewById(android.R.id.message);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }

        String positiveButtonText = getPositiveButtonText();
        if (positiveButtonText != null) {
            final Button positiveButton = (Button) view.findViewById(android.R.id.button1);
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then passes the clicked button to the callback.
                    getDialog().dismiss();
                    if (mAlertDialogCallback != null) {
                        mAlertDialogCallback.onPositiveButtonClick(positiveButton);
                    }
                }
            });
        }

        String negativeButtonText = getNegativeButtonText();
        if (negativeButtonText != null) {
            final Button negativeButton = (Button) view.findViewById(android.R.id.button2);
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    if (mAlertDialogCallback != null) {
                        mAlertDialogCallback.onNegativeButtonClick(negativeButton);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Monitoring.fragmentCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Monitoring.fragmentDestroyed(this);
    }

    /**
     * Reached when the dialog is cancelled, such as by back press, not by the buttons, which call
     * dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mAlertDialogCallback != null) {
            mAlertDialogCallback.onCancel();
        }
    }

    /**
     * Receives the clicked button for the positive and negative actions and a call with no
     * arguments on cancel.
     */
    public interface AlertDialogCallback {
        void onPositiveButtonClick(View view);

        void onNegativeButtonClick(View view);

        void onCancel();
    }
}
