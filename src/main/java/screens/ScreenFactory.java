/*
 * Contract for an object that supplies the app's screens and a few shared services. The get
 * methods take no arguments except getProfileInfo, which takes one string. The create methods
 * build fragments, most from a Bundle and a few from typed filters, flags or an article. Return
 * types are concrete fragment classes for some screens and BaseFragment or Fragment for others.
 */
package screens;

import about.AboutFragment;

import accountdetails.ProfileFragment;
import billing.BillingManager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.accounts.authorization.EmailConsentFragment;
import app.accounts.authorization.PushNotificationsRequestFragment;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import catalog.FilteredListFragment;

import app.issue.Article;

import details.IssueDetailsFragment;

import app.accounts.authorization.AuthorizationFragment;

import navigation.Navigator;

import news.NewsFeedFragment;

import app.onboarding.NewspaperFragment;
import app.onboarding.OnboardingFragment;

import app.orders.FreeTrialFragment;
import app.orders.MyLibraryFragment;
import app.orders.OemOrderFragment;
import app.orders.ReadingFragment;

import profile.ProfileInfoFragment;

import publications.CatalogFragment;
import app.publications.SearchFragment;
import publications.StartFragment;

import radio.RadioFragment;

import reader.BaseFragment;

import app.di.RegistrationFragment2;

import supplements.SupplementDialogFragment;

import widget.WidgetFragment;

public interface ScreenFactory {
    RegistrationFragment2 getPreferences();

    /**
     * Shared services sit beside the screen factories, so billing and navigation are reached
     * through this same interface.
     */
    BillingManager getBillingManager();

    Navigator getNavigator();

    PushNotificationsRequestFragment getToolbarHelper();
    EmailConsentFragment getAdManager();

    Fragment getStartFragment();

    Fragment getDetailFragment();

    BaseFragment getMainScreen();

    ProfileInfoFragment getProfileInfo(String str);

    BaseFragment getHomeScreen();

    IssueDetailsFragment createIssueDetailsFragment(Long serviceId);

    Fragment createDefaultFragment();

    BaseFragment createPlaceholder(Bundle bundle);

    AuthorizationFragment createLoginFragment(Bundle args);

    StartFragment createSplashFragment(Bundle bundle);

    /**
     * The three trailing booleans are promo, header and news category, in that order. Swapping
     * them still compiles, so keep argument order exact.
     */
    CatalogFragment createCatalogFragment(NewspaperFilter filter, boolean showPromo, boolean showHeader, boolean newsCategory);

    /**
     * Returns a FragmentManager instance, as declared.
     */
    FragmentManager getChildManager();

    /**
     * Takes the same NewspaperFilter type as createCatalogFragment, plus a single boolean.
     */
    FilteredListFragment createFilteredListFragment(NewspaperFilter newspaperFilter, boolean z);

    /**
     * Builds the news feed from an Article, a string and a boolean rather than from a Bundle.
     */
    NewsFeedFragment createNewsFeed(Article article, String str, boolean z);

    BaseFragment getLoadingScreen();

    RadioFragment createSubscriptionFragment(Bundle bundle);

    BaseFragment createReaderFragment(Bundle arguments);

    FreeTrialFragment createSettingsFragment(Bundle bundle);

    SupplementDialogFragment createNotificationsFragment(Bundle bundle);

    WidgetFragment createWidgetFragment(Bundle arguments);

    BaseFragment createOfflineFragment(Bundle bundle);

    ReadingFragment createSearchFragment(Bundle bundle);

    SearchFragment createSearchResults(Bundle bundle);

    AboutFragment createAboutFragment(Bundle bundle);

    BaseFragment createPreviewFragment(Bundle arguments);

    BaseFragment createLibraryFragment(Bundle bundle);

    MyLibraryFragment createDownloadsFragment(Bundle bundle);

    ProfileFragment createAccountFragment(Bundle bundle);

    /** The account details' forms as screens (dialogs in dialog mode). */
    accountdetails.ChangePasswordFragment createChangePasswordFragment();

    /**
     * Unlike createChangePasswordFragment, takes a Bundle of arguments.
     */
    accountdetails.EditPersonalInfoFragment createEditPersonalInfoFragment(Bundle args);

    OnboardingFragment createTopicFragment(Bundle bundle);

    BaseFragment getErrorScreen();

    BaseFragment getEmptyScreen();

    OemOrderFragment createRecentFragment(Bundle bundle);

    /**
     * Returns the onboarding NewspaperFragment, separate from the catalog screens built above.
     */
    NewspaperFragment createNewspaperFragment(Bundle args);
}
