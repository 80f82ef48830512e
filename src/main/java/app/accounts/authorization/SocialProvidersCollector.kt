/*
 * Collects authorization events while the lifecycle owner is resumed and applies them to the
 * fragment. A retry event shows a toast and finishes the fragment. A service change either starts
 * the provider's authorization or, with no provider, shows an error dialog. A social-options event
 * rebuilds the provider list from the supported options, then fades in the title and caption,
 * fades out the progress indicator and posts a layout refresh. Up to three providers become full
 * buttons; beyond that, the first two stay full and the rest share one row of round buttons under
 * a separator.
 */
package app.accounts.authorization

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.AuthorizationBinding
import app.databinding.AuthorizationSocialRoundButtonBinding
import app.ui.ViewVisibilityUtils
import utils.AccountUtils
import com.evsanor.arkansas.android.R
import kotlinx.coroutines.flow.Flow
import onboarding.EmailAuthorization

internal suspend fun collectSocialProviders(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<AuthEvent>,
    fragment: AuthorizationFragment
) {
    // Collection is cancelled below RESUMED and restarted on resume, so events only reach the
    // fragment while the screen is in front.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { event ->
            when (event) {
                AuthEvent.OnRetryEvent -> {
                    // The toast text is a fixed string rather than a resource, and the fragment is
                    // finished right after it.
                    Toast.makeText(
                        fragment.activity,
                        "SDK does not permit to add account", Toast.LENGTH_LONG
                    ).show()
                    fragment.finish()
                }
                is AuthEvent.OnServiceChanged -> {
                    fragment.hideProgressDialog()
                    event.provider?.let {
                        fragment.startProviderAuthorization(it)
                    } ?: kotlin.run {
                        fragment.activity?.takeUnless { it.isFinishing }
                            ?.let { activity ->
                                fragment.userNotification.createDialog(
                                    activity,
                                    activity.getString(R.string.error_dialog_title),
                                    activity.getString(R.string.error_user_authorization)
                                ).show()
                            }
                    }
                }
                is AuthEvent.SocialOptionProvided -> {
                    (fragment.binding as AuthorizationBinding).onboardingAuthorization.apply {
                        // Old provider views are cleared first, so a repeated event replaces the
                        // buttons instead of appending a second set.
                        onboardingAuthorizationProviders.removeAllViews()
                        // Emptiness is checked after filtering, so a map whose entries are all
                        // unsupported calls onNoProviders.
                        val accounts = event.optionsMap.values.toList()
                            .filter(EmailAuthorization(fragment.requireContext())::isSupported)
                        if (accounts.isEmpty()) {
                            fragment.onNoProviders()
                        } else {
                            val button = onboardingAuthorizationProviders
                            val orientation = LinearLayout.HORIZONTAL
                            // Three or fewer supported providers all get full buttons, with no
                            // separator and no round-button row.
                            if (accounts.size <= 3) {
                                for (account in accounts) {
                                    fragment.addProviderButton(account, fragment.requireContext(), button)
                                }
                            } else {
                                // The row is built only for more than three providers; with
                                // clipping off, the round buttons and their children may draw
                                // outside the row's bounds.
                                val horizontalContainer = LinearLayout(fragment.requireContext())
                                horizontalContainer.clipChildren = false
                                horizontalContainer.clipToPadding = false
                                horizontalContainer.orientation = orientation
                                horizontalContainer.gravity = Gravity.TOP or Gravity.CENTER
                                horizontalContainer.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )

                                // Width and height for each round button's oval; the size > 0
                                // check below keeps the inflated layout params when the conversion
                                // gives zero.
                                val size = AccountUtils.dpToPx(64)
                                // The first two providers get full buttons, the rest share one row of round buttons
                                for ((i, account) in accounts.withIndex()) {
                                    // Traced for five providers: indices 0 and 1 give full
                                    // buttons, index 2 adds the separator and then the first round
                                    // button, and indices 2, 3 and 4 make three round buttons in
                                    // the row.
                                    if (i + 1 < 3) {
                                        fragment.addProviderButton(account, fragment.requireContext(), button)
                                        continue
                                    } else if (i + 1 == 3) {
                                        // The separator is inflated into the full-button column
                                        // once, just before the first round button.
                                        val separator: View = LayoutInflater.from(button.context)
                                            .inflate(R.layout.authorization_text, button, false)
                                        button.addView(separator)
                                    }
                                    // Inflating with attachToParent false gives the view the row's
                                    // parameter type but leaves adding it to the explicit addView
                                    // below.
                                    val smallButton =
                                        AuthorizationSocialRoundButtonBinding.inflate(
                                            fragment.layoutInflater,
                                            horizontalContainer,
                                            false
                                        )
                                    smallButton.apply {
                                        // Zero width with weight 1 splits the row evenly, so three
                                        // round buttons each take a third of its width.
                                        root.layoutParams =
                                            LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                            ).also { it.weight = 1.0F }
                                        if (size > 0) {
                                            authorizationSocialRoundButtonOvalButton.layoutParams =
                                                LinearLayout.LayoutParams(size, size).also {
                                                    it.gravity = Gravity.CENTER
                                                }
                                        }
                                        authorizationSocialRoundButtonOvalButton.contentDescription =
                                            account.getContentDescription(fragment.requireContext())
                                        authorizationSocialRoundButtonOvalButton.setImageResource(account.iconRes)
                                        // Fill and border both use the provider's tint color, so
                                        // the oval shows as one solid color behind the icon.
                                        authorizationSocialRoundButtonOvalButton.setColor(
                                            ContextCompat.getColor(
                                                fragment.requireContext(),
                                                account.tintRes
                                            )
                                        )
                                        authorizationSocialRoundButtonOvalButton.setBorderColor(
                                            ContextCompat.getColor(
                                                fragment.requireContext(),
                                                account.tintRes
                                            )
                                        )
                                        authorizationSocialRoundButtonOvalButton.setOnClickListener(
                                            DeleteConfirmClickListener(0, fragment, account)
                                        )
                                        authorizationSocialRoundButtonText.text = account.title
                                        horizontalContainer.addView(root)
                                    }
                                }
                                // The row is appended to the column after the two full buttons and
                                // the separator.
                                button.addView(horizontalContainer)
                            }
                        }
                        (fragment.binding as AuthorizationBinding).onboardingAuthorization.apply {
                            // The title is reset to the sign-in text with default gravity each
                            // time the list is rebuilt.
                            onboardingAuthorizationTitle.apply {
                                text = resources.getString(R.string.sign_in)
                                gravity = Gravity.NO_GRAVITY
                            }
                            ViewVisibilityUtils.fadeIn(onboardingAuthorizationTitle)
                            var text: String = fragment.resources.getString(R.string.sign_in_caption)
                            // In onboarding with mode 1, the alternative sign-in-or-create caption
                            // replaces the standard one.
                            if (fragment.viewModel.isOnboarding && fragment.viewModel.configuration.onboarding.mode == 1) {
                                text = fragment.resources.getString(R.string.onboarding_authorization_sign_in_or_create_humanised)
                            }
                            onboardingAuthorizationCaption.apply {
                                // An empty caption string hides the view instead of leaving a
                                // blank line.
                                visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                                setText(text)
                            }
                            ViewVisibilityUtils.fadeIn(onboardingAuthorizationCaption)
                            fragment.authorizationForm.message.apply {
                                // The form's message view stays visible only if it already holds
                                // text.
                                visibility = if (this.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                            }
                            (fragment.binding as AuthorizationBinding).onboardingAuthorization.apply {
                                ViewVisibilityUtils.fadeOut(onboardingAuthorizationProgress)
                            }
                            (fragment.binding as AuthorizationBinding).apply {
                                // Posting queues the refresh on the container's thread, so it runs
                                // after this event has finished adding the new views.
                                authorizationContainer.post(
                                    LayoutRefreshRunnable(fragment)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
