/*
 * A search bar layout that inflates a text field, a magnifier or back icon, a close button and a
 * progress indicator, styles them from XML attributes and wires their listeners in the
 * two-argument constructor. Focus and text drive its look: refreshIconsAndBackground switches
 * between the active and inactive field backgrounds and between a back arrow and a search icon,
 * while setInProgress decides whether the progress indicator or the close button shows. Keyboard
 * hiding and focus requests are also queued on a main-looper Handler, so they run after the
 * current message. Every method reads the lateinit views, which are bound after inflation in the
 * two-argument constructor.
 */
package com.evsanor.pressreader.android.view

import accountdetails.ActionClickListener
import accountdetails.DialogActionListener
import accountdetails.ViewActionListener
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.issues.StyleableAttrs
import com.evsanor.arkansas.android.R
import predicates.SearchCloseClickListener
import tasks.FocusRequestRunnable
import utils.AccountUtils
import viewhandlers.FocusChangeListener
import viewhandlers.HideKeyboardRunnable
import viewhandlers.KeyListener

class SearchView : RelativeLayout {

    /**
     * Used with forceShowBackIcon in refreshIconsAndBackground to decide whether the back arrow
     * replaces the search icon: this flag applies only while the field is focused or non-empty,
     * while forceShowBackIcon applies in every state.
     */
    var showBackIcon = true
    var forceShowBackIcon = false

