package app.di.providers

import android.content.Context
import java.util.Locale

/**
 * What this build of the app offers and how it behaves: one group of switches per area (tabs,
 * sign-in, reader, catalog, payments, analytics keys ...). The values are this build's defaults,
 * chosen so that every optional third-party service stays off (empty keys, disabled flags) and
 * the core screens (catalog, library, home, reader) are on. The name and the locale follow the
 * context and are read again by refresh().
 */
class AppConfiguration(context: Context) {
    private val context: Context = context.applicationContext ?: context

    /** The label of the app, in the current locale. */
    var appName: String = ""
        private set

    /** Keys and switches of the analytics, messaging and tracking services. */
    @JvmField val config = ServicesConfig()
    @JvmField val serviceConfig = Switch(false)
    @JvmField val settings = Settings()
    @JvmField val features = Features()
    @JvmField val articleFilter = ArticleFilter()
    @JvmField val featureFlags = FeatureFlags()
    @JvmField val layout = Layout()
    @JvmField val oemParams = OemParams()
    @JvmField val restrictions = Restrictions()
    @JvmField val authorization = Authorization()
    @JvmField val signIn = SignIn()
    @JvmField val auth = Auth()
    @JvmField val version = Version()
    @JvmField val payments = Payments()
    @JvmField val subscriptions = Subscriptions()
    @JvmField val dialogs = Dialogs()
    @JvmField val publications = Publications()
    @JvmField val access = Access()
    @JvmField val catalog = Catalog()
    @JvmField val localStore = LocalStore()
    @JvmField val catalogConfig = CatalogConfig()
    @JvmField val reader = Reader()
    @JvmField val reading = Reading()
    // The article page's user-post content, community and paywall switches.
    @JvmField val content = ContentConfig()
    @JvmField val community = Community()
    @JvmField val paywall = Paywall()
    @JvmField val fonts = Fonts()
    @JvmField val articleConfig = ArticleConfig()
    @JvmField val legalUrls = LegalUrls()
    @JvmField val editionTheme = EditionTheme()
    @JvmField val colorTheme = ColorTheme()
    @JvmField val analyticsConfig = AnalyticsConfig()
    @JvmField val diagnostics = Diagnostics()
    @JvmField val accounts = Accounts()
    @JvmField val adsConfig = AdsConfig()
    @JvmField val adsSettings = AdsSettings()
    @JvmField val attribution = Attribution()
    @JvmField val network = Network()
    @JvmField val notifications = Notifications()
    @JvmField val downloads = Downloads()
    @JvmField val autoDownload = AutoDownload()
    @JvmField val searchConfig = SearchConfig()
    @JvmField val flags = Flags()
    @JvmField val splash = Splash()
    @JvmField val onboarding = Onboarding()
    @JvmField val splashConfig = SplashConfig()
    @JvmField val pageFeatures = PageFeatures()
    @JvmField val titleSettings = TitleSettings()
    @JvmField val translation = Translation()
    @JvmField val app = AppMode()
    @JvmField val mode = app
    @JvmField val settingsConfig = SettingsConfig()
    // The older screens' navigation bar: which of its entries this edition has.
    @JvmField val newsfeed = NewsfeedEntries()
    @JvmField val account = AccountEntries()
    @JvmField val extras = ExtraEntries()

    // Areas that are only switched on or off.
    @JvmField val authConfig = Switch(false)
    @JvmField val loginConfig = Switch(false)
    @JvmField val interests = Switch(false)
    @JvmField val webBannerConfig = Switch(false)
    @JvmField val radioConfig = Switch(false)

    // Boxed: the reading popup's Java code unboxes it with booleanValue().
    fun isRadioAllowed(): Boolean? = radioConfig.enabled

    @JvmField val textToSpeech = Switch(false)
    @JvmField val debug = Debug()
    @JvmField val userAccounts = Switch(true)
    // Categories of the service's own titles view, merged into the catalogue's.
    @JvmField val customCategories = Switch(false)
    @JvmField val billing = Switch(false)
    @JvmField val books = Books()
    @JvmField val bookmarks = Switch(true)
    @JvmField val thumbnails = Switch(true)
    @JvmField val pageMenu = Switch(true)
    @JvmField val featured = Featured()
    @JvmField val display = Display()

    private val integrations = Integrations()
    private val linkSettings = LinkSettings()

    /** Whether the home tab exists at all in this build. */
    val isHomeSupported: Boolean
        get() = settings.homeEnabled

