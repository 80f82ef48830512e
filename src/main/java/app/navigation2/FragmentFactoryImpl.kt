/*
 * Builds the fragments and helper objects that the app's navigation asks for through
 * ScreenFactory, choosing a concrete fragment from flags in AppConfiguration and, for some
 * screens, from whether AccountProviders reports a primary sign-in. Most factory methods create a
 * new instance and attach the caller's Bundle as its arguments. The branching methods test their
 * conditions in a fixed order, and the first match decides the screen. Several getters throw
 * NotSupportedException instead of returning a screen. The factory keeps no state of its own
 * beyond the two constructor dependencies, so it can be called in any order.
 */
package app.navigation2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import about.AboutFragment
import accountdetails.ProfileFragment
import app.accounts.authorization.AuthorizationFragment
import app.accounts.authorization.EmailConsentFragment
import app.accounts.authorization.PushNotificationsRequestFragment
import billing.BillingManager
import radio.RadioFragment
import app.books.AccountProviders
import app.tasks.BundleUtils
import catalog.FilteredListFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import details.IssueDetailsFragment
import app.di.RegistrationFragment
import app.di.RegistrationFragment2
import dismiss.DismissDialogFragment
import dismiss.DismissSheetFragment
import app.onboarding.NewspaperFragment
import app.issue.Article
import navigation.Navigator
import newspaper.NewspaperNameFragment
import newspaper.RssFragment
import newspaper.TabsFragment
import news.NewsFeedFragment
import app.onboarding.OnboardingFragment
import app.onboarding2.HomeFeedFragment
import app.onboarding2.MultipleRssHomeFragment
import app.orders.OemOrderFragment
import app.orders.ReadingFragment
import app.orders.MyLibraryFragment
import app.orders.FreeTrialFragment
import profile.ProfileInfoFragment
import app.di.providers.AppConfiguration
import app.di.providers.AppConfiguration.HomeLayout
import app.di.providers.AppConfiguration.TabMode
import publications.CatalogFragment
import app.publications.PublicationsFragment
import app.publications.SearchFragment
import publications.StartFragment
import reader.BaseFragment
import reader.BaseFragment as ContentFragment
import screens.ScreenFactory
import subscription.SubscriptionOnlyFragment
import supplements.SupplementDialogFragment
import util.NotSupportedException
import widget.WidgetFragment

/**
 * Creates fragments for app flow.
 */
