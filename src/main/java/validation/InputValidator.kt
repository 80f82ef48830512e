package validation

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** Shows a form field's validation message, on its TextInputLayout when it sits in one. */
class InputValidator {

    companion object {
        /** A null message clears the error. */
        @JvmStatic
        fun showError(editText: EditText, message: String?) {
            val layout = editText.parent?.parent as? TextInputLayout
            if (layout != null) {
                layout.error = message
            } else {
                editText.error = message
            }
        }
    }
}
