/*
 * Maps navigation requests to fragments and intents. Most methods build a target fragment, put its
 * arguments in a Bundle, and hand it to RouterFragment.addFragment with a transition object, or to
 * showFragment, on the calling router fragment. When that fragment is null, they do nothing. The
 * transition classes are stateless singletons that act as functions applied to the
 * FragmentTransaction. Other members build the main and article intents, dialogs and route keys,
 * using AppConfiguration to choose between landing and login, and between a registration fragment
 * and a custom URL.
 */
package app.navigation2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import utils.AccountUtils
import app.article.ArticleFragment
import app.article.SectionFragment
import app.article.SimilarArticlesFragment
import app.articledetails.DisplayMode
import androidx.core.os.bundleOf
import cards.ArticleCardBinder
import app.common.NavigationFlags
import app.common.ServiceReachability
import app.di.providers.AppConfiguration
import app.homefeed2.FeedDataSource
import app.homefeed2.DefaultArticleListener
import app.issue.Article
import app.issue.parse.MyLibraryItem
import language.LanguageModel
import app.login.LoginFlow
import app.navigation.DebugFragment
import app.publications.PublicationsFragment
import app.purchase.ContentFragment
import navigation.ActivityHelper
import app.util2.setScaleAnimations
import app.welcome.WelcomeFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import screens.ScreenFactory

