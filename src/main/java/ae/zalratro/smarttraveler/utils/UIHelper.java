/*
 * Date formatting, date-picker and spinner helpers used by the forms. getDateStr writes dates as
 * two-digit day, short month name and year. showDatePickerView reads that text back with a
 * one-or-two-digit day pattern to seed a DatePickerDialog. populateSpinner builds rows through
 * generateDataArray, and row 0 is always a placeholder whose "object" is null.
 * SpinnerItemSelectedListener reads that "object" key back, so both sides rely on the same row
 * layout. isEmailValid is a standalone regex check.
 */
package ae.zalratro.smarttraveler.utils;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.adapters.MySpinnerAdapter;
import ae.zalratro.smarttraveler.models.SimpleElement2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {

    /**
     * Pattern "dd MMM yyyy" pads the day to two digits, so day 5 comes out as "05". The month name
     * follows the given locale. Any exception is printed and an empty string is returned.
     */
    public static String getDateStr(Calendar calendar, Locale locale) {
        String dateStr = "";
        try {
            DateFormat df = new SimpleDateFormat("dd MMM yyyy", locale);
            dateStr = df.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String getDateStr(long time, Locale locale) {
        String s;
        // A time of 0 is treated as "no date" and gives an empty string rather than the 1970 epoch
        // date.
        if (time == 0) {
            s = "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            s = getDateStr(calendar,locale);
        }
        return s;
    }

    /**
     * Opens a picker seeded from the field's text, parsed as "d MMM yyyy" in the locale named by
     * R.string.appLocale; that pattern also reads the two-digit days written by getDateStr. Empty or
     * unparsable text leaves the picker on the current date. A minDate or maxDate of 0 leaves that
     * bound unset.
     */
    public static void showDatePickerView(EditText edtDateField, Context context, long minDate, long maxDate) {
        String val = edtDateField.getText().toString();
        Calendar cal = new GregorianCalendar();
        if (!val.isEmpty()) {
            DateFormat df = new SimpleDateFormat("d MMM yyyy", new Locale(context.getString(R.string.appLocale)));
            try {
                // On a parse failure the exception is only printed and cal keeps the current date.
                cal.setTime(df.parse(val));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, which is the month form DatePickerDialog expects, so it is
        // passed unchanged.
        DatePickerDialog tpd = new DatePickerDialog(context,
                new MyDatePickerListener(edtDateField),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        if (minDate != 0) tpd.getDatePicker().setMinDate(minDate);
        if (maxDate != 0) tpd.getDatePicker().setMaxDate(maxDate);
        tpd.show();
    }

    /**
     * Same as the overload above, except that onDateSetListener is also handed to
     * MyDatePickerListener along with the field.
     */
    public static void showDatePickerView(EditText edtDateField, Context context, long minDate, long maxDate,
                                          DatePickerDialog.OnDateSetListener onDateSetListener) {
        String val = edtDateField.getText().toString();
        Calendar cal = new GregorianCalendar();
        if (!val.isEmpty()) {
            DateFormat df = new SimpleDateFormat("d MMM yyyy", new Locale(context.getString(R.string.appLocale)));
            try {
                cal.setTime(df.parse(val));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog tpd = new DatePickerDialog(context,
                new MyDatePickerListener(edtDateField, onDateSetListener),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        if (minDate != 0) tpd.getDatePicker().setMinDate(minDate);
        if (maxDate != 0) tpd.getDatePicker().setMaxDate(maxDate);
        tpd.show();
    }

    public static void populateSpinner(Spinner snr, String defaoultStr, List<? extends SimpleElement2> someList,
                                       AdapterView.OnItemSelectedListener onItemSelectedListener, Context context) {
        // Row 0 holds defaoultStr, and the real items follow from position 1.
        ArrayList data = generateDataArray(context, someList, defaoultStr);
        MySpinnerAdapter adapter = new MySpinnerAdapter(context, data, android.R.layout.simple_list_item_1,
                new String[]{"text"},
                new int[]{android.R.id.text1});
        snr.setAdapter(adapter);
        snr.setOnItemSelectedListener(onItemSelectedListener);
        // With exactly one real item, position 1 is selected so that item is preselected in place
        // of the placeholder. Null or larger lists stay on row 0.
        if (someList != null && someList.size() == 1)
            snr.setSelection(1);
    }

    private static ArrayList generateDataArray(Context context, List<? extends SimpleElement2> someList,
                                               String defaultStr) {
        // Capacity is one more than the list size to make room for the placeholder row. A null
        // list gives just the placeholder.
        ArrayList data = new ArrayList(someList != null ? someList.size() + 1 : 1);
        Locale locale = new Locale(context.getString(R.string.appLocale));

        Map<String, Object> m = new HashMap<String, Object>();
        // The "text" key must match the adapter's from-array so android.R.id.text1 shows it.
        // "object" carries the element itself, or null for the placeholder.
        m.put("text", defaultStr);
        m.put("object", null);
        data.add(m);

        if (someList != null) {
            for (int i = 0; i < someList.size(); i++) {
                Map<String, Object> m1 = new HashMap<>();
                // Names are taken in the locale named by R.string.appLocale.
                m1.put("text", Utils.capsWords(someList.get(i).getName(locale)));
                m1.put("object", someList.get(i));
                data.add(m1);
            }
        }
        return data;
    }

    public static boolean isEmailValid(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();

    }

    /**
     * Wraps another spinner listener. Each selection is stored as the spinner's tag, and the
     * selection state is mirrored onto a TextInputLayout that must be the first child of the
     * spinner's parent.
     */
    class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        Spinner mSpn;
        AdapterView.OnItemSelectedListener mOriginalListener;

        public SpinnerItemSelectedListener(Spinner spn, AdapterView.OnItemSelectedListener originalListener) {
            mSpn = spn;
            mOriginalListener = originalListener;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Rows are maps from generateDataArray, so "object" is null for the placeholder row 0.
            Object object = ((HashMap) adapterView.getItemAtPosition(position)).get("object");
            TextInputLayout til = (TextInputLayout) ((ViewGroup) mSpn.getParent()).getChildAt(0);
            // Choosing the placeholder blanks the layout's EditText. Choosing a real item clears
            // any error shown on it.
            if (position == 0) {
                if (til != null) {
                    til.getEditText().setText("");
                }
            } else {
                if (til != null) {
                    til.setError(null);
                }
            }
            mSpn.setTag(object);
            // mOriginalListener must be non-null, because every callback is delegated to it after
            // the tag is set.
            mOriginalListener.onItemSelected(adapterView, view, position, id);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            mOriginalListener.onNothingSelected(adapterView);
        }
    }

}
