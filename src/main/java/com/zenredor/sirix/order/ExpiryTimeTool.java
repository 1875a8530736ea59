/*
 * Contract for the expiry-time control of an order form. It reports whether an expiry is checked
 * and whether its date is valid, reads and sets the chosen date, and gets a data formatter and
 * time converter for display. Listeners can be attached for validity changes and checked-state
 * changes.
 */
package com.zenredor.sirix.order;

import android.widget.CompoundButton;

import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.view.ExpiryTimeView;

import java.util.Calendar;

public interface ExpiryTimeTool {
    boolean isExpiryTimeDateValid();

    boolean isExpiryTimeChecked();

    Calendar getExpiryTimeDate();

    void unCheckExpiryTime();

    void setExpiryTimeDate(Calendar expiryTime, boolean enableOnThis);

    void setExpiryTimeDataFormatter(DataFormatter dataFormatter, ITimeConverter timeConverter);

    void enableExpiryTime(boolean checked);

    void setExpiryTimeValidListener(ExpiryTimeView.ExpiryTimeValidListener baseNewOrderLayout);

    void setExpiryTimeCheckedListener(CompoundButton.OnCheckedChangeListener changeListener);

    void showExpiryTimeError();
}
