/*
 * Base for screens shown after account creation. It inflates the subclass layout into the scroll
 * view of a shared scrolled container and labels the action button with subclass text. A click is
 * handed to the subclass together with the host activity, but only when that activity implements
 * ResultCreateAccountActionButtonsListener. The listener is captured in onAttach and cleared in
 * onDetach, so clicks while detached, or under a non-implementing host, do nothing.
 * boldAndColorText helps subclasses highlight one inserted value.
 */
package com.zenredor.sirix.selfregistration;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BaseFragment;
import com.zenredor.sirix.utils.AppUtils;

public abstract class BaseResultCreateAccountFragment extends BaseFragment {

    private ResultCreateAccountActionButtonsListener mActionListener;

    protected abstract String getActionButtonText();

    protected abstract int getInflatedLayoutId();

    protected abstract void onActionButtonClicked(ResultCreateAccountActionButtonsListener listener);

    @Override
    protected int getLayoutId() {
        return R.layout.f_scrolled_container;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true the subclass layout is added straight into the view with id
        // scroll_view, which f_scrolled_container must contain.
        inflater.inflate(getInflatedLayoutId(), ((ViewGroup) root.findViewById(R.id.scroll_view)), true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A view with id action_button must exist in the inflated layouts, or the setText call
        // fails.
        Button button = (Button) view.findViewById(R.id.action_button);
        button.setText(getActionButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null) {
                    onActionButtonClicked(mActionListener);
                }
            }
        });

    }

    /**
     * Formats the string resource with the value, then makes the first occurrence of the value
     * bold and colours it with colorAccent. For example, "Account %1$s created" with "12345" gives
     * "Account 12345 created", spans 8 to 13. The resource must contain the placeholder so the
     * value can be found.
     */
    protected SpannableString boldAndColorText(int holeStringId, String boldColoredString) {
        SpannableString spannableString = new SpannableString(getString(holeStringId, boldColoredString));
        int start = spannableString.toString().indexOf(boldColoredString);

        int end = start + boldColoredString.length();

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(AppUtils.getColorFromAttribute(
                getContext(), R.attr.colorAccent)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getActivity() instanceof ResultCreateAccountActionButtonsListener) {
            mActionListener = (ResultCreateAccountActionButtonsListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActionListener = null;
    }
}
