package utils

import com.google.android.material.textfield.TextInputLayout

/**
 * Reading of the app's text input fields.
 */
object TextInputUtils {
    /** The field's text without surrounding blanks; empty when the layout has no edit text. */
    @JvmStatic
    fun getText(layout: TextInputLayout): String = layout.editText?.text?.toString()?.trim().orEmpty()
}
