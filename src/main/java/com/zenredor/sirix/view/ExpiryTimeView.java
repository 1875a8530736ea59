/*
 * Compound view for an optional order expiry: a checkbox shows or hides a date and time row, and
 * the chosen moment is kept in mCalendar. Picker dialogs and setters copy only date fields, or
 * only hour and minute, into mCalendar and rewrite underlined labels. validateData then compares
 * mCalendar with a cutoff of now plus ten minutes (converted to server time when a converter is
 * set), shows or hides the error line and notifies an optional listener. setDataFormatter must run
 * before any label is written, because formatting reads the formatter it sets.
 */
package com.zenredor.sirix.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenredor.sirix.R;
import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.frontend.utils.DataFormatter;
import com.zenredor.sirix.model.frontend.utils.TimeDateFormatter;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.AppUtils;

import java.util.Calendar;

import veldedor.core.Global;

public class ExpiryTimeView extends RelativeLayout {

    /**
     * The cutoff is 10 minutes ahead and the default 5 minutes past that, so a fresh default sits
     * 15 minutes ahead, on a whole minute.
     */
    private static final int VALID_OFFSET_MINUTES = 10;
    private static final int DEFAULT_OFFSET_MINUTES = 5;

    private TextView mDateText;
    private TextView mTimeText;
    private TextView mError;
    private View mTimeSelectContainer;
    private CheckBox mExpiryCheckBox;

    private TimeDateFormatter mTimeDateFormatter;
    private Calendar mCalendar;
    /**
     * Set by a state restore, so the next check or enable shows the restored moment instead of a
     * new default; cleared after that one use.
     */
    private boolean mIsViewRestored;
    private ExpiryTimeValidListener mTimeValidListener;
    private ITimeConverter mTimeConverter;

    public interface ExpiryTimeValidListener {
        void onExpiryTimeValid(boolean isValid);
    }

    public ExpiryTimeView(Context context) {
        super(context);
        init();
    }

    public ExpiryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpiryTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Also resets mCalendar to a new default and discards any earlier choice; from now on the
     * converter shifts every cutoff to server time.
     */
    public void setDataFormatter(DataFormatter dataFormatter, ITimeConverter timeConverter) {
        mTimeDateFormatter = dataFormatter.getTimeDateFormatter();
        mTimeConverter = timeConverter;
        mCalendar = getDefaultCalendar();
    }