    init {
        refresh()
    }

    /** Reads again what depends on the context, e.g. after the system locale changed. */
    fun refresh() {
        val label = context.applicationInfo?.loadLabel(context.packageManager)
        appName = label?.toString() ?: context.packageName
    }

    /**
     * Makes the process default locale follow the locale of the current configuration, so that
     * formatting done with Locale.getDefault() matches the resources shown.
     */
    fun applyLocale() {
        val locales = context.resources.configuration.locales
        if (!locales.isEmpty) {
            val locale: Locale = locales[0]
            if (Locale.getDefault() != locale) {
                Locale.setDefault(locale)
            }
        }
    }

    /** The local (hotspot) store tab follows the local catalogue, unless hotspots are restricted. */
    fun isLocalStoreVisible(): Boolean = catalogConfig.showLocal && !restrictions.disabled && !restrictions.hidden

    /**
     * Whether books have a tab of their own instead of a category in the catalogue; no build of
     * this app has a books tab.
     */
    fun isVisibleBooksTab(): Boolean = false

    /** Every build shows the issue details screen. */
    fun isIssueDetailsEnabled(): Boolean = true

    fun integrations(): Integrations = integrations

    fun getLinkSettings(): LinkSettings = linkSettings

    class Switch(@JvmField val enabled: Boolean)

    class Books {
        @JvmField val enabled: Boolean = true
        /** How long the stored books catalogue is kept before it is fetched anew (ms). */
        @JvmField val cacheResetInterval: Long = 24L * 60 * 60 * 1000
    }

    class Debug {
        @JvmField val enabled: Boolean = false
        /** Keeps the catalogue from loading (debug builds that work on a stored one). */
        @JvmField val skipCatalogLoading: Boolean = false
    }

    class ServicesConfig {
        @JvmField val brazeApiKey: String = ""
        // The usage-ping account: a setting of the start (system property), empty by default so
        // that no ping session starts.
        @JvmField val accountId: String = System.getProperty("analytics.accountId", "")
        @JvmField val keenEnabled: Boolean = false
        @JvmField val auxiliaryTrackerId: String = ""
        @JvmField val defaultTrackerId: String = ""
        @JvmField val poiAppKey: String = ""
        @JvmField val poiAppName: String = ""
        @JvmField val poiServiceUrl: String = ""
        @JvmField val pushTopic: String = ""
    }

    enum class TabMode { None, PublicationsRSSFeed }

    enum class HomeLayout { DEFAULT, MULTIPLE_RSS, MULTIPLE_RSS_ONLY_TABS, MULTIPLE_RSS_ONLY_HAMBURGER, PUBLICATIONS_AND_RSS }

    enum class HeaderMode { Default, Sticky }

    enum class NavigationMode { Default, Sticky }

    enum class StartScreen { Home, Library, Catalog }

    enum class SplashLoginMode { EveryTime, EveryDay, Once, Never }

    class Settings {
        /** Web address that shared article links start with; empty when the build has none. */
        @JvmField val baseUrl: String = ""
        @JvmField val useDisplayName: Boolean = false
        @JvmField val tabMode: TabMode = TabMode.None
        @JvmField val navTabMode: TabMode = TabMode.None
        @JvmField val homeEnabled: Boolean = true
        @JvmField val showHomeByDefault: Boolean = false
        @JvmField val homeLayout: HomeLayout = HomeLayout.DEFAULT
        @JvmField val headerMode: HeaderMode = HeaderMode.Default
        @JvmField val mapUrl: String = ""
        @JvmField val dismissAsDialog: Boolean = false
        /** How comment rows offer replies: 0 none (a reply is a new comment), 1 a reply button per row. */
        @JvmField val replyMode: Int = 0
        /** A restricted build shows only the tabs its features name. */
        @JvmField val isRestricted: Boolean = false
        @JvmField val isBottomNavBarEnable: Boolean = true
        @JvmField val enableSearch: Boolean = true
    }

