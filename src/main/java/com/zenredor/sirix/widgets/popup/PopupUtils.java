/*
 * Turns a theme's popup attributes into PopupMessageUI styling objects and assembles
 * SimpleMessageBuilder instances around them. getFailUI and getSuccessUI each read a fixed set of
 * attributes from the given theme, copy the resolved colors, drawables and resource ids into a new
 * PopupMessageUI, and recycle the TypedArray before returning. getMessageBuilder then combines the
 * texts, such a UI object, its type and an optional callback, and picks a display duration from
 * the type.
 */
package com.zenredor.sirix.widgets.popup;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.zenredor.sirix.widgets.R;

import java.util.Arrays;

import veldedor.core.Global;

public class PopupUtils {

	private PopupUtils() {
	}

    public static PopupMessageUI getFailUI(int theme, int fontIconText) {
        PopupMessageUI popupMessageUI = new PopupMessageUI();
        // The fail set adds the action button and deposit button attributes, which the success set
        // leaves out.
        int[] keys = new int[] {
        		R.attr.popupMessageIconContainerColorFail,
        		R.attr.popupMessageIconColor, 
    			R.attr.popupMessageBackgroundColor, 
    			R.attr.popupMessageActionButtonColor, 
    			R.attr.popupMessageActionButtonTextColor,
    			R.attr.popupMessageBodyMessageTextColor, 
    			R.attr.popupMessageHintMessageTextColor,
    			R.attr.popupMessageDepositButtonColor,
    			R.attr.popupMessageDepositButtonIcon
    	};
        // Sorted so that attribute indices can be found with a binary search
        Arrays.sort(keys);
		// The returned TypedArray is indexed by position in keys, so each lookup below must use
		// the index in the sorted array, not the declaration order.
		TypedArray typedArray = Global.getContext().obtainStyledAttributes(theme, keys);
		try {
	        popupMessageUI.setIconBackgroundDrawable(typedArray.getDrawable(getIndex(keys, R.attr.popupMessageIconContainerColorFail)));
	        // Missing colors fall back to 0, which is fully transparent, and missing drawables
	        // come back as null.
	        popupMessageUI.setFontIconColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageIconColor), 0));
			popupMessageUI.setBodyBackgroundColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageBackgroundColor), 0));
			popupMessageUI.setButtonsBackgrounds(new Drawable[] {typedArray.getDrawable(getIndex(keys, R.attr.popupMessageActionButtonColor))});
            popupMessageUI.setMessageTextColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageBodyMessageTextColor), 0));
			popupMessageUI.setHintTextColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageHintMessageTextColor), 0));
			popupMessageUI.setButtonTextColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageActionButtonTextColor), 0));

            // The icon text id comes from the caller, not from the theme.
            popupMessageUI.setFontIconStringId(fontIconText);
            popupMessageUI.setDepositButtonsBackgrounds(new Drawable[] {typedArray.getDrawable(getIndex(keys, R.attr.popupMessageDepositButtonColor))});
            popupMessageUI.setDepositIconResource(typedArray.getResourceId(getIndex(keys, R.attr.popupMessageDepositButtonIcon), 0));
		} finally {
			// Recycling in finally releases the array even if a lookup throws; it must not be read
			// after this.
			typedArray.recycle();
		}
        return popupMessageUI;
    }

	/**
	 * Returns the key's position in the sorted array; every key looked up in this class is one of
	 * the sorted keys, so the result is never negative here.
	 */
	private static int getIndex(int[] keys, int key) {
		return Arrays.binarySearch(keys, key);
	}

	public static PopupMessageUI getSuccessUI(int theme, int fontIconText) {
		PopupMessageUI popupMessageUI = new PopupMessageUI();
        int[] keys = new int[] {
        		R.attr.popupMessageIconContainerColorSuccess,
        		R.attr.popupMessageIconColor, 
    			R.attr.popupMessageBackgroundColor, 
    			R.attr.popupMessageBodyMessageTextColor,
    			R.attr.popupMessageHintMessageTextColor
    	};
        Arrays.sort(keys);
		TypedArray typedArray = Global.getContext().obtainStyledAttributes(theme, keys);
		try {
			popupMessageUI.setIconBackgroundDrawable(typedArray.getDrawable(getIndex(keys, R.attr.popupMessageIconContainerColorSuccess)));
			popupMessageUI.setFontIconColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageIconColor), 0));
			popupMessageUI.setBodyBackgroundColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageBackgroundColor), 0));
			popupMessageUI.setMessageTextColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageBodyMessageTextColor), 0));
			popupMessageUI.setHintTextColor(typedArray.getColor(getIndex(keys, R.attr.popupMessageHintMessageTextColor), 0));
			popupMessageUI.setFontIconStringId(fontIconText);
		} finally {
			typedArray.recycle();
		}
        return popupMessageUI;
	}

    public static SimpleMessageBuilder getMessageBuilder(String bodyMessage, String hintMessage, IPopupMessageUI popupMessageUI, PopupUiType popupUiType, IPopupCallback popupCallback) {
		SimpleMessageBuilder builderMessage = new SimpleMessageBuilder();
		builderMessage.setBodyMessage(bodyMessage);
		builderMessage.setHintMessage(hintMessage);
		builderMessage.setMessageUI(popupMessageUI);
		builderMessage.setUiType(popupUiType);
		// The duration follows the type: SUCCESS gives 2750, and every other type, or null, gives
		// 4500.
		long duration = getTiming(popupUiType);
		builderMessage.setDuration(duration);
		builderMessage.setPopupCallback(popupCallback);
		return builderMessage;
	}

	private static long getTiming(PopupUiType popupUiType) {
		long duration = 4500;
		if (popupUiType == PopupUiType.SUCCESS) {
			duration = 2750;
		}
		return duration;
	}

	/**
	 * Convenience overload that passes a null callback.
	 */
	public static SimpleMessageBuilder getMessageBuilder(String bodyMessage, String hintMessage, IPopupMessageUI popupMessageUI, PopupUiType popupUiType) {
		return getMessageBuilder(bodyMessage, hintMessage, popupMessageUI, popupUiType, null);
	}
	
}
