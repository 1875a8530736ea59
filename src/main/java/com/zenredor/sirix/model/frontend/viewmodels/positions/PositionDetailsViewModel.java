/*
 * Tracks one position for a details screen, set by onCreate, and reports its updates or
 * disappearance to a PositionDetailsListener. onResume checks the provider's loaded data for the
 * position and registers for item changes only when it is still there; onPause unregisters. The
 * processing flag is saved and restored through the Bundle and cleared on deletion or failure.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import android.os.Bundle;

import com.zenredor.sirix.model.backend.data.OnSuccessExtendedListener;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.frontend.data.OrderExecutionResult;
import com.zenredor.sirix.model.frontend.providers.BaseProvider;
import com.zenredor.sirix.model.frontend.providers.OnItemChangedListener;

import java.math.BigDecimal;

import veldedor.collections.Indexed;

public class PositionDetailsViewModel implements OnItemChangedListener<Indexed<Position>> {

    private final BaseProvider<Indexed<Position>> mProvider;
    private Position mData;
    private boolean mProcessing;
    private PositionDetailsListener mListener;

    protected Position getData() {
        return mData;
    }

    public void setListener(PositionDetailsListener listener) {
        mListener = listener;
    }

    public PositionDetailsViewModel(BaseProvider<Indexed<Position>> provider) {
        mProvider = provider;
    }

    public void onCreate(Bundle state, Position data) {
        mData = data;

        if (state != null) {
            // Only a non-null saved state restores the flag; a fresh start leaves it false.
            setProcessing(state.getBoolean("processing"));
        }
    }

    public void onSaveInstanceState(Bundle state) {
        state.putBoolean("processing", mProcessing);
    }

    public BaseProvider<Indexed<Position>> getProvider() {
        return null;
    }


    public void setProcessing(boolean processing) {
        mProcessing = processing;
    }

    public boolean isPositionEditable() {
        return mData.isOpened();
    }

    public void onResume() {
        if (mProvider != null && mProvider.isDataLoaded()) {
            Indexed<Position> positions = mProvider.copyAllData();
            boolean isExist = false;
            // Scans a copy of all loaded positions for the shown id; if none matches, the model
            // acts as if the position were deleted and skips registering.
            for (int i = 0; i < positions.size(); i++) {
                Position position = positions.get(i);
                if (position.getId() == mData.getId()) {
                    isExist = true;
                }
            }
            if (!isExist) {
                onDeleted(mData.getId());
                return;
            }
        }
        // Registration also happens when data is not yet loaded, so later changes still reach this
        // model.
        if (mProvider != null) {
            mProvider.addOnItemChangedListener(this);
        }
    }

    public void onPause() {
        if (mProvider != null) {
            mProvider.removeOnItemChangedListener(this);
        }
    }

    public void closePosition(BigDecimal amount, OnSuccessExtendedListener<OrderExecutionResult> onSuccessExtendedListener) {
        // By default we don't handle this operation
    }

    @Override
    public void onNewData(Indexed<Position> newData) {
        long id = mData.getId();

        // Only the first entry with the shown id is reported, and the other entries in the batch
        // are ignored.
        for (int i = 0, n = newData.size(); i < n; i++) {
            Position position = newData.get(i);

            if (id == position.getId()) {
                if (mListener != null) {
                    mListener.onPositionUpdated(position);
                }
                break;
            }
        }
    }

    @Override
    public void onDeleted(long id) {
        // The listener is told only for the shown id, but processing is cleared for any deleted
        // id.
        if (id == mData.getId() && mListener != null) {
            mListener.onPositionNoLongerExists();
        }
        setProcessing(false);
    }

    @Override
    public void onFailed(RequestFailedInfo info) {
        setProcessing(false);
    }
}
