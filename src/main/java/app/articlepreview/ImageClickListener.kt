/*
 * Handles a tap on a card's top image. A video region opens its video URL through an ACTION_VIEW
 * intent; any other picture triggers the card's own click.
 */
package app.articlepreview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.issue.ArticleVideoRegion
import app.issue.Picture

class ImageClickListener(
    val topImage: Picture,
    val imageView: ImageView,
    private val holder: ArticleCardViewHolder2
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (topImage is ArticleVideoRegion) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(topImage.articleVideo.url))
            // NEW_TASK lets the activity start from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            imageView.context.startActivity(intent)
        } else {
            holder.itemView.callOnClick()
        }
    }
}
