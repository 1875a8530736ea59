/*
 * Mutable holder for one popup message's settings, implementing IMessageBuilder.
 * PopupUtils.getMessageBuilder fills the texts, UI, type, duration and callback, and the remaining
 * flags can be changed through setters afterwards. Unset fields keep their defaults: cancelable
 * and auto-hide on, left button and insufficient margin off, duration 0, and null references.
 */
package com.zenredor.sirix.widgets.popup;

public class SimpleMessageBuilder implements IMessageBuilder {

	private String mBodyMessage;
	private String mHintMessage;
	private long mDuration;
	private boolean mIsCancelable = true;
	private boolean mIsAutoHide = true;
	private IPopupAction[] mActionList;
	private IPopupMessageUI mMessageUI;
	private IPopupCallback mPopupCallback;
	private PopupUiType mUiType;
	private boolean mIsInsufficientMargin;
	private boolean mIsLeftButtonEnabled = false;

	public void setBodyMessage(String bodyMessage) {
		mBodyMessage = bodyMessage;
	}

	public void setHintMessage(String hintMessage) {
		mHintMessage = hintMessage;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setCancelable(boolean isCancelable) {
		mIsCancelable = isCancelable;
	}

	/**
	 * Stores the varargs array itself, so a call with no arguments leaves an empty array, while
	 * never calling it leaves getActions returning null.
	 */
	public void setActions(IPopupAction... actionList) {
		mActionList = actionList;
	}

	public void setMessageUI(IPopupMessageUI messageUI) {
		mMessageUI = messageUI;
	}
	
	public void setPopupCallback(IPopupCallback popupCallback) {
		mPopupCallback = popupCallback;
	}

	public String getBodyMessage() {
		return mBodyMessage;
	}

	public String getHintMessage() {
		return mHintMessage;
	}

	public long getDuration() {
		return mDuration;
	}

	public boolean isCancelable() {
		return mIsCancelable;
	}

	/**
	 * Returns the stored array, not a copy, so later changes by the caller show up here.
	 */
	public IPopupAction[] getActions() {
		return mActionList;
	}

	public IPopupMessageUI getMessageUI() {
		return mMessageUI;
	}

	public void setUiType(PopupUiType popupUiType) {
		mUiType = popupUiType;
	}

	public PopupUiType getUiType() {
		return mUiType;
	}

	@Override
	public boolean isInsufficientMargin() {
		return mIsInsufficientMargin;
	}
	
	public boolean isAutoHide() {
		return mIsAutoHide;
	}

	public void setLeftButtonEnabled(boolean enabled) {
		mIsLeftButtonEnabled = enabled;
	}

	public boolean isLeftButtonEnabled() {
		return mIsLeftButtonEnabled;
	}

	public IPopupCallback getPopupCallback() {
		return mPopupCallback;
	}

	public void setInsufficientMargin(boolean insufficientMargin) {
		mIsInsufficientMargin = insufficientMargin;
	}
    
    public void setIsAutoHide(boolean isAutoHide) {
		mIsAutoHide = isAutoHide;
	}

	
}
