/*
 * Radio button that carries a community tab type and label taken from its XML attributes. All
 * three constructors route into init, which reads only the attribute set for the current
 * layout-direction mode. getCommunityTabType checks the mode again at call time and returns the
 * matching stored type.
 */
package com.zenredor.sirix.social.fullprofile.pages.community.tabs.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenredor.sirix.social.fullprofile.FullProfileUtils;
import com.zenredor.sirix.social.fullprofile.Mode;
import com.zenredor.sirix.social.fullprofile.pages.community.CommunityTabType;
import com.zenredor.sirix.widgets.R;

public class SwitchCommunityRadioButton
        extends RadioButton
    implements SwitchCommunityButton {
    
    private CommunityTabType mLtrType;
    private CommunityTabType mRtlType;
    
    public SwitchCommunityRadioButton(Context context) {
        super(context);
        
        init(context, null);
    }
    
    public SwitchCommunityRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context, attrs);
    }
    
    public SwitchCommunityRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init(context, attrs);
    }
    
    /**
     * A button created in code without attributes gets no text and no type, so both type fields
     * stay null. Only one type field is filled, chosen by the mode at inflation time, so a later
     * mode change makes getCommunityTabType return the unfilled field.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityRadioButton, 0, 0);
            try {
                if (isLTR()) {
                    setText(typedArray.getString(0));
                    mLtrType = CommunityTabType.getByValue(typedArray.getResourceId(0, 0));
                } else {
                    setText(typedArray.getString(1));
                    mRtlType = CommunityTabType.getByValue(typedArray.getResourceId(1, 0));
                }
            } finally {
                // Recycling inside finally releases the TypedArray even when the lookup throws.
                typedArray.recycle();
            }
        }
    }
    
    /**
     * Any mode other than Mode.LTR is treated as right-to-left.
     */
    private boolean isLTR() {
        //noinspection SimplifiableIfStatement
        if (FullProfileUtils.getMode() == Mode.LTR) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public CommunityTabType getCommunityTabType() {
        return isLTR() ? mLtrType : mRtlType;
    }
}
