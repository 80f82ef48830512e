/*
 * Validates the account-creation form when its create button fires and, if every check passes,
 * shows a cancellable progress dialog and submits a copy of the fragment's field configuration to
 * the view-model. First it writes the text of the four user fields into their FieldConfig values.
 * Then it checks each present field that has a config for required input, email format and
 * password confirmation, showing errors on the fields themselves. The sign-in path instead opens
 * the sign-in dialog with a subset of the launch flags. All state stays in the fragment, and this
 * class reads and writes it through its fragment reference.
 */
package app.di

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.EditTextSpinner
import com.evsanor.pressreader.android.view.LabeledEditTextLayout
import com.evsanor.pressreader.android.view.CreateAccountView
import app.di.RegistrationEvent
import java.util.Calendar
import java.util.regex.Pattern
import validation.InputValidator
import app.di2.AppContainer
import formconfig.FieldConfig

/**
 * Created by the fragment in setUpView and registered on createAccountView; it keeps a reference
 * to that fragment.
 */
class RegistrationListener(private val fragment: RegistrationFragment) : CreateAccountView.CreateAccountListener {

    override fun onCreateAccount() {
        fragment.binding.rootView.apply {

            // Copies the current text of email, password, first name and last name into their
            // configs; a LabeledEditTextLayout contributes its inner text view's text. Each of
            // these ids is expected to have both a view and a config entry.
            for (i in arrayOf(
                R.id.user_email,
                R.id.user_pwd,
                R.id.user_first_name,
                R.id.user_last_name
            )) {

                (fragment.layoutConfigs[i]).value =
                    findViewById<View?>(i)
                        .let { view ->
                            when (view is LabeledEditTextLayout) {
                                true -> view.textView
                                else -> view as TextView
                            }
                        }
                        .text.toString()
            }

            val activity = fragment.activity
            var isValid = true
            val arrList = ArrayList<View>()
            // The confirm-password field is validated but never copied into a config value, and
            // ids missing from the layout are skipped.
            for (i in arrayOf(
                R.id.user_email,
                R.id.user_pwd,
                R.id.user_confrim_pwd,
                R.id.user_first_name,
                R.id.user_last_name
            )) {
                val findViewById = findViewById<View?>(i)
                if (findViewById != null) {
                    arrList.add(findViewById)
                }
            }


            var cardNumber: EditText? = null
            var creditCardType: String? = null
            var password: EditText? = null
            var confirmPassword: EditText? = null
            var email: EditText? = null

            // Every failing check calls requestFocus. Once the email and password fields are
            // known, their checks rerun on each later iteration, so focus ends on whichever
            // failing check ran last.
            for (view in arrList) {
                val i = view.id

                // A view without a config entry gets no checks at all on its iteration, not even
                // the email or password-match checks.
                val item = fragment.layoutConfigs[i]
                if (item != null) {
                    var editText: EditText? = null
                    if (i == R.id.payment_credit_card_expire_month) {

                        val year =
                            findViewById<View?>(R.id.payment_credit_card_expire_year)
                                .let { if (it is Spinner) it.selectedItem.toString().toInt() else (it as EditTextSpinner<*>).selectedItem.toString().toInt() }
                        val monthView = findViewById<View>(R.id.payment_credit_card_expire_month)
                        val monthInt =
                            if (monthView is Spinner) monthView.selectedItemId.toInt() else (monthView as EditTextSpinner<*>).selectedItemPosition
                        val calendar: Calendar = Calendar.getInstance()
                        val expirationErrorLabel =
                            findViewById<View?>(R.id.invalid_expiration_date_error_label)
                        if (calendar[Calendar.YEAR] > year || (calendar[Calendar.YEAR] == year && calendar[Calendar.MONTH] > monthInt)) {
                            isValid = false
                            if (expirationErrorLabel != null) {
                                (expirationErrorLabel as TextView).setText(
                                    R.string.error_expiration_date
                                )
                            } else {
                                AppContainer.instance.alertDialogFactory
                                    .createDialog(
                                        activity,
                                        AppContainer.instance.context
                                            .getString(R.string.error_dialog_title),
                                        AppContainer.instance.context
                                            .getString(R.string.error_expiration_date)
                                    )
                                    .show()
                            }
                        } else if (expirationErrorLabel != null) {
                            (expirationErrorLabel as TextView).text = null
                        }
                    }
                    // These views are remembered for the cross-field checks; password and
                    // confirmation are compared only once both have been seen.
                    if (i == R.id.user_pwd) {
                        password = findViewById(R.id.user_pwd)
                    } else if (i == R.id.user_confrim_pwd) {
                        confirmPassword = findViewById(R.id.user_confrim_pwd)
                    } else if (i == R.id.user_email) {
                        email = findViewById(R.id.user_email)
                    } else if (i == R.id.payment_credit_card_type) {
                        creditCardType = (findViewById<View>(R.id.payment_credit_card_type) as Spinner).selectedItem as String?
                    }
                    // A hidden field passes even when empty, and the text is not trimmed, so only
                    // an empty string fails, not one made of spaces.
                    if (item.required) {
                        val findViewById2 = findViewById<View>(i)
                        editText = if (findViewById2 is EditText) {
                            findViewById2
                        } else {
                            (findViewById2 as LabeledEditTextLayout).textView
                        }
                        val trim = editText.text.toString()
                        if (editText.visibility == View.VISIBLE && TextUtils.isEmpty(trim)) {
                            editText.requestFocus()
                            // A config with errorMessageId 0 falls back to the generic
                            // empty-required message.
                            val errorMessageId: Int =
                                if (item.errorMessageId != 0) item.errorMessageId else R.string.error_empty_required
                            InputValidator.showError(editText, activity!!.getString(errorMessageId))
                            isValid = false
                        } else {
                            InputValidator.showError(editText, null)
                        }
                    }
                    val pattern =
                        "[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
                    if (email != null && !Pattern.matches(
                            pattern,
                            email.text.toString()
                        )
                    ) {
                        email.requestFocus()
                        InputValidator.showError(email, activity!!.getString(R.string.error_invalid_email))
                        isValid = false
                    } else if (email != null) {
                        InputValidator.showError(email, null)
                    }
                    // The two texts are compared exactly, untrimmed and case-sensitive, and the
                    // error is shown on the confirmation field.
                    if (password != null && confirmPassword != null) {
                        if (password.text.toString() != confirmPassword.text.toString()) {
                            confirmPassword.requestFocus()
                            InputValidator.showError(
                                confirmPassword,
                                activity!!.getString(R.string.error_passwords_not_match)
                            )
                            isValid = false
                        } else {
                            InputValidator.showError(confirmPassword, null)
                        }
                    }
                    if (i == R.id.payment_credit_card_number && creditCardType != null) {
                        cardNumber =
                            findViewById<EditText>(R.id.payment_credit_card_number)

                        var pattern2: String? = null
                        when (creditCardType) {
                            "Visa" -> pattern2 = "^4[0-9#*]{12}(?:[0-9]{3})?$"
                            "MasterCard" -> pattern2 = "^5[1-5][0-9#*]{14}$"
                            "Amex" -> pattern2 = "^3[47][0-9#*]{13}$"
                            "Diners Club" -> pattern2 = "^3(?:0[0-5]|[68][0-9#*])[0-9#*]{11}$"
                            "Discover" -> pattern2 = "^6(?:011|5[0-9]{2})[0-9#*]{12}$"
                            "JCB" -> pattern2 = "^(?:2131|1800|35\\d{3})[0-9#*]{11}$"
                        }
                        if (pattern2 != null) {
                            val trim = cardNumber.text.toString()
                            if (!Pattern.matches(pattern2, trim)) {
                                findViewById<View>(R.id.payment_credit_card_number)
                                    .requestFocus()
                                InputValidator.showError(
                                    cardNumber,
                                    activity!!.getString(R.string.error_credit_card_number_not_match)
                                )
                                isValid = false
                            } else {
                                InputValidator.showError(cardNumber, null)
                            }
                        } else {
                            // Unknown card types are not validated
                            InputValidator.showError(cardNumber, null)
                        }
                    }
                }
            }

            // Submission happens only when every check passed. The dialog is cancelable, so both
            // its Cancel button and back cancel the current request and close the screen through
            // finish.
            if (isValid) {
                fragment.showProgressDialog({ _, _ ->
                    this@RegistrationListener.fragment.viewModel.cancelCurrentRequest()
                    this@RegistrationListener.fragment.finish()
                }, true)
                val layoutConfigList = fragment.layoutConfigs
                // The event gets its own SparseArray holding the same FieldConfig objects, so
                // later puts into layoutConfigs, such as those from a new setUpView, do not change
                // it, though edits to the shared configs would.
                val layoutConfigListCopy = SparseArray<FieldConfig>(layoutConfigList.size()).apply {
                    for (i in 0 until layoutConfigList.size()) {
                        val id = layoutConfigList.keyAt(i)
                        put(id, layoutConfigList[id])
                    }
                }
                fragment.viewModel.sendEvent(RegistrationEvent.Submit(layoutConfigListCopy))
            }
        }
    }

    override fun onSignIn() {
        // When isLoading is set, all original arguments are carried over; otherwise the bundle
        // starts empty. In both cases the four flags below are written explicitly and default to
        // false.
        val bundle = if (fragment.viewModel.isLoading) Bundle(fragment.arguments)
        else Bundle()
        arrayOf(
            "navigate_to_trial_dialog", "skip_registration_confirmation",
            "show_onboarding_text", "show_skip_button"
        ).asList().forEach {

            bundle.putBoolean(
                it, fragment.arguments?.getBoolean(it, false) ?: false
            )
        }
        AppContainer.instance.navigationController
            .openDialog(fragment.dialogRouter, bundle, fragment.requestCode)
    }
}
