/*
 * Wraps an inflated authorization layout and looks up each of its views by id once, when the
 * binding is built, so callers reach views through properties instead of repeated searches. The
 * nested groups each take the same root and search the whole tree, so their ids must stay unique
 * across the layout. The constructor is private, so inflate is the only way to get a binding.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import com.evsanor.arkansas.android.R
import com.google.android.material.textfield.TextInputLayout

/**
 * Views of layout/authorization.xml, looked up once (view binding is not generated in this build).
 * The groups mirror the screen's parts: provider list, email/password form, recovery page.
 */
class AuthorizationBinding private constructor(val root: View) {
    /**
     * A view whose id is missing from the layout makes construction throw here, not at first use,
     * because a non-null property receives the lookup's result.
     */
    val authorizationContainer: ScrollView = root.findViewById(R.id.authorization_container)
    val flipper: ViewFlipper = root.findViewById(R.id.authorization_flipper)
    val close: ImageButton = root.findViewById(R.id.authorization_close)
    /**
     * The groups are built during construction as well, so every lookup of the screen happens
     * once, up front.
     */
    val onboardingAuthorization = OnboardingAuthorization(root)
    val authorizationForm = AuthorizationForm(root)
    val recoveryLayout = RecoveryLayout(root)

    // Some callers name the flipper by its base type.
    val viewAnimator: ViewFlipper
        get() = flipper

    class OnboardingAuthorization(root: View) {
        val onboardingAuthorizationTitle: TextView = root.findViewById(R.id.onboarding_authorization_title)
        val onboardingAuthorizationCaption: TextView = root.findViewById(R.id.onboarding_authorization_caption)
        val onboardingAuthorizationProgress: ProgressBar = root.findViewById(R.id.onboarding_authorization_progress)
        val onboardingAuthorizationProviders: LinearLayout = root.findViewById(R.id.onboarding_authorization_providers)
    }

    class AuthorizationForm(root: View) {
        val message: TextView = root.findViewById(R.id.authorization_message)
        val emailLayout: TextInputLayout = root.findViewById(R.id.authorization_email_layout)
        val passwordLayout: TextInputLayout = root.findViewById(R.id.authorization_password_layout)
        val userName: EditText = root.findViewById(R.id.authorization_user_name)
        val password: EditText = root.findViewById(R.id.authorization_password)
        val submit: Button = root.findViewById(R.id.authorization_submit)
        val forgotPassword: Button = root.findViewById(R.id.authorization_forgot_password)

        // The email field under the name the recovery page copies from.
        val emailInput: TextInputLayout
            get() = emailLayout
    }

    /**
     * Unlike the form, the recovery page's user name is the TextInputLayout wrapper itself, so its
     * text and its error go through that layout.
     */
    class RecoveryLayout(root: View) {
        val recoveryUserName: TextInputLayout = root.findViewById(R.id.recovery_user_name)
        val recoverySend: Button = root.findViewById(R.id.recovery_send)
        val recoveryBack: ImageButton = root.findViewById(R.id.recovery_back)
    }

    companion object {
        /**
         * With attachToParent true, the parent must be non-null or the !! throws. The new root is
         * then read back as the parent's last child, where inflate's addView puts it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizationBinding =
            AuthorizationBinding(inflater.inflate(R.layout.authorization, parent, attachToParent).let {
                // When attached, inflate returns the parent; the binding wants the layout's root.
                if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it
            })
    }
}
