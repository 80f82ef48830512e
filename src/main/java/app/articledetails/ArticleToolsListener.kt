/*
 * Routes the buttons of one article's tools block to the owning controller, and every action
 * passes that same article. The primary action shares the article through the container's
 * pushHolder, and only when the owner has a service.
 */
package app.articledetails

import app.di2.AppContainer
import app.issue.Article
import com.evsanor.pressreader.android.reading.nativeflow.RalraRoController
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import android.view.View

class ArticleToolsListener(val article: Article, val owner: RalraRoController) : ArticleToolsBlock.ToolsListener {

   override fun onPrimaryAction() {
       // Inside run the service is the receiver, so this in the share call is the service, not the
       // listener.
       owner.service?.run {
           val sharingController = AppContainer.getInstance().pushHolder
           val activity = owner.fragment.requireActivity()
           sharingController.shareArticle(activity, this, article)
       }
   }

    override fun onSecondaryAction() {
        owner.onArticleChanged(article)
    }

    override fun onTertiaryAction() {
        owner.openArticleOrSubscribe(article)
    }

    override fun onAnchorClicked(anchor: View) {
        // Math.round rounds half up, so an x of 12.5 gives 13 and -2.5 gives -2.
        val index = Math.round(anchor.x)
        val subindex = Math.round(anchor.y)
        owner.onItemClick(index, subindex, anchor, article)
    }

    override fun onExtraAction() {
        owner.articleActions?.showArticle(article)
    }

}
