/*
 * Builds and shows a custom dialog for subclasses through openRegulatedDialog, with an optional
 * title, two optional message lines and up to two optional buttons taken from the shared
 * social_regulated_dialog_layout. Each text decides whether its view is shown or hidden, and each
 * shown button dismisses the dialog and can then also finish the host activity.
 */
package com.zenredor.sirix.social.join.regulated;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseActivity;

public class JoinRegulatedBaseActivity extends BaseActivity {

    /**
     * TextUtils.isEmpty treats null and "" alike, so passing either for any text hides that view.
     * The two flags only matter for a button that is shown.
     */
    protected void openRegulatedDialog(String title, String msg1, String msg2, String btn1Text, String btn2Text, final boolean btn1ClosesActivity, final boolean btn2ClosesActivity) {

        final Dialog dialog = new Dialog(this);
        // requestWindowFeature must be called before setContentView, otherwise Android throws when
        // the feature is requested on a window that already has content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.social_regulated_dialog_layout);

        TextView titleTV = (TextView) dialog.findViewById(R.id.socialRegulatedDialogTitleTV);
        TextView msg1TV = (TextView) dialog.findViewById(R.id.socialRegulatedDialogMsg1TV);
        TextView msg2TV = (TextView) dialog.findViewById(R.id.socialRegulatedDialogMsg2TV);

        Button button1 = (Button) dialog.findViewById(R.id.socialRegulatedDialogBtn1);
        Button button2 = (Button) dialog.findViewById(R.id.socialRegulatedDialogBtn2);

        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg1)) {
            msg1TV.setVisibility(View.VISIBLE);
            msg1TV.setText(msg1);
        } else {
            msg1TV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg2)) {
            msg2TV.setVisibility(View.VISIBLE);
            msg2TV.setText(msg2);
        } else {
            msg2TV.setVisibility(View.GONE);
        }

        // A hidden button gets no click listener, so it has no behaviour at all.
        if (!TextUtils.isEmpty(btn1Text)) {
            button1.setVisibility(View.VISIBLE);
            button1.setText(btn1Text);

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish closes the dialog window before the activity goes
                    // away.
                    dialog.dismiss();
                    if (btn1ClosesActivity) {
                        finish();
                    }
                }
            });
        } else {
            button1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(btn2Text)) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(btn2Text);

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (btn2ClosesActivity) {
                        finish();
                    }
                }
            });

            // When button2 is the only button shown, its text size is set to 14sp. When both
            // buttons are shown, it keeps the size from the layout.
            if ((TextUtils.isEmpty(btn1Text)))
                button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            button2.setVisibility(View.GONE);
        }

        // Back or an outside tap cancels the dialog without running either listener, so cancelling
        // never finishes the activity.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
}
