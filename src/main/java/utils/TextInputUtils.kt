package utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputLayout

/**
 * Reading of the app's text input fields.
 */
object TextInputUtils {
    /** The field's text without surrounding blanks; empty when the layout has no edit text. */
    @JvmStatic
    fun getText(layout: TextInputLayout): String = layout.editText?.text?.toString()?.trim().orEmpty()

    /** The text of the TextView with that id under root, as typed (not trimmed). */
    @JvmStatic
    fun getText(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /**
     * A touch outside the screen's text fields closes the keyboard: every view under root that
     * is not an EditText gets a listener that hides it and lets the touch go on.
     */
    @JvmStatic
    fun setup(root: View) {
        if (root !is EditText) {
            root.setOnTouchListener { v, _ ->
                hideKeyboard(v)
                false
            }
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) setup(root.getChildAt(i))
        }
    }

    /** Closes the soft keyboard of the window the view is in. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
