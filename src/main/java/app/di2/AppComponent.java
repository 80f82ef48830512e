/*
 * Contract of the parent dependency graph: each getter hands out one app-wide object. Child graphs
 * such as AdsComponentFactory.AdsComponent and ComponentFactory read from it through small
 * provider classes that null-check the result. The interface also carries one shared
 * ScreenInjector constant, created when the interface is initialised.
 */
package app.di2;

import android.content.Context;

import app.common.DatabaseHelper;
import app.common.ResourceManager;
import kj.SubscriptionManager;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import app.profile.UserProfileRepository;
import app.books.AccountProviders;
import app.books.ServiceStatusManager;
import app.issue.parse.ReadingEvents;
import articles.ArticleFilter;
import um.RequestHelper;
import ll.DownloadedStorageController;
import analytics.AnalyticsTracker;
import mirovik.MirovikController;
import app.tts.TtsManager;
import com.bumptech.glide.RequestManager;
import app.search.SearchDatabase;

import analytics.Analytics2;
import kj.NewspaperProvider;
import app.account.ops.DeviceAuthorizationManager;
import app.api.TrialEligibilityRepository;
import layout.ArticlePreviewLayoutManager;
import advertising.AdvertisementViewBuilder;
import navigation.ActivityHelper;
import com.evsanor.pressreader.android.core.ServiceManager;

public interface AppComponent {

	/** The screens inject themselves through it (AppComponent.component.inject(this)). */
	ScreenInjector component = new ScreenInjector();

	Context getAppContext();

	/**
	 * Several getter names do not match their return types: this one returns a ResourceManager,
	 * getUser a RequestHelper, getCore a ServiceManager. Callers depend on the type, so go by it
	 * when wiring.
	 */
	ResourceManager getSettings();

	ServiceManager getCore();

	ActivityHelper getPayments();

	DownloadedStorageController getStorage();

	DatabaseHelper getDatabase();

	SubscriptionManager getSubscriptionInfo();

	UserProfileRepository getFeedbackRepository();

	AppSettings getCatalog();

	ArticlePreviewLayoutManager getArticleDetails();

	ServiceStatusManager getReadingProgress();

	Analytics2 getLogger();

	RequestHelper getUser();

	TrialEligibilityRepository getNetwork();

	AppConfiguration getLibrary();

	DeviceAuthorizationManager getAds();

	AccountProviders getNavigator();

	CacheStore getAccount();

	/**
	 * getMyLibrary here and getDownloads below share the return type ReadingEvents.
	 */
	ReadingEvents getMyLibrary();

	AnalyticsTracker getAnalytics();

	MirovikController getNotifications();

	AdvertisementViewBuilder getPdf();

	// Runtime permission checks for the screens that ask for one (location, notifications).
	permissions.PermissionHelper getPermissionHelper();

	TtsManager getAudio();

	NewspaperProvider getPreferences();

	RequestManager getImages();

	ArticleFilter getOffline();

	ReadingEvents getDownloads();

	SearchDatabase getSearch();

}
