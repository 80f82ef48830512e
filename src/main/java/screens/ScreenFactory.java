package screens;

import about.AboutFragment;

import account.AccountFragment;
import account.BillingManager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.accounts.authorization.EmailConsentFragment;
import app.accounts.authorization.PushNotificationsRequestFragment;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import filter.FilteredList;

import app.issue.Article;

import issuedetails.IssueDetails;

import login.LoginFragment;

import navigation.Navigator;

import newsfeed.NewsFeed;

import app.onboarding.OnboardingFragment;

import app.orders.FreeTrialFragment;
import app.orders.MyLibraryFragment;
import app.orders.OemOrderFragment;
import app.orders.ReadingFragment;

import profiles.ProfileInfo;

import publications.CatalogFragment;
import app.publications.SearchFragment;
import publications.SplashFragment;

import radio.RadioFragment;

import reader.BaseFragment;
import reader.ReaderFragment;

import app.di.RegistrationFragment2;

import supplements.SupplementDialogFragment;

import widget.WidgetFragment;

/**
 * Single source for screens and shared services. Each method's declared return type, not its name,
 * is what callers get back.
 */
public interface ScreenFactory {
    RegistrationFragment2 getPreferences();

    BillingManager getBillingManager();

    Navigator getNavigator();

    PushNotificationsRequestFragment getToolbarHelper();
    EmailConsentFragment getAdManager();

    /**
     * The start and detail fragments come back as plain Fragment, so callers needing more must
     * cast.
     */
    Fragment getStartFragment();

    Fragment getDetailFragment();

    BaseFragment getMainScreen();

    ProfileInfo getProfileInfo(String str);

    BaseFragment getHomeScreen();

    IssueDetails getIssueDetails(Long l);

    Fragment createDefaultFragment();

    /**
     * The create methods that take a Bundle receive the arguments for the screen they build; the
     * return type fixes which fragment class results.
     */
    BaseFragment createPlaceholder(Bundle bundle);

    LoginFragment createLoginFragment(Bundle args);

    SplashFragment createSplashFragment(Bundle bundle);

    /**
     * The three flags are passed through unchanged alongside the filter; their order in the
     * signature matters because all three are booleans.
     */
    CatalogFragment createCatalogFragment(NewspaperFilter filter, boolean showPromo, boolean showHeader, boolean newsCategory);

    /**
     * Returns a FragmentManager instance, as declared.
     */
    FragmentManager getChildManager();

    FilteredList createFilteredListFragment(NewspaperFilter newspaperFilter, boolean z);

    NewsFeed createNewsFeed(Article article, String str, boolean z);

    BaseFragment getLoadingScreen();

    RadioFragment createSubscriptionFragment(Bundle bundle);

    ReaderFragment createReaderFragment(Bundle arguments);

    FreeTrialFragment createSettingsFragment(Bundle bundle);

    SupplementDialogFragment createNotificationsFragment(Bundle bundle);

    WidgetFragment createWidgetFragment(Bundle arguments);

    BaseFragment createOfflineFragment(Bundle bundle);

    ReadingFragment createSearchFragment(Bundle bundle);

    SearchFragment createSearchResults(Bundle bundle);

    AboutFragment createAboutFragment(Bundle bundle);

    ReaderFragment createPreviewFragment(Bundle arguments);

    ReaderFragment createLibraryFragment(Bundle bundle);

    MyLibraryFragment createDownloadsFragment(Bundle bundle);

    AccountFragment createAccountFragment(Bundle bundle);

    OnboardingFragment createTopicFragment(Bundle bundle);

    BaseFragment getErrorScreen();

    BaseFragment getEmptyScreen();

    OemOrderFragment createRecentFragment(Bundle bundle);
}
