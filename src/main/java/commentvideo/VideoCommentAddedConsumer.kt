package commentvideo

import app.comments.handlers.CommentAddedConsumer
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer
import video.VideoLinks

/**
 * The server took a video for the comment being written: CommentAddedConsumer ends the view's busy
 * state (200005), records the artifact the server answered with among the comment's attachments
 * and shows the video's still, where a tap takes both off again.
 */
class VideoCommentAddedConsumer(private val view: AddCommentView,
                                private val videoUrl: String) : Consumer<JsonElement> {

    override fun accept(response: JsonElement) {
        // The server's answer may name its own preview; the link's own still is the fallback.
        val answer = if (response.isJsonObject) response.asJsonObject else null
        val preview = answer?.let { json ->
            listOf("previewUrl", "PreviewUrl").firstNotNullOfOrNull { key ->
                json.get(key)?.takeIf { it.isJsonPrimitive }?.asString
            }
        } ?: VideoLinks.parse(videoUrl).previewUrl
        CommentAddedConsumer(view, preview).accept(response)
    }
}