    class Features {
        @JvmField val enabled: Boolean = false
        @JvmField val paymentScreenEnabled: Boolean = false
        // Hides the order dialog's sign-up button where accounts are made elsewhere.
        @JvmField val signUpDisabled: Boolean = false
        // The hub's Braze content-card banners; the build's system property "braze.contentCards" turns them on.
        val brazeContentCards: Boolean get() = System.getProperty("braze.contentCards", "false").toBoolean()
        @JvmField val interestsSearch: Boolean = false
        @JvmField val serviceTrialEligibility: Boolean = false
        @JvmField val tipsEnabled: Boolean = true
        @JvmField val hideConnectionErrors: Boolean = false
        // Issue layouts: article text from the preloaded JSON, and the second layout URL list.
        @JvmField val preloadedArticlesEnabled: Boolean = false
        @JvmField val smartLayout2Enabled: Boolean = false
        // Tabs a restricted build may still show.
        @JvmField val showExit: Boolean = false
        @JvmField val showHome: Boolean = false
        @JvmField val showCatalog: Boolean = false
        @JvmField val showMyLibrary: Boolean = false
        @JvmField val showMore: Boolean = false
        @JvmField val showMoreItems: Boolean = false
    }

    /** Articles of a page layout with no more text than this are left out of the reader. */
    class ArticleFilter {
        @JvmField val minTextLength: Int = 0
    }

    class FeatureFlags {
        @JvmField val accountsEnabled: Boolean = true
        @JvmField val singleRss: Boolean = false
        @JvmField val gridLayout: Boolean = false
        @JvmField val favouritesEnabled: Boolean = true
        @JvmField val collectionsEnabled: Boolean = true
        @JvmField val allIssuesEnabled: Boolean = true
    }

    class Layout {
        @JvmField val navigationMode: NavigationMode = NavigationMode.Default
    }

    class OemParams {
        @JvmField val startScreen: StartScreen = StartScreen.Home
        @JvmField val isSignInRequired: Boolean = false
        @JvmField val isSplashRequired: Boolean = false
        @JvmField val socialProfileId: String = ""
    }

    class Restrictions {
        @JvmField val disabled: Boolean = false
        @JvmField val hidden: Boolean = false
        // A kiosk-like edition drops the account entries and links out of the app.
        @JvmField val hideAccountItems: Boolean = false
        @JvmField val hideExternalLinks: Boolean = false
    }

    class NewsfeedEntries {
        @JvmField val homeFeedEnabled: Boolean = true
        @JvmField val bookmarksEnabled: Boolean = true
    }

    /** An embedded (SDK) edition offers Exit under its own title; a limited one offers Install unless hidden. */
    class AccountEntries {
        @JvmField val accountsEnabled: Boolean = true
        @JvmField val exitEnabled: Boolean = false
        @JvmField val exitTitle: String = ""
        @JvmField val installHidden: Boolean = true
    }

    class ExtraEntries {
        @JvmField val hotSpotsEnabled: Boolean = false
        @JvmField val opinionsEnabled: Boolean = false
        @JvmField val helpCenterEnabled: Boolean = false
    }

    class Authorization {
        /** Whether this build lets users create accounts and sign in on the device. */
        @JvmField val isAuthorized: Boolean = true
        @JvmField val splashLoginEnabled: Boolean = false
        @JvmField val splashLoginMode: SplashLoginMode = SplashLoginMode.Never
        @JvmField val splashLoginDays: Long = 0
    }

    class SignIn {
        @JvmField val showLanding: Boolean = false
        /** A web page that replaces the in-app registration, used only with useCustomUrl. */
        @JvmField val customUrl: String = ""
        @JvmField val useCustomUrl: Boolean = false
        /** The client number a sign-in sends; none in this build, so the device's own goes. */
        @JvmField val mode: String = ""
    }

    /** Auth0 client of builds that sign in through it; empty otherwise. */
    class Auth {
        @JvmField val clientId: String = ""
        @JvmField val domain: String = ""
        @JvmField val audience: String = ""
        @JvmField val scope: String = ""
    }

    class Version {
        @JvmField val isFull: Boolean = true
        // A trial build may hide its offer to install the full version.
        @JvmField val hideUpgrade: Boolean = false
    }

    class Payments {
        @JvmField val enabled: Boolean = false
        @JvmField val products: List<String> = emptyList()
    }

    class Subscriptions {
        @JvmField val paid: Boolean = false
    }

    class Dialogs {
        @JvmField val subscribeDialogEnabled: Boolean = false
    }

    class Publications {
        @JvmField val showLimitedWarning: Boolean = false
        @JvmField val compactMode: Boolean = false
    }

    class Access {
        /** Lowest access level of a user that may open content without ordering it. */
        @JvmField val minLevel: Int = 0
        /** A restricted build sends the native flow's article opens home instead. */
        @JvmField val restricted: Boolean = false
        /** A free-access build: a title's subscribe button opens it instead of offering its bundles. */
        @JvmField val enabled: Boolean = false
    }

