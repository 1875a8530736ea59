/*
 * Android view side of the create-account flow: it toggles the link container, the loading overlay
 * and the error text, and turns part of a text into a clickable link. A tap on that span goes
 * through clickLink, which records a pending click and calls the listener. The session manager
 * reads and clears that pending flag when a CRM session result arrives. The listener must be set
 * before the link is shown, since showing it notifies the listener.
 */
package com.zenredor.sirix.selfregistration.crmsession;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenredor.sirix.utils.AppUtils;
import com.zenredor.sirix.utils.BlockTouchListener;

public class SessionViewImpl implements SessionView {
    private final ViewGroup mViewGroup;
    private final TextView mCreateAccountTextView;
    private final String mCreateAccountText;
    private final String mDontHaveAnAccountText;
    private final View mLoadingView;
    private final TextView mErrorMessageTextView;

    /**
     * True from a click until the session manager drops it or the link is shown again, and it
     * gates whether a CRM session result is acted on.
     */
    private boolean mIsLinkClicked;
    private CreateAccountLinkClickListener mCreateAccountLinkClickListener;

    public SessionViewImpl(ViewGroup viewGroup,
                           TextView createAccountTextView,
                           String createAccountText,
                           String dontHaveAnAccountText,
                           View loadingView,
                           TextView errorMessageTextView)
    {
        mViewGroup = viewGroup;
        mCreateAccountTextView = createAccountTextView;
        mCreateAccountText = createAccountText;
        mDontHaveAnAccountText = dontHaveAnAccountText;
        mLoadingView = loadingView;
        mErrorMessageTextView = errorMessageTextView;
    }

    @Override
    public void showCreateAccountLink() {
        mViewGroup.setVisibility(View.VISIBLE);
        makeLinkedText(mCreateAccountTextView);
        // Reset on every show so that a click from an earlier display does not let a later session
        // result open the account screen.
        mIsLinkClicked = false;
        mCreateAccountLinkClickListener.onLinkShown();
    }

    @Override
    public void hideCreateAccountLink() {
        mViewGroup.setVisibility(View.GONE);
    }

    private void makeLinkedText(TextView textView) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(mDontHaveAnAccountText);

        AppUtils.setClickable(spanTxt, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickLink();
            }
        }, mDontHaveAnAccountText, mCreateAccountText);

        // LinkMovementMethod is needed for a ClickableSpan in a TextView to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanTxt);
    }

    @Override
    public void clickLink() {
        // Without a listener a tap is ignored and the pending flag stays unset.
        if (mCreateAccountLinkClickListener != null) {
            mIsLinkClicked = true;
            mCreateAccountLinkClickListener.onLinkClicked();
        }
    }

    @Override
    public void setCreateAccountLinkClickListener(CreateAccountLinkClickListener createAccountLinkClickListener) {
        mCreateAccountLinkClickListener = createAccountLinkClickListener;
    }

    @Override
    public void showLoadingIndicator()
    {
        if (mLoadingView != null)
        {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setOnTouchListener(BlockTouchListener.getInstance());
        }
    }

    @Override
    public void hideLoadingIndicator()
    {
        if (mLoadingView != null)
        {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorMessage()
    {
        if (mErrorMessageTextView != null)
        {
            mErrorMessageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLinkClicked() {
        return mIsLinkClicked;
    }

    @Override
    public void dropIsLinkClickedStatus() {
        mIsLinkClicked = false;
    }

}
