/*
 * Join screen view for returning members. The nickname is the one they used before: it is stored
 * in setRejoinedNickname and shown through the shared JoinViewController. As a result, nickname
 * validation always passes and the default nickname is never treated as changed.
 */
package com.zenredor.sirix.social.join.joinscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.zenredor.sirix.R;

public class RejoinScreenView extends CommonJoinScreenView implements RejoinScreen {

    private String mNickname;

    public RejoinScreenView(Context context) {
        this(context, null, 0);
    }

    public RejoinScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RejoinScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_rejoin_screen;
    }

    @Override
    public boolean isNicknameValid() {
        return true;
    }

    @Override
    public String getNickname() {
        return mNickname;
    }

    @Override
    public void setRejoinedNickname(String rejoinedNickname) {
        mNickname = rejoinedNickname;
        // Null is still stored locally but is not passed on, so the controller keeps its previous
        // rejoined nickname.
        if(rejoinedNickname != null) {
            mJoinViewController.setRejoinedNickname(rejoinedNickname);
        }
    }

    @Override
    public boolean isDefaultNicknameChanged() {
        return false;
    }
}