class FragmentFactoryImpl(private val appConfiguration: AppConfiguration,
                          private val clientConfigRepository: AccountProviders
): ScreenFactory {

    /**
     * This getter and the other throwing methods never return a value, so any caller must avoid
     * them or handle NotSupportedException.
     */
    override fun getHomeScreen(): BaseFragment {
        throw NotSupportedException("Books not supported in oem.", 0)
    }

    override fun getDetailFragment(): Fragment {
        throw NotSupportedException("BooksFragment not supported in oem.", 0)
    }

    override fun getStartFragment(): Fragment {
        throw NotSupportedException("PublicationsCategoryFragment not supported in oem.", 0)
    }

    override fun getEmptyScreen(): BaseFragment {
        throw NotSupportedException("Books not supported in oem.", 0)
    }

    override fun getLoadingScreen(): BaseFragment {
        throw NotSupportedException("Hotspot map not supported", 0)
    }

    override fun getErrorScreen(): BaseFragment {
        throw NotSupportedException("Books not supported in oem.", 0)
    }

    override fun getMainScreen(): BaseFragment {
        throw NotSupportedException("Auto translation not supported in oem.", 0)
    }

    override fun getChildManager(): FragmentManager {
        throw NotSupportedException("Hotspot map not supported", 0)
    }

    /**
     * Picks the home screen from the current settings on every call. The first branch that matches
     * wins, so the two TabMode.None checks take priority over homeLayout.
     */
    override fun createPlaceholder(args: Bundle?): BaseFragment {
        return when {
            appConfiguration.settings.tabMode == TabMode.None && appConfiguration.settings.homeEnabled -> {
                StartFragment.create(args)
            }

            // For example, tabMode None, homeEnabled false and showHomeByDefault true give a
            // PublicationsFragment whose bundle holds IS_HOME = true. In that case the caller's
            // args are not passed on.
            appConfiguration.settings.tabMode == TabMode.None && !appConfiguration.settings.homeEnabled && appConfiguration.settings.showHomeByDefault  -> {
                val bundle = BundleUtils.createBundle("IS_HOME" to true)
                PublicationsFragment().apply {arguments = bundle}
            }

            // This branch is reached only when neither TabMode.None branch matched. Any of the
            // three MULTIPLE_RSS layouts selects the multi-feed home, and every other layout falls
            // through to HomeFeedFragment.
            appConfiguration.settings.homeLayout == HomeLayout.MULTIPLE_RSS
                || appConfiguration.settings.homeLayout == HomeLayout.MULTIPLE_RSS_ONLY_TABS
                || appConfiguration.settings.homeLayout == HomeLayout.MULTIPLE_RSS_ONLY_HAMBURGER -> {
                MultipleRssHomeFragment().apply { arguments = args }
            }

            else -> HomeFeedFragment().apply { arguments = args }
        }
    }

    /**
     * Checks login first, then the account state, the map URL, single RSS and grid layout, in that
     * order. Both the loginConfig branch and the fallback produce RegistrationFragment, with the
     * same args in each.
     */
    override fun createPreviewFragment(args: Bundle?): ContentFragment {
        return when {
            appConfiguration.loginConfig.enabled -> {
                RegistrationFragment().apply { arguments = args }
            }
            (appConfiguration.featureFlags.accountsEnabled && clientConfigRepository.hasPrimarySignIn()) -> {
                SubscriptionOnlyFragment().apply { arguments = args }
            }

            // Any non-empty mapUrl selects this screen, whatever the later singleRss and
            // gridLayout flags say.
            appConfiguration.settings.mapUrl.isNotEmpty() -> {
                NewspaperNameFragment().apply { arguments = args }
            }

            appConfiguration.featureFlags.singleRss -> RssFragment().apply { arguments = args }

            appConfiguration.featureFlags.gridLayout -> {
                TabsFragment().apply { arguments = args }
            }

            else -> RegistrationFragment().apply { arguments = args }
        }
    }


    override fun createSubscriptionFragment(args: Bundle?) = RadioFragment().apply { arguments = args }


    override fun createSplashFragment(args: Bundle?) = StartFragment.create(args)

    override fun createLoginFragment(args: Bundle?) = AuthorizationFragment().apply { arguments = args }


    override fun createDefaultFragment(): Fragment {
        throw NotSupportedException("PublicationDetailsFragment not supported in oem.", 0)
    }

    /**
     * When home is unsupported, this reuses createPlaceholder, so it inherits that method's whole
     * decision order. Otherwise it chooses between the start screen and the publications list.
     */
    override fun createOfflineFragment(args: Bundle?): BaseFragment {
        val fragment: BaseFragment
        when {
            !appConfiguration.isHomeSupported -> {
                fragment = createPlaceholder(args)
            }

            appConfiguration.settings.homeEnabled -> {
                // The caller's args are dropped here and replaced by a bundle that only sets
                // IS_HOME = false. This mirrors the placeholder branch, which sets IS_HOME = true.
                val bundle = BundleUtils.createBundle("IS_HOME" to false)
                fragment = StartFragment.create(bundle)
            }

            else -> {
                // This is reached only when home is supported but homeEnabled is false.
                fragment = PublicationsFragment().apply {arguments = args}
            }
        }
        return fragment
    }


    override fun createWidgetFragment(args: Bundle?) = WidgetFragment().apply { arguments = args }


    /**
     * The dismissAsDialog setting decides between a dialog and a sheet presentation. Both receive
     * the same args.
     */
    override fun createLibraryFragment(args: Bundle?): ContentFragment {

        return if (appConfiguration.settings.dismissAsDialog) {
            DismissDialogFragment().apply { arguments = args }
        } else {
            DismissSheetFragment().apply { arguments = args }
        }
    }

    /**
     * The needBanner parameter is stored under the key "onlyTitles", so CatalogFragment reads it
     * by that key and not by a key named after the parameter.
     */
    override fun createCatalogFragment(filter: NewspaperFilter, haveIssues: Boolean, needBanner: Boolean, showPopupOnMissingContent: Boolean): CatalogFragment {
        val bundle = BundleUtils.createBundle("filter" to filter, "haveIssues" to haveIssues,
            "onlyTitles" to needBanner, "showPopupOnMissingContent" to showPopupOnMissingContent)
        return CatalogFragment.newInstance(bundle)
    }


    /**
     * A null serviceId is handed to BundleUtils.createBundle unchanged, so IssueDetailsFragment
     * must cope with a missing or null service_id.
     */
    override fun createIssueDetailsFragment(serviceId: Long?) = IssueDetailsFragment().apply {
        val bundle = BundleUtils.createBundle("service_id" to serviceId)
        arguments = bundle
    }

    /**
     * This follows the same order as createPreviewFragment but skips the loginConfig check. Its
     * fallback is AuthorizationFragment instead of RegistrationFragment.
     */
    override fun createReaderFragment(args: Bundle?): ContentFragment {
        return when {

            (appConfiguration.featureFlags.accountsEnabled && clientConfigRepository.hasPrimarySignIn()) -> {

                SubscriptionOnlyFragment().apply {
                    arguments = args
                }
            }

            appConfiguration.settings.mapUrl.isNotEmpty() -> {
                NewspaperNameFragment().apply {
                    arguments = args
                }
            }

            appConfiguration.featureFlags.singleRss -> RssFragment().apply {
                arguments = args
            }


            appConfiguration.featureFlags.gridLayout -> {
                TabsFragment().apply {
                    arguments = args
                }
            }

            else -> AuthorizationFragment().apply {
                arguments = args
            }
        }
    }

    override fun createNotificationsFragment(args: Bundle?) = SupplementDialogFragment().apply {
        arguments = args
    }

    /**
     * Only comment and mode go into the arguments bundle; mode is stored as "newspaper_mode".
     */
    override fun createNewsFeed(
        article: Article,
        comment: String?,
        mode: Boolean
    ) = NewsFeedFragment().apply {
        val bundle = BundleUtils.createBundle("comment" to comment, "newspaper_mode" to mode)
        arguments = bundle
        // The article is assigned to a property on the instance rather than put into arguments, so
        // it exists only on this object.
        this.article = article
    }

    override fun createAccountFragment(args: Bundle?) = ProfileFragment().apply {
        arguments = args
    }

    /**
     * This is created without arguments, unlike the neighbouring account screens.
     */
    override fun createChangePasswordFragment() = accountdetails.ChangePasswordFragment()

    override fun createEditPersonalInfoFragment(args: Bundle?) = accountdetails.EditPersonalInfoFragment().apply {
        arguments = args
    }

    override fun createNewspaperFragment(args: Bundle?) = NewspaperFragment(args)

    /**
     * The bundle is built directly with putParcelable, so the filter has to be Parcelable. The
     * onlyTitlesOrig flag is stored as "onlyTitles", the same key createCatalogFragment uses for
     * its needBanner flag.
     */
    override fun createFilteredListFragment(filter: NewspaperFilter, onlyTitlesOrig: Boolean) = FilteredListFragment(Bundle().apply {
        putParcelable("filter", filter)
        putBoolean("onlyTitles", onlyTitlesOrig)
    })

    override fun createTopicFragment(args: Bundle?) = OnboardingFragment().apply {
        arguments = args
    }

    /**
     * The arguments are explicitly set to null, so this fragment starts with no bundle.
     */
    override fun getPreferences(): RegistrationFragment2 {
        return RegistrationFragment2().apply { arguments = null }
    }

    override fun getProfileInfo(bannerScreen: String): ProfileInfoFragment {
        return ProfileInfoFragment()
    }

    override fun createSearchFragment(args: Bundle?) = ReadingFragment().apply {
        arguments = args
    }

    override fun createAboutFragment(args: Bundle?) = AboutFragment().apply {
        arguments = args
    }

    override fun createDownloadsFragment(args: Bundle?) = MyLibraryFragment().apply {
        arguments = args
    }

    override fun createRecentFragment(args: Bundle?): OemOrderFragment = OemOrderFragment().apply {
        arguments = args
    }
    override fun createSettingsFragment(args: Bundle?) = FreeTrialFragment().apply { arguments = args }

    override fun createSearchResults(args: Bundle?) = SearchFragment().apply {
        arguments = args
    }

    /**
     * These getters return a new instance on every call, so callers that need a shared Navigator,
     * BillingManager or fragment must keep the first one themselves.
     */
    override fun getNavigator(): Navigator {
        return Navigator()
    }

    override fun getBillingManager(): BillingManager {
        return BillingManager()
    }

    override fun getToolbarHelper(): PushNotificationsRequestFragment {
        return PushNotificationsRequestFragment()
    }

    override fun getAdManager(): EmailConsentFragment {
        return EmailConsentFragment()
    }
}
