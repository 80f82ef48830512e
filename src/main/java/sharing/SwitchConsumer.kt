/*
 * Consumer that acts by opcode. 0 calls target as a (T) -> Unit function, and 1 treats target as
 * an AddCommentView and posts the video URL item as a video comment. Any other opcode refreshes a
 * CreatePageSetContextView with a RefreshCallback bound to that same view.
 */
package sharing

import com.google.android.gms.internal.ads.VideoLink
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import commentvideo.VideoCommentAddedConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.net.URLEncoder
import video.VideoLinks

class SwitchConsumer<T>(val opcode: Int, val target: Any) : Consumer<T> {

    override fun accept(it: T) {
        when (opcode) {
            0 -> {
                (target as (T) -> Unit).invoke(it)
            }
            1 -> {
                val view = target as AddCommentView
                val videoUrl = it as String
                // The view is signalled through its handler with a fixed message code before the
                // request is built.
                view.handler.sendEmptyMessage(200004)
                val service = view.service
                // c holds the video id, b the meta type and d the preview URL
                val video: VideoLink = VideoLinks.parse(videoUrl)
                // Builds a form-encoded body in which each value is URL-encoded as UTF-8; for
                // example "a b&c" becomes "a+b%26c".
                val body = "videoUrl=" + encode(videoUrl) +
                        "&videoId=" + encode(video.videoId) +
                        "&videoMetaType=" + encode(video.metaType) +
                        "&previewUrl=" + encode(video.previewUrl)
                val request = ApiRequest(service, "social/addcommentvideo")
                request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                request.body = body
                // The subscription is added to the view's disposables. Success goes to
                // VideoCommentAddedConsumer, and errors go to CommentErrorConsumer with opcode 3,
                // whose default branch logs the error and signals the view.
                view.disposables.add(request.post()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(VideoCommentAddedConsumer(view, videoUrl), CommentErrorConsumer<Throwable>(3, view)))
            }
            else -> {
                val view = target as CreatePageSetContextView
                view.refresh(CreatePageSetContextView.RefreshCallback(view))
            }
        }
    }

    /**
     * A null value is encoded as the text "null", because toString on a null Any? returns that
     * string.
     */
    private fun encode(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")
}
