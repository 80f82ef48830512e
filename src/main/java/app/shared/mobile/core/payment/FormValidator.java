package app.shared.mobile.core.payment;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import app.base.core.common.form.FormField;
import app.shared.mobile.core.data.model.Country;

/**
 * Sets up and checks a billing form: the country and expiry pickers, the card's type from its
 * number, required fields, and the values sent under each field's request name.
 */
public class FormValidator {

    public final PaymentConfig config = new PaymentConfig();

    @SuppressWarnings("unchecked")
    public void setupCountrySpinner(Activity activity, View form, int id) {
        EditTextSpinner<Country> spinner = (EditTextSpinner<Country>) form.findViewById(id);
        spinner.setItems(new ArrayList<>(config.getCountries()));
    }

    /**
     * Years from this one on, and the months 1-12; the saved expiry is selected (a year or month
     * outside the lists, such as -1 or 0, selects nothing).
     */
    @SuppressWarnings("unchecked")
    public void setupExpirySpinners(Activity activity, View form, int year, int month) {
        ArrayList<Integer> years = new ArrayList<>();
        int first = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = first; y < first + 15; y++) {
            years.add(y);
        }
        ArrayList<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        EditTextSpinner<Integer> yearSpinner = (EditTextSpinner<Integer>) form.findViewById(R.id.payment_credit_card_expire_year);
        EditTextSpinner<Integer> monthSpinner = (EditTextSpinner<Integer>) form.findViewById(R.id.payment_credit_card_expire_month);
        yearSpinner.setItems(years);
        monthSpinner.setItems(months);
        if (years.contains(year)) {
            yearSpinner.setSelection(years.indexOf(year));
        }
        if (months.contains(month)) {
            monthSpinner.setSelection(months.indexOf(month));
        }
    }

    /** The card's network by its number's prefix and length; null when it matches none. */
    public String detectCardType(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return null;
        }
        int two = Integer.parseInt(number.substring(0, 2));
        int four = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4") && (number.length() == 13 || number.length() == 16 || number.length() == 19)) {
            return "Visa";
        }
        if (number.length() == 16 && ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720))) {
            return "MasterCard";
        }
        if (number.length() == 15 && (two == 34 || two == 37)) {
            return "AmericanExpress";
        }
        if (number.length() == 16 && (four == 6011 || two == 65)) {
            return "Discover";
        }
        return null;
    }

    public void showError(TextView view, String message) {
        view.setError(message);
        view.requestFocus();
    }

    /** Reads the given fields from the form; the first required one left empty is marked. */
    public boolean validate(Activity activity, View form, int[] fields, SparseArray<FormField> formFields) {
        for (int id : fields) {
            FormField field = formFields.get(id);
            if (field == null) {
                continue;
            }
            field.collect(form);
            if (field.required && field.value.isEmpty()) {
                View view = form.findViewById(id);
                TextView text = view instanceof LabeledEditTextLayout ? ((LabeledEditTextLayout) view).getTextView()
                        : view instanceof EditTextSpinner ? ((EditTextSpinner<?>) view).editText : null;
                if (text != null) {
                    showError(text, activity.getString(R.string.error_empty_required));
                }
                return false;
            }
        }
        return true;
    }

    /** Each field's value under its request name, in the form's order. */
    public Map<String, String> collectValues(SparseArray<FormField> formFields) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < formFields.size(); i++) {
            FormField field = formFields.valueAt(i);
            values.put(field.name, field.value);
        }
        return values;
    }
}
