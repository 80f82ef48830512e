package app.base.core.common.form;

import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

/**
 * One field of an account or billing form: the view it is read from (id), the request element it
 * is sent under (name), whether it must be filled in, and the value last read.
 */
public class FormField {
    public final int id;
    public final String name;
    public final boolean required;
    public String value = "";

    public FormField(int id, String name, boolean required) {
        this.id = id;
        this.name = name;
        this.required = required;
    }

    /** Reads the field's value from its view in the form; a field the form lacks keeps its value. */
    public void collect(View form) {
        View view = form.findViewById(id);
        if (view instanceof LabeledEditTextLayout) {
            value = ((LabeledEditTextLayout) view).getTextView().getText().toString().trim();
        } else if (view instanceof EditTextSpinner) {
            Object item = ((EditTextSpinner<?>) view).getSelectedItem();
            value = item == null ? "" : String.valueOf(item);
        } else if (view instanceof TextView) {
            value = ((TextView) view).getText().toString().trim();
        }
    }
}
