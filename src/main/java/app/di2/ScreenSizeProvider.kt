/*
 * Builds an ArticlePreviewLayoutManager sized to the screen minus the status bar.
 */
package app.di2

import dagger.internal.Factory
import javax.inject.Provider

import android.content.Context
import layout.ArticlePreviewLayoutManager
import utils.AccountUtils
import pa.LayoutManagerModule

class ScreenSizeProvider(
    private val module: LayoutManagerModule,
    private val contextProvider: Provider<Context>,
) : Factory<ArticlePreviewLayoutManager> {
    override fun get(): ArticlePreviewLayoutManager {
        val context = contextProvider.get()
        // The size comes from the container's context, so AppContainer must exist first; a
        // 1080x2400 screen with a 63-pixel status bar gives 1080x2337.
        val screenSize = AccountUtils.getScreenSize(AppContainer.getInstance()?.context!!)
        screenSize.y -= AccountUtils.getStatusBarHeight(context)
        return ArticlePreviewLayoutManager(context, screenSize.x, screenSize.y)
    }
}
