package commentvideo

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer
import video.VideoLinks

/**
 * The server took a video for the comment being written: the view's busy state ends (200005) and
 * the video's still joins the comment's attachments, where a tap takes it off again.
 */
class VideoCommentAddedConsumer(private val view: AddCommentView,
                                private val videoUrl: String) : Consumer<JsonElement> {

    override fun accept(response: JsonElement) {
        view.handler.sendEmptyMessage(200005)
        val size = (72 * view.resources.displayMetrics.density).toInt()
        val thumbnail = ImageView(view.context)
        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbnail.contentDescription = videoUrl
        thumbnail.setOnClickListener { v ->
            view.attachmentsView.removeView(v)
            view.attachmentsView.visibility = if (view.attachmentsView.childCount == 0) View.GONE else View.VISIBLE
        }
        view.attachmentsView.addView(thumbnail, LinearLayout.LayoutParams(size, size))
        view.attachmentsView.visibility = View.VISIBLE
        // The server's answer may name its own preview; the link's own still is the fallback.
        val answer = if (response.isJsonObject) response.asJsonObject else null
        val preview = answer?.let { json ->
            listOf("previewUrl", "PreviewUrl").firstNotNullOfOrNull { key ->
                json.get(key)?.takeIf { it.isJsonPrimitive }?.asString
            }
        } ?: VideoLinks.parse(videoUrl).d
        if (preview != null) {
            Glide.with(thumbnail.context).load(preview).into(thumbnail)
        }
    }
}
