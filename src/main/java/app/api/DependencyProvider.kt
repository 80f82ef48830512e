/*
 * Dagger factory that serves one of two bindings, chosen by the constructor used. The first
 * constructor yields an OnlineTokenProvider built from a ServiceManager and a ServiceReachability
 * provider. The second yields an ArticlePreviewLayoutManager sized to the usable screen. Each get
 * resolves the providers again and builds a new object.
 */
package app.api

import android.content.Context
import app.common.ServiceReachability
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.ServiceManager
import utils.AccountUtils
import layout.ArticlePreviewLayoutManager
import pa.LayoutManagerModule

/**
 * type is 0 for the provider-pair constructor and 1 for the module constructor; any value other
 * than 0 takes the layout branch.
 */
class DependencyProvider private constructor(
    private val type: Int,
    private val dependency: javax.inject.Provider<*>,
    private val secondDependency: Any
) : dagger.internal.Factory<Any> {

    constructor(dependency: dagger.internal.Factory<*>, second: javax.inject.Provider<*>) : this(0, dependency, second)
    constructor(module: LayoutManagerModule, contextProvider: dagger.internal.Factory<*>) : this(1, contextProvider, module)

    override fun get(): Any {
        return when (type) {
            0 -> {
                val serviceManager = dependency.get() as ServiceManager
                val reachability = secondDependency.let { (it as javax.inject.Provider<*>).get() } as ServiceReachability
                OnlineTokenProvider(serviceManager, reachability)
            }
            else -> {
                val context = dependency.get() as Context
                val screenSize = AppContainer.getInstance().context.let {
                    AccountUtils.screenSize(it)
                }
                val statusBarHeight = AccountUtils.statusBarHeight(context)
                // The status bar height is taken off the screen height: a 1080x1920 screen with a
                // 63-pixel status bar gives a 1080x1857 layout.
                screenSize.y -= statusBarHeight
                ArticlePreviewLayoutManager(context, screenSize.x, screenSize.y)
            }
        }
    }
}
