/*
 * Writes a date picked in a DatePickerDialog into a text field, formatted by UIHelper for the app
 * locale. It stores the Calendar as the field's tag, clears any error on an enclosing
 * TextInputLayout, then forwards the date to an optional second listener.
 */
package ae.zalratro.smarttraveler.utils;

import ae.zalratro.smarttraveler.R;

import android.app.DatePickerDialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A simple DatePickerDialog listener which displays the picked date on screen
 */
public class MyDatePickerListener implements DatePickerDialog.OnDateSetListener {
    private TextView mDatePicker;
    private DatePickerDialog.OnDateSetListener mOnDateSetListener;

    public MyDatePickerListener(TextView datePicker) {
        this.mDatePicker = datePicker;
    }

    /**
     * The extra listener is called after the field is updated, so it can read the new text and
     * tag.
     */
    public MyDatePickerListener(EditText edtDateField, DatePickerDialog.OnDateSetListener backOnDateSetListener) {
        this.mDatePicker = edtDateField;
        this.mOnDateSetListener = backOnDateSetListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        // With a null field nothing happens, and the forwarded listener is not called either.
        if (mDatePicker != null) {
            // provide calendar to get data in Date format
            Calendar calendar = new GregorianCalendar();
            // DatePicker months are zero-based like Calendar's, so monthOfYear passes straight
            // through; the time of day stays at the moment the calendar was created.
            calendar.set(year, monthOfYear, dayOfMonth);
            String strDate = UIHelper.getDateStr(calendar, new Locale(view.getContext().getString(R.string.appLocale)));
            mDatePicker.setText(strDate);
            mDatePicker.setTag(calendar);
            // remove error if exist
            View parentView = (View) mDatePicker.getParent().getParent();
            if (parentView != null && parentView instanceof TextInputLayout) {
                ((TextInputLayout) parentView).setError(null);
            }
            // to get back info from listner
            if (mOnDateSetListener != null) {
                mOnDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
            }
        }
    }
}