    /**
     * Does nothing unless the field has focus. When it does, it drops focus and hides the keyboard
     * twice: once at once, and again through HideKeyboardRunnable on the main looper, which runs
     * only after the current message, including the focus-change callbacks it triggers, has
     * finished.
     */
    fun clearFocusAndHideKeyboard() {

        if (searchEditText.hasFocus()) {
            searchEditText.clearFocus()

            hideKeyboard()
            mainHandler.post(HideKeyboardRunnable(this))
        }
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token names the window whose keyboard is hidden, and flags 0 adds no
        // restriction such as implicit-only.
        imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread after the current
     * message.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    lateinit var searchEditText: EditText
    lateinit var searchMagIcon: ImageView
    private lateinit var searchClose: ImageView
    private lateinit var progressIndicator: View

    /**
     * Tint for the icons in their active state, taken from index 12 or else from a color resource.
     */
    private var backIconTint: Int = 0

    /**
     * Field backgrounds for the focused-or-non-empty state and for the idle state. Both start as
     * the same drawable, and each can be overridden on its own by an attribute.
     */
    private var activeBackground: Drawable? = null
    private var inactiveBackground: Drawable? = null
    private var hintTextColor: Int = 0

    var listener: SearchListener? = null

    /**
     * Delegates to the three-argument constructor with style -1, then reads the styled attributes
     * first and applies the collected values once the layout is inflated and its views are found.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.seventeenAttrs, 0, 0)

        var textColor = Color.WHITE
        try {
            // Index 5 sets the base background and falls back to search_white_bg. Index 4 can then
            // replace only the inactive background and index 3 only the active one, so with none
            // of them set both states share the same drawable.
            val bg = if (typedArray.hasValue(5)) typedArray.getDrawable(5) else null
            activeBackground = bg
                    ?: resources.getDrawable(R.drawable.search_white_bg, null)
            inactiveBackground = activeBackground

            // Index 16 wins. Without it, dark mode gives black and any other mode keeps white.
            if (typedArray.hasValue(16)) {
                textColor = typedArray.getColor(16, DEFAULT_INT)
            } else if (AccountUtils.isDarkMode()) {
                textColor = Color.BLACK
            }

            if (typedArray.hasValue(4)) {
                inactiveBackground = typedArray.getDrawable(4)
            }

            if (typedArray.hasValue(3)) {
                activeBackground = typedArray.getDrawable(3)
            }

            if (typedArray.hasValue(6)) {
                typedArray.getDrawable(6)
            }

            hintTextColor = typedArray.getColor(11, resources.getColor(R.color.search_hint_color))
            typedArray.getColor(10, resources.getColor(R.color.search_hint_color_focused))

            backIconTint = if (typedArray.hasValue(12)) {
                typedArray.getColor(12, 0)
            } else {
                ContextCompat.getColor(context, R.color.local_store_search_back_icon_color)
            }

            if (typedArray.hasValue(7)) {
                background = typedArray.getDrawable(7)
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a value throws.
            typedArray.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.publication_search_view, this)

        searchEditText = findViewById(R.id.et_search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)

        progressIndicator = findViewById(R.id.loading_indicator)

        // Starts inactive, since a freshly inflated field has no focus and no text.
        searchEditText.background = inactiveBackground

        searchMagIcon.setColorFilter(backIconTint, PorterDuff.Mode.SRC_ATOP)
        // The close button takes the same tint only when the boolean resource enables it.
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(backIconTint, PorterDuff.Mode.SRC_ATOP)
        }

        searchEditText.setTextColor(textColor)
        searchEditText.setHintTextColor(hintTextColor)
        searchEditText.hint = context.getString(R.string.search_local_store) + "..."

        // These are the initial click handlers. setOnMagIconClickListener and
        // setOnCloseClickListener replace them, because a view keeps only one click listener.
        searchMagIcon.setOnClickListener(ViewActionListener(6, this))

        // Focus, text, editor-action and key events all go back to this view through listener
        // objects that receive it.
        searchEditText.onFocusChangeListener = FocusChangeListener(this)
        searchClose.setOnClickListener(DialogActionListener(5, this))
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))
        searchEditText.setOnKeyListener(KeyListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    fun setOnMagIconClickListener(clickListener: () -> Unit) {
        searchMagIcon.setOnClickListener(ActionClickListener(4, clickListener))
    }

    fun setOnCloseClickListener(clickListener: () -> Unit){
        searchClose.setOnClickListener(SearchCloseClickListener(1, this, clickListener))
    }

    fun requestSearchFocus() {
        searchEditText.requestFocus()
        // Requests focus now, then runs FocusRequestRunnable again 300 ms later on the main
        // looper.
        mainHandler.postDelayed(FocusRequestRunnable(1, this), 300)
    }

    // The bar holds its own results state, so leaving search mode is queued on the bar itself,
    // behind the focus and keyboard changes already posted there.
    val resultsContainer: View get() = this

    fun refreshIconsAndBackground() {
        val hasFocus = searchEditText.hasFocus()
        // True when the field is focused or holds at least one character. A null text counts as
        // empty.
        val displayBackIcon = hasFocus || (searchEditText.text?.run { length > 0 } ?: false)

        searchEditText.background = if (displayBackIcon) {
            activeBackground
        } else {
            inactiveBackground
        }

        val currentColor: Int
        @DrawableRes val currentDrawable: Int

        // For example, unfocused with text "abc" makes displayBackIcon true, so the field gets
        // activeBackground and, with showBackIcon true, the back arrow tinted backIconTint.
        // Unfocused and empty gives the search icon tinted hintTextColor, unless forceShowBackIcon
        // is set.
        if (forceShowBackIcon || (displayBackIcon && showBackIcon)) {
            currentColor = backIconTint
            currentDrawable = R.drawable.ic_arrow_back_black_24dp
        } else {
            currentColor = hintTextColor
            currentDrawable = R.drawable.ic_search
        }

        searchMagIcon.setImageResource(currentDrawable)
        searchMagIcon.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP)
    }

    fun setHint(@StringRes resourceId: Int) {
        searchEditText.setHint(resourceId)
    }

    fun setInProgress(value: Boolean) {
        progressIndicator.visibility = if (value) View.VISIBLE else View.GONE
        // Close shows only when not in progress and the text is non-empty. setInProgress(false)
        // with "a" shows it, while an empty field or setInProgress(true) hides it.
        searchClose.visibility = if (value || searchEditText.text.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun setText(query: String?) {
        searchEditText.setText(query)
        // Puts the caret after the last character. A null query clears the field and selects
        // position 0.
        searchEditText.setSelection(query?.length ?: 0)
    }

    /** Back to the field's first state: empty, without focus or keyboard, not in progress. */
    fun reset() {
        // The text is cleared before setInProgress runs, so its emptiness check hides the close
        // button.
        setText(null)
        clearFocusAndHideKeyboard()
        setInProgress(false)
    }

    /**
     * Contract for the object held in listener: onSearch receives the query text, and onClose is
     * for closing the bar.
     */
    interface SearchListener {
        fun onSearch(query: String)

        fun onClose()
    }

    companion object {
        private const val DEFAULT_INT = 0
    }
}
