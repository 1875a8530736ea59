/*
 * Shows a title-less, cancelable dialog about a forced stop loss and, in Pending mode, offers a
 * button that stops the message for the current login and environment. The flag lives in a private
 * preferences file named after this class, under a key built from a fixed prefix, the login and
 * the environment name, so each account on each server keeps its own setting.
 */
package com.zenredor.sirix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import com.zenredor.sirix.R;
import com.zenredor.sirix.model.backend.data.Credentials;
import com.zenredor.sirix.model.techservices.utils.PreferenceUtils;

public class RegulatedForcedSLDialog extends Dialog {

    public static enum RegulatedForcedSLMode {
        Order,
        Pending
    }

    private Context mContext;
    private static final String FORCED_SL_MESSAGE_APPEARED = "ForcedSLMessageAppeared";

    /**
     * Credentials are restored once per field; both values feed the key so each account and server
     * pair gets its own flag.
     */
    private String getSharedPreferencesKey() {
        String currentUserName = Credentials.restore(PreferenceUtils.getPreferences()).getLogin();
        String currentServer = Credentials.restore(PreferenceUtils.getPreferences()).getEnvironmentName();

        return FORCED_SL_MESSAGE_APPEARED + currentUserName + currentServer;
    }

    private SharedPreferences getPreferences(Context context) {
        return context != null ? context.getSharedPreferences(RegulatedForcedSLDialog.class.getName(), Context.MODE_PRIVATE) : null;
    }

    /**
     * Returns true until the stop-showing button has stored false under the current key.
     */
    public boolean didForcedSLMessageAppeared() {
        return getPreferences(mContext).getBoolean(getSharedPreferencesKey(), true);
    }

    public RegulatedForcedSLDialog(Context context, RegulatedForcedSLMode regulatedForcedSLMode) {
        super(context);

        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.regulated_force_sl_dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final ActionButton stopShowingButton = (ActionButton) findViewById(R.id.regulated_force_sl_stop_showing_button);

        // Order mode hides the button; any other mode shows it at font size 16 with a handler that
        // writes the flag synchronously via commit and then closes the dialog.
        if( regulatedForcedSLMode == RegulatedForcedSLMode.Order ) {
            stopShowingButton.setVisibility(View.GONE);
        } else {
            stopShowingButton.setActionFontSize(16);
            stopShowingButton.setActionName(context.getString(R.string.stop_showing_this_message));
            stopShowingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    editor.putBoolean(getSharedPreferencesKey(), false);
                    editor.commit();
                    RegulatedForcedSLDialog.this.dismiss();
                }
            });
        }
    }
}
