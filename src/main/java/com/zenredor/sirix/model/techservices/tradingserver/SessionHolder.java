package com.zenredor.sirix.model.techservices.tradingserver;

import com.zenredor.sirix.brand.TradingEnvironment;
import com.zenredor.sirix.model.backend.ISessionHolder;
import com.zenredor.sirix.model.backend.data.TradingSession;
import com.zenredor.sirix.v2.Shared.SharedData;

import veldedor.core.ObjectUtils;

/**
 * Holds the current trading session and copies its id, its trading server address and its social
 * server URL into SharedData. A session can be set but never cleared back to null.
 */
public class SessionHolder implements ISessionHolder {

    private TradingSession mTradingSession;
    private OnSessionListener mOnSessionListener;

    @Override
    public void setSession(TradingSession tradingSession) {
        // A null session is rejected here, so only a valid session replaces the stored one.
        mTradingSession = ObjectUtils.notNull(tradingSession);
        SharedData.getInstance().setSessionId(mTradingSession.getSessionId());
        SharedData.getInstance().setEnvironmentUrl(mTradingSession.getUrl());
        SharedData.getInstance().setSocialUrl(mTradingSession.getEnvironment().getUrl(TradingEnvironment.Type.SOCIAL));
        // the listener is notified once, for the next session only
        if (mOnSessionListener != null) {
            mOnSessionListener.onNewSession(mTradingSession);
            mOnSessionListener = null;
        }
    }

    @Override
    public TradingSession getSession() {
        return mTradingSession;
    }

    public boolean isSessionNull() {
        return mTradingSession == null;
    }

    /**
     * Replaces any listener still waiting. Only the last one set is called, on the next
     * setSession.
     */
    public void setOnSessionListener(OnSessionListener onSessionListener) {
        mOnSessionListener = onSessionListener;
    }

    public interface OnSessionListener {
        void onNewSession(TradingSession session);
    }

}