    class Catalog {
        @JvmField val enabled: Boolean = true
        @JvmField val isRestricted: Boolean = false
        /** Free titles carry the Free badge (for readers who can neither buy nor subscribe). */
        @JvmField val freeEnabled: Boolean = false
        /** Titles whose cells show the sample-issue badge. */
        @JvmField val sampleIssueCids: List<String> = emptyList()
        /** How long a loaded catalogue stays current, in ms: a day. */
        @JvmField val updateInterval: Long = 86_400_000L
    }

    /**
     * The rows of the older store's first page, in order, by the names of
     * app.shared.common.base.localstore.MainSection; tablets show more of them.
     */
    class LocalStore {
        @JvmField var phoneSections: Array<String> =
            arrayOf("Featured", "Favorites", "Recent", "Downloaded", "TopNewspapers", "TopMagazines", "CategoryList")
        @JvmField var tabletSections: Array<String> =
            arrayOf("Featured", "Browse", "Favorites", "Recent", "Downloaded", "Publications")
    }

    class CatalogConfig {
        @JvmField val byLocationDisabled: Boolean = false
        @JvmField val showLocal: Boolean = false
    }

    class Reader {
        @JvmField val keepScreenOn: Boolean = false
        // The native flow's article toolbar floats over the text rather than sitting above it.
        @JvmField val floatingToolbar: Boolean = false
        @JvmField val listenForEvents: Boolean = true
    }

    class Reading {
        @JvmField val isToolsEnabled: Boolean = true
        @JvmField val isFavoritesEnabled: Boolean = true
        @JvmField val showInfoOnly: Boolean = false
        @JvmField val popupArticles: Boolean = false
        @JvmField val showSourceLogo: Boolean = true
        @JvmField val showVoting: Boolean = true
        /** Lines of the single paragraph a locked article previews; negative means no limit. */
        @JvmField val previewLines: Int = 3
        @JvmField val mode: ReadingMode = ReadingMode.Default
    }

    enum class ReadingMode { Default, Bookmarks }

    enum class AccessMode { Free, RequiresLogin, RequiresSubscription }

    /** Restricted by default: user posts need sign-in and a subscription unless configured otherwise. */
    class ContentConfig {
        @JvmField val loginRequired: Boolean = true
        @JvmField val accessMode: AccessMode = AccessMode.RequiresSubscription
        @JvmField val showPostSource: Boolean = true
        @JvmField val moreArticlesEnabled: Boolean = true
        @JvmField val hashtagEnabled: Boolean = false
        @JvmField val hashtagInNewspaper: Boolean = false
        @JvmField val hashtagPrefix: Boolean = true
    }

    class Community {
        @JvmField val commentsEnabled: Boolean = true
        @JvmField val disableHyphenation: Boolean = false
        @JvmField val commentsCountEnabled: Boolean = true
        @JvmField val votingEnabled: Boolean = true
    }

    /** useDefault keeps the system font for article text; otherwise the app's serif font is used. */
    class Fonts {
        @JvmField val useDefault: Boolean = true
    }

    /** The paywall is on by default; external sends the reader to sign in instead of the in-app purchase. */
    class Paywall {
        @JvmField val enabled: Boolean = true
        @JvmField val external: Boolean = false
    }

    /** Where the reading web page is found; the template takes {account_id} and {activation_id}. */
    class ReadingSettings(@JvmField val urlTemplate: String)

    class ArticleConfig {
        @JvmField val fullScreen: Boolean = false
        @JvmField val radioEnabled: Boolean = false
    }

    /** The service's legal pages; empty (no link offered) until its client configuration names them. */
    class LegalUrls {
        @JvmField var termsOfUseUrl: String = ""
        @JvmField var privacyPolicyUrl: String = ""
        @JvmField var fairUsageUrl: String = ""
        @JvmField var cookiePolicyUrl: String = ""

        /** Takes the addresses of the client configuration's config.legalUrls; one it does not name is empty. */
        fun read(json: com.google.gson.JsonElement) {
            val urls = json.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonObject("config")
                ?.get("legalUrls")?.takeIf { it.isJsonObject }?.asJsonObject
            fun url(name: String): String = urls?.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            termsOfUseUrl = url("termsOfUseUrl")
            privacyPolicyUrl = url("privacyPolicyUrl")
            fairUsageUrl = url("fairUsageUrl")
            cookiePolicyUrl = url("cookiePolicyUrl")
        }
    }