open class AppRouter(
    context: Context,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability,
    appConfiguration: AppConfiguration,
    fragmentFactory: ScreenFactory,
) : ActivityHelper(
    context,
    serviceManager,
    serviceReachability,
    appConfiguration,
    fragmentFactory
) {
    /**
     * The content id goes under the "CID" key for ContentFragment. This overload needs a non-null
     * router fragment, unlike most of the others.
     */
    final override fun showContent(fragment: RouterFragment, cid: String) {
        val bundle = Bundle().apply {
            putString("CID", cid)
        }
        val content =
            ContentFragment()
        content.arguments = bundle
        RouterFragment.addFragment(fragment, content, false, ContentTransition.instance)
    }

    /**
     * Uses the same ContentFragment as showContent, adding the collection as a parcelable and the
     * profile id. With a null fragment the content fragment is built but never shown.
     */
    final override fun showCollection(fragment: RouterFragment?, cid: String?, collection: Collection, collectionProfileId: String?) {
        val bundle = Bundle().apply {
            putString("CID", cid)
            putParcelable("COLLECTION", collection)
            putString("COLLECTION_PROFILE_ID", collectionProfileId)
        }
        val content =
            ContentFragment()
        content.arguments = bundle
        fragment?.run {
            RouterFragment.addFragment(this, content, false, ContentTransition.instance)
        }
    }

    /**
     * The placeholder gets the extras of a fresh Intent, so its bundle holds only IS_HOME = true.
     */
    final override fun openHome(fragment: RouterFragment?, mode: String) {
        val intent = Intent().putExtra("IS_HOME", true)

        val bundle = intent?.extras

        val placeholder = fragmentFactory.createPlaceholder(bundle)
        fragment?.run {
            RouterFragment.showFragment(this, placeholder)
        }
    }

    /**
     * When showLanding is set, a search fragment with an empty Bundle is shown using its own
     * transition. Otherwise control falls through to openLogin with no arguments.
     */
    final override fun openLanding(fragment: RouterFragment?) {
        if (appConfiguration.signIn.showLanding) {
            val bundle = Bundle(0)
            val search = fragmentFactory.createSearchFragment(bundle)
            fragment?.run { RouterFragment.showFragment(this, search, createTransition(search)) }
        } else {
            openLogin(fragment, null)
        }
    }

    final override fun openWelcome(fragment: RouterFragment?) {
        fragment?.run { RouterFragment.showFragment(this, WelcomeFragment()) }
    }

    /**
     * Each call returns a new LoginFlow bound to the given activity.
     */
    final override fun createNavigator(activity: FragmentActivity) =
        LoginFlow(activity, false)

    /**
     * A custom sign-in URL wins only when useCustomUrl is set and the URL is non-empty. Otherwise
     * a preview fragment is created from the arguments. A requestCode of -1 means no result code
     * is stored. A caller's non-null bundle is written into directly, not copied. Logged-in users
     * get the fragment shown through the child fragment manager under the tag
     * "RegistrationFragment". Everyone else gets it through showDialog with the DIALOG flag.
     */
    final override fun showRegistration(fragment: RouterFragment?, bundle: Bundle?, requestCode: Int) {
        val appSettings = appConfiguration.signIn
        val customUrl = appSettings.customUrl
        val useCustomUrl = appSettings.useCustomUrl
        if (useCustomUrl && customUrl.isNotEmpty()) {
            openCustomUrl(fragment?.activity, customUrl)
        } else {
            val args = bundle ?: Bundle()
            if (requestCode != -1) {
                args.putInt("requestForResult", requestCode)
            }
            val registration = fragmentFactory.createPreviewFragment(args)
            if (AccountUtils.isLoggedIn()) {
                val manager = fragment?.childFragmentManager
                manager?.run {
                    registration.show(manager, "RegistrationFragment")
                }
            } else {
                fragment?.showDialog(registration, dialogType = NavigationFlags.DIALOG)
            }
        }
    }

    /**
     * Every read of this property throws NotImplementedError.
     */
    final override val notSupportedIntent: Intent
        get() = throw NotImplementedError("Not supported.")

    /**
     * The key is the class hash. For PublicationsFragment the IS_HOME flag is added, so home and non-home
     * routes differ. Boolean hashes are 1231 for true and 1237 for false, so the key is h+1231 or
     * h+1237. A null bundle leaves h. The sum wraps on Int overflow.
     */
    final override fun getRouteKey(className: Class<*>, bundle: Bundle?): String {
        var key = className.hashCode()
        if (className == PublicationsFragment::class.java) {
            val extras: Any? = bundle
            if (extras is Intent) {
                key += extras.getBooleanExtra("IS_HOME", false).hashCode()
            }
            if (bundle is Bundle) {
                key += bundle.getBoolean("IS_HOME", false).hashCode()
            }
        }
        return key.toString()
    }

    /**
     * Each read builds a new explicit Intent for the Main activity.
     */
    final override val mainIntent: Intent
        get() = Intent(context, Main::class.java)

    /**
     * NEW_TASK lets the intent start from a non-activity context. CLEAR_TOP brings an existing
     * NewspaperView instance forward and finishes any activities above it.
     */
    final override fun createArticleIntent(item: MyLibraryItem) =
        Intent(context, NewspaperView::class.java)
            .putExtra("issue_id", item.issueId)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /**
     * A null openSection defaults to section 1. The section and the debug flag reach DebugFragment
     * only through its arguments Bundle.
     */
    final override fun showDebug(fragment: RouterFragment?, openSection: Int?, debugEnabled: Boolean) {
        val section = openSection ?: 1
        val bundle = bundleOf(
            "open_section" to section,
            "debug_enabled" to debugEnabled
        )

        val debugFragment = DebugFragment(null).apply {
            arguments = bundle
        }

        fragment?.run {
            RouterFragment.showFragment(this, debugFragment)
        }
    }

    /**
     * True when any of the three targets is present, checked in order. Checking stops at the first
     * hit, so later lookups are skipped.
     */
    final override fun isLoginRequired(context: Context, fragment: RouterFragment?) =
        isPresent(ActivityLauncher.forContext(context)) ||
                isPresent(ActivityLauncher.forApplication(context)) ||
                isPresent(fragment)

    /**
     * The section's own id is used as the id, unlike openSectionById, where the caller supplies
     * it.
     */
    final override fun openSection(fragment: RouterFragment?, section: HomeFeedSection) {
        fragment?.run {
            RouterFragment.addFragment(
                this,
                SectionFragment.Factory.create(section, section.id),
                false,
                SectionTransition.instance
            )
        }
    }

    /**
     * Does nothing unless both the section and the fragment are non-null.
     */
    final override fun openSectionById(fragment: FlowRouterFragment?, section: HomeFeedSection?, id: String) {
        if (section != null && fragment != null) {
            RouterFragment.addFragment(
                fragment,
                SectionFragment.Factory.create(section, id),
                false,
                SectionTransitionWithId.instance
            )
        }
    }

    /**
     * A null article returns before anything is built. The article is set as a property of
     * SimilarArticlesFragment, not passed in its arguments.
     */
    final override fun openArticle(fragment: RouterFragment?, article: Article?) {
        if (article == null) return
        fragment?.run {
            RouterFragment.addFragment(
                this,
                SimilarArticlesFragment().apply { this.article = article },
                false,
                ArticleTransition.instance
            )
        }
    }

    final override fun openArticleWithOptions(
        fragment: RouterFragment?,
        translation: LanguageModel.ArticleItem?,
        mode: DisplayMode?,
        newspaperMode: Boolean,
        closeOnPopupExit: Boolean,
        article: Article,
        extraSource: ArticleCardBinder?,
        articleSource: FeedDataSource?
    ) {
        fragment?.run {
            RouterFragment.addFragment(
                this,
                ArticleFragment().apply {
                    // Only these four values go into the arguments Bundle. The initial article and
                    // both sources are set as plain properties below.
                    arguments = bundleOf(
                        "ArticleFragment.translation" to translation,
                        "ArticleFragment.mode" to mode,
                        "ArticleFragment.newspaperMode" to newspaperMode,
                        "ArticleFragment.popupKey" to closeOnPopupExit
                    )
                    initialArticle = article
                    this.pdfController = extraSource
                    // With no feed data source given, the shared DefaultArticleListener receives
                    // article events.
                    this.articleSource = articleSource ?: DefaultArticleListener
                },
                false,
                TranslationTransition.instance
            )
        }
    }

    /**
     * Sign-in reuses the login path with no extra arguments.
     */
    final override fun openSignIn(fragment: RouterFragment?) = openLogin(fragment, null)

    /**
     * The private constructor leaves instance as the only object, so every section push shares
     * this one scale-animation function.
     */
    class SectionTransition private constructor() : Function1<FragmentTransaction, Unit> {
        companion object {
            val instance = SectionTransition()
        }

        override fun invoke(target: FragmentTransaction) {
            target.setScaleAnimations()
        }
    }

    /**
     * Same singleton pattern as SectionTransition, used by openArticle for scale animations.
     */
    class ArticleTransition private constructor() : Function1<FragmentTransaction, Unit> {
        companion object {
            val instance = ArticleTransition()
        }

        override fun invoke(target: FragmentTransaction) {
            target.setScaleAnimations()
        }
    }
}