    private void init() {
        inflate(getContext(), R.layout.v_pending_order_expiry_time, this);
        mDateText = (TextView) findViewById(R.id.date_value);
        mTimeText = (TextView) findViewById(R.id.time_value);
        mError = (TextView) findViewById(R.id.error);

        View dateSelectButton = mDateText;
        View timeSelectButton = mTimeText;
        mTimeSelectContainer = findViewById(R.id.date_time_select_container);
        mIsViewRestored = false;

        mExpiryCheckBox = ((CheckBox) findViewById(R.id.expiry_time_label));
        mExpiryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mTimeSelectContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mExpiryCheckBox.setError(null);
                if (isChecked) {
                    // Checking the box fills the labels but does not validate, unlike
                    // enableExpiryTime.
                    Calendar calendarToShow = mIsViewRestored ? mCalendar : getDefaultCalendar();
                    setDate(calendarToShow);
                    setTime(calendarToShow);
                    mIsViewRestored = false;
                }
            }
        });

        // Resolved once from the app theme; the pickers receive -1 when the theme lacks the
        // attribute.
        final int dialogStyle = getDialogStyle(R.style.AppTheme);

        dateSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(getContext(), dialogStyle,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh calendar supplies year, month and day only; setDate copies just
                        // those, so the hour and minute already in mCalendar stay.
                        // validateData(false) updates the error line without sending the debug
                        // message.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        setDate(calendar);
                        validateData(false);
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        timeSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog dialog = new TimePickerDialog(getContext(), dialogStyle,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // Only hour and minute are read from this calendar, so the date
                                // part of mCalendar is unchanged.
                                Calendar calendar = CommonUtils.getCalendar();
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                setTime(calendar);
                                validateData(false);
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getContext()));

                dialog.show();
            }
        });

        // Gives the pickers fields to read from the start; mTimeConverter is still null here, so
        // this default uses device time.
        mCalendar = getDefaultCalendar();
    }

    private int getDialogStyle(int appStyle) {
        TypedArray typedArray = Global.getContext().obtainStyledAttributes(appStyle,
                new int[] { R.attr.dateTimeDialogPickerStyle });
        try {
            return typedArray.getResourceId(0, -1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * A CheckBox keeps one change listener, so this replaces the one set in init, and the time row
     * no longer shows or hides by itself on toggle.
     */
    public void setExpiryCheckBoxOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mExpiryCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Does what the internal toggle does and also validates, so the listener and the error line
     * match the shown moment; the checkbox state itself is not changed.
     */
    public void enableExpiryTime(boolean enable) {
        mTimeSelectContainer.setVisibility(enable ? VISIBLE : GONE);
        mExpiryCheckBox.setError(null);
        if (enable) {
            Calendar calendarToShow = mIsViewRestored ? mCalendar : getDefaultCalendar();
            setDate(calendarToShow);
            setTime(calendarToShow);
            validateData(false);
            mIsViewRestored = false;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        // Stores the calendar the view is using; it is written as a Serializable when the state is
        // parcelled.
        savedState.expiryTime = mCalendar;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState customViewState = (SavedState) state;
            super.onRestoreInstanceState(customViewState.getSuperState());
            // Makes the next check or enable reuse this calendar instead of a fresh default.
            mIsViewRestored = true;

            mCalendar = customViewState.expiryTime;
            // setDate and setTime copy mCalendar onto itself here, which serves to rewrite the
            // labels; this needs setDataFormatter to have run.
            setDate(mCalendar);
            setTime(mCalendar);
        }
    }

    static class SavedState extends BaseSavedState {
        Calendar expiryTime;

        SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in) {
            super(in);
            this.expiryTime = (Calendar) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Read back in the same order by the Parcel constructor, after the superclass fields.
            out.writeSerializable(this.expiryTime);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setDate(Calendar calendar, boolean showError) {
        // When the box was unchecked, checking it runs the checked listener first, which may fill
        // a default; the given calendar then overwrites date, hour and minute.
        mExpiryCheckBox.setChecked(true);
        setDate(calendar);
        setTime(calendar);
        validateData(showError);
    }

    public boolean isDateValid() {
        // The chosen time must be strictly later than the cutoff, and an unchecked box counts as
        // valid. For example, at 10:03:40 the cutoff is 10:13:00, so with mCalendar's seconds at
        // zero, as a default's are, 10:13 fails and 10:14 passes.
        return !mExpiryCheckBox.isChecked() || (getValidCalendar().compareTo(mCalendar) < 0);
    }

    /**
     * Programmatically unchecks the expiry check box
     */
    public void unCheck() {
        mExpiryCheckBox.setChecked(false);
    }

    public void showError() {
        showError(true);
    }

    protected void showError(boolean showError) {
        // The message states the cutoff itself; the flag only decides whether it is also passed to
        // AppUtils.setDebugMessage.
        String formattedDateTime = formatDateTime(getValidCalendar());
        String errorMessage = getResources().getString(R.string.time_or_later, formattedDateTime);
        mError.setText(errorMessage);
        if (showError) {
            AppUtils.setDebugMessage(errorMessage);
        }
    }

    public void setTimeValidListener(ExpiryTimeValidListener listener) {
        mTimeValidListener = listener;
        if (mTimeValidListener != null) {
            // Reports the current state at once, so a new listener does not wait for the next
            // change.
            mTimeValidListener.onExpiryTimeValid(isDateValid());
        }
    }

    protected void validateData(boolean showError) {
        if (!isDateValid()) {
            // The text is rewritten only while the checkbox carries no error of its own; in both
            // cases the error line is made visible.
            if (mExpiryCheckBox.getError() == null) {
                showError(showError);
            }
            mError.setVisibility(VISIBLE);
        } else {
            mExpiryCheckBox.setError(null);
            mError.setVisibility(GONE);
        }
        if (mTimeValidListener != null) {
            mTimeValidListener.onExpiryTimeValid(isDateValid());
        }
    }

    public Calendar getDate() {
        // Returns the view's own calendar rather than a copy, so a caller that changes it changes
        // the view's state; null while unchecked.
        return mExpiryCheckBox.isChecked() ? mCalendar : null;
    }

    public void updateDateAndTime() {
        if (mCalendar != null) {
            setTime(mCalendar);
            setDate(mCalendar);
        }
    }

    protected void setDate(Calendar calendar) {
        // Copies only year, month and day; hour, minute and seconds of mCalendar are kept.
        mCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDateText.setText(AppUtils.getUnderLinedText(formatDate(calendar)));
    }

    protected void setTime(Calendar calendar) {
        // Copies hour and minute only; seconds and milliseconds of mCalendar stay as they were,
        // which affects the strict comparison in isDateValid.
        mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        mTimeText.setText(AppUtils.getUnderLinedText(formatTime(calendar)));
    }

    protected DataFormatter getTimeDateFormatter() {
        return AppSingletons.getDataFormatter();
    }

    protected Calendar getDefaultCalendar() {
        Calendar calendar = getValidCalendar();
        calendar.add(Calendar.MINUTE, DEFAULT_OFFSET_MINUTES);
        return calendar;
    }

    private String formatDateTime(Calendar dateTime) {
        return mTimeDateFormatter.getDateTimeFormatter().format(dateTime.getTime());
    }

    private String formatDate(Calendar date) {
        return format(mTimeDateFormatter.getDateFormatter(), date);
    }

    private String formatTime(Calendar time) {
        return format(mTimeDateFormatter.getTimeFormatter(), time);
    }

    private String format(java.text.DateFormat format, Calendar time) {
        // Falls back to Date.toString when the formatter has no format for this part.
        return (format != null) ? format.format(time.getTime()) : time.getTime().toString();
    }

    private Calendar getValidCalendar() {
        final Calendar calendar = CommonUtils.getCalendar();
        // The converter shifts device time to server time before the offset is added; zeroing
        // seconds and milliseconds then leaves the cutoff on a whole minute.
        if (mTimeConverter != null) calendar.setTimeInMillis(mTimeConverter.convertToServerTime(calendar.getTimeInMillis()));
        calendar.add(Calendar.MINUTE, VALID_OFFSET_MINUTES);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public boolean isChecked() {
        return (mExpiryCheckBox != null && mExpiryCheckBox.isChecked());
    }
}