    class EditionTheme {
        @JvmField val isPublisherTheme: Boolean = false
    }

    class ColorTheme {
        @JvmField val isDark: Boolean = false
    }

    class AnalyticsConfig {
        @JvmField val customUidEnabled: Boolean = false

        /**
         * The issue-reads pixel reports to the service's own server, so it is on for every service
         * the app has a server for.
         */
        fun isIssueReadsTrackingEnabled(service: com.evsanor.pressreader.android.core.Service): Boolean =
            com.evsanor.pressreader.android.core.net.ApiRequest.serverUrl(service) != null
    }

    class Diagnostics {
        // No crash reporting service is configured in this build.
        @JvmField val crashReportingDisabled: Boolean = true
    }

    class Accounts {
        @JvmField val signUpEnabled: Boolean = true
    }

    class AdsConfig {
        // true: AdMob banners only; false: Ad Manager, with interstitials. Read when the ads SDK is
        // first wanted.
        val useAdMob: Boolean get() = System.getProperty("ads.useAdMob", "false").toBoolean()

        /**
         * The build's ad units, "LOCATION/POSITION=unit" entries separated by ';' (an interstitial's
         * unit followed by ",firstAt,interval,maxShows"). None by default, so screens show no ad.
         */
        val placements: String get() = System.getProperty("ads.placements", "")
    }

    class AdsSettings {
        @JvmField val useSecondary: Boolean = false
    }

    class Attribution {
        /** Key of the link-attribution service; empty keeps it off. */
        @JvmField val linkKey: String = ""
    }

    class Network {
        @JvmField val offlineMode: Boolean = false
    }

    class Notifications {
        @JvmField val disabled: Boolean = false
    }

    class Downloads {
        @JvmField val wifiCheckDisabled: Boolean = false
    }

    class AutoDownload {
        @JvmField val silent: Boolean = false
    }

    class SearchConfig {
        @JvmField val useSearchIcon: Boolean = false
        // The older library window's search over articles (off: the edition offers none).
        @JvmField var enabled: Boolean = false
    }

    class Flags {
        @JvmField val showSearchIcon: Boolean = true
    }

    class Splash {
        @JvmField val skipEnabled: Boolean = false
    }

    /** How onboarding presents itself; mode 1 words the sign-in step as "sign in or create an account". */
    class Onboarding {
        @JvmField val mode: Int = 0
    }

    class SplashConfig {
        @JvmField val useSimpleSplash: Boolean = true
    }

    class PageFeatures {
        @JvmField val articleBubbles: Boolean = true
        @JvmField val contactLinks: Boolean = true
    }

    class TitleSettings {
        @JvmField val alwaysCollapsed: Boolean = false
    }

    class Translation {
        @JvmField val autoTranslationSupported: Boolean = false
    }

    class AppMode {
        @JvmField val isLimited: Boolean = false
        // Settings leaves out its optional sections (3 and 5) in a limited or restricted build.
        @JvmField val limited: Boolean = isLimited
        @JvmField val restricted: Boolean = false
    }

    /** Settings' section 3 (downloads) may be switched off for a build. */
    class SettingsConfig {
        @JvmField val sectionThreeEnabled: Boolean = true
    }

    class Featured {
        @JvmField val enabled: Boolean = false
        @JvmField val hidden: Boolean = false
    }

    class Display {
        @JvmField val webViewerEnabled: Boolean = false
    }

    /** Third-party sign-in and attribution; all off with empty values. */
    class Integrations {
        /** Builds that sign in through Auth0 set these; this build does not. */
        @JvmField val auth0Enabled: Boolean = false
        @JvmField val auth0Client: String = ""
        @JvmField val auth0Host: String = ""
        fun isAuth0Enabled(): Boolean = auth0Enabled
        fun auth0ClientId(): String = auth0Client
        fun auth0Domain(): String = auth0Host
        fun appsFlyerHost(): String = ""
    }

    /** Hosts used to build links to the web edition; empty when the build has none. */
    class LinkSettings {
        fun getBrandDomain(): String = ""
        fun getWebDeepLink(): String = ""
    }

    companion object {
        /**
         * Brand name the data folder and the preferences file are named after; AppContainer sets
         * it at start-up before anything reads the preferences.
         */
        @JvmStatic
        var dataDirName: String = "PressReader"

        /** The preferences file: the same name as the data folder. */
        @JvmStatic
        val databaseName: String
            get() = dataDirName
    }
}
