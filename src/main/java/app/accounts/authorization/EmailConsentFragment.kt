/*
 * Builds a full-screen email-consent card with a news-digest switch and an offers switch, and
 * passes each toggle to EmailConsentViewModel.onOptionSelected. onAttach must run before anything
 * else, because it sets the factory that the viewModels delegate reads and the configuration that
 * onCreateView reads. Each pair the view model emits on actionFlow holds an option and a checked
 * value. While the view is resumed, the fragment puts that value back on the matching switch and
 * shows the network-error string as a toast.
 */
package app.accounts.authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.accounts.authorization.EmailConsentViewModel.ConsentOption
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent.AppComponentImpl
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import cards.CardBuilder
import utils.AccountUtils
import com.evsanor.arkansas.android.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import reader.BaseFragment

class EmailConsentFragment : BaseFragment() {
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily on first access, and that access must come after onAttach has set
     * viewModelProvider, since reading the lateinit factory earlier throws
     * UninitializedPropertyAccessException.
     */
    val viewModel: EmailConsentViewModel by viewModels { viewModelProvider }
    lateinit var appConfiguration: AppConfiguration

    /**
     * These stay null until onCreateView finds them by id, so the actionFlow handler skips the
     * switch update whenever no view exists.
     */
    private var offersSwitch: CompoundButton? = null
    private var newsSwitch: CompoundButton? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (ComponentHolder2.Holder.instance as AppComponentImpl).apply {
            viewModelProvider = viewModelFactoryProvider.get()
            appConfiguration = coreComponent.library
        }
    }

    interface ConsentCallback {
        fun onConsentDone()
    }

    /**
     * The listeners are kept as fields so that onViewCreated can detach and reattach these exact
     * instances around a programmatic isChecked change.
     */
    private val offersCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> viewModel.onOptionSelected(ConsentOption.PROMO, isChecked) }
    private val newsCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> viewModel.onOptionSelected(ConsentOption.NEWS, isChecked) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        val builder = CardBuilder(context)
        val newsTitle = context.resources.getString(R.string.news_digest)
        val newsSubtitle = context.resources.getString(R.string.news_digest_description)
        val offersTitle = context.resources.getString(R.string.offers_and_promotions)
        // The app name is put into the placeholder of the offers description, so the subtitle
        // names the app itself.
        val offersSubtitle = String.format(
            context.resources.getString(R.string.offers_and_promotions_description),
            context.resources.getString(R.string.app_name)
        )
        // Publisher themes use colorOnSecondary and all other themes use colorOnPrimary. The
        // chosen colour goes to the image, the title, the subtitle and both switch rows, but not
        // to the button.
        val textColor = if (appConfiguration.editionTheme.isPublisherTheme) {
            ContextCompat.getColor(context, R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(context, R.color.colorOnPrimary)
        }
        builder.apply {
            image(
                R.drawable.email_optin,
                AccountUtils.dp(20),
                textColor
            )
            title(R.string.stay_up_to_date, 0, AccountUtils.dp(10), textColor = textColor)
            subtitle(
                R.string.get_latest_news_updates_and_new_issue_alerts,
                0,
                AccountUtils.dp(30),
                marginStart = AccountUtils.dp(35),
                marginEnd = AccountUtils.dp(35),
                textColor = textColor
            )
            // These ids are the ones findViewById looks up below, so a row built with another id
            // leaves its switch field null.
            switchRow(newsTitle, newsSubtitle, AccountUtils.dp(12), newsCheckedListener, R.id.email_consent_news_switch, textColor)
            switchRow(
                offersTitle,
                offersSubtitle,
                AccountUtils.dp(30),
                offersCheckedListener,
                R.id.email_consent_offers_and_promo_switch, textColor
            )
            button(R.string.onboarding_continue, 0, AccountUtils.dp(2), ArticleOrCloseClickListener(this@EmailConsentFragment, 0), R.id.btn_yes)
        }
        // The lookups run only after the builder has added every row, and the layout params make
        // the card fill its FrameLayout parent.
        return builder.layout.apply {
            newsSwitch=findViewById(R.id.email_consent_news_switch)
            offersSwitch=findViewById(R.id.email_consent_offers_and_promo_switch)
            gravity= Gravity.CENTER_VERTICAL
            background=ContextCompat.getDrawable(context, R.drawable.banner_bg)
            layoutParams= FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle owner is used so that collection ends when the view is destroyed,
        // while the fragment itself may live on.
        val actionFlow = viewModel.actionFlow
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                actionFlow.collectLatest {
                    // Restore the switch without triggering its listener, then report the failure
                    when (it.first) {
                        ConsentOption.PROMO -> offersSwitch?.run {
                            setOnCheckedChangeListener(null)
                            isChecked = it.second
                            setOnCheckedChangeListener(offersCheckedListener)
                        }
                        ConsentOption.NEWS -> newsSwitch?.run {
                            setOnCheckedChangeListener(null)
                            isChecked = it.second
                            setOnCheckedChangeListener(newsCheckedListener)
                        }
                    }
                    // The toast appears for each received pair after either branch, even when the
                    // matching switch is null.
                    Toast.makeText(activity, AppContainer.getInstance().context.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
