package utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import app.di.providers.AppConfiguration
import session.CurrentSession

/**
 * Facts about the device's screen and the signed-in account that views and routers read without a
 * context of their own. init runs in AppContainer's constructor (screen facts), setup once the
 * app configuration is loaded (presentation settings); the account answers are looked up on every
 * call, so they follow a change of account.
 */
object AccountUtils {
    /** Display density, pixels per dp; 1 until init has run. */
    @JvmField
    var density: Float = 1f

    /** The screen-size class of Configuration.screenLayout: 1 small, 2 normal, 3 large, 4 xlarge. */
    @JvmField
    var mode: Int = Configuration.SCREENLAYOUT_SIZE_NORMAL

    /** The screen's current width in dp (Configuration.screenWidthDp), as of init. */
    @JvmField
    var screenWidthDp: Int = 0

    /** Android's own tablet threshold: a smallest width of 600 dp or more. */
    private const val TABLET_MIN_WIDTH_DP = 600

    private var tablet = false
    private var darkMode = false
    private var settings: AppConfiguration.Settings? = null

    @JvmStatic
    fun init(context: Context) {
        val resources = context.resources
        density = resources.displayMetrics.density
        val configuration = resources.configuration
        mode = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        screenWidthDp = configuration.screenWidthDp
        tablet = configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
        darkMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun setup(settings: AppConfiguration.Settings) {
        this.settings = settings
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * density)

    // Callers name the same conversion several ways.
    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = dpToPx(dp)

    /** Height in pixels of an image requested at the given dp size. */
    @JvmStatic
    fun getSizeCode(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun isTablet(): Boolean = tablet

    @JvmStatic
    fun isDarkMode(): Boolean = darkMode

    /** Screens open as dialogs over the current one: on tablets, or where the build asks for it. */
    @JvmStatic
    fun isDialogMode(): Boolean = tablet || settings?.dismissAsDialog == true

    /** The screen-size class of the given context, which block layouts are chosen by. */
    @JvmStatic
    fun getDeviceLayout(context: Context): Int =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    @JvmStatic
    fun getAccountInfo(context: Context): Int = getDeviceLayout(context)

    /** The full size of the screen in pixels, bars included; a new Point the caller may change. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (windowManager != null) {
            windowManager.defaultDisplay.getRealSize(size)
        } else {
            val metrics = context.resources.displayMetrics
            size.set(metrics.widthPixels, metrics.heightPixels)
        }
        return size
    }

    @JvmStatic
    fun screenSize(context: Context): Point = getScreenSize(context)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = getScreenSize(context).x

    /** The part of the screen the app may draw in, in pixels. */
    @JvmStatic
    fun getDisplaySize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = systemDimension(context, "status_bar_height")

    @JvmStatic
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    /**
     * The toolbar's height plus the given extra in dp, for content laid out below both. The
     * toolbar is the platform's action bar size: 64 dp on tablets, 56 dp elsewhere.
     */
    @JvmStatic
    fun getToolBarHeight(extraDp: Int): Int = dpToPx((if (tablet) 64 else 56) + extraDp)

    @JvmStatic
    fun isLoggedIn(): Boolean = CurrentSession.getService()?.isLoggedIn == true

    @JvmStatic
    val isUserLoggedIn: Boolean
        get() = isLoggedIn()

    @JvmStatic
    fun isSignedIn(): Boolean = isLoggedIn()

    /**
     * Home and bookmark feeds are laid out in sections (the block layout); their article blocks
     * (type 1) have no card of their own outside it.
     */
    @JvmStatic
    fun isSectionsEnabled(): Boolean = true

    /** The account's content is restricted on this device. */
    @JvmStatic
    fun isLimitedAccount(): Boolean = CurrentSession.getService()?.isRestricted == true

    /** Banners are shown to readers without a subscription. */
    @JvmStatic
    fun hasBannerAccess(): Boolean = CurrentSession.getService()?.hasSubscription != true

    private fun systemDimension(context: Context, name: String): Int {
        val resources = context.resources
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
