package u9

import android.view.View

/** Names the article view whose service follows the article's resolved service (app.common.ArticleController). */
class ArticleViewServiceListener(@JvmField val view: View)
