/*
 * Runs after the user picks an item in a list dialog, and kind decides what the two untyped
 * arguments must be. For a report, the thread view supplies the host and article id, the comment
 * supplies its id, and the tapped index chooses the reason. The request runs on the IO scheduler
 * and finishes on the main thread. For a service choice, the picked string is saved in a coroutine
 * on the AppSettings view model and also shown in the service view straight away.
 */
package app.comments.handlers

import kotlinx.coroutines.Dispatchers
import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import io.reactivex.internal.operators.completable.CompletableFromSingle
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import es.AppSettings
import es.ServiceNameUpdate
import io.reactivex.internal.operators.single.SingleFromCallable
import app.common.NetworkUtils
import oq.ReportAbuseCall
import articles.ViewUpdater
import io.reactivex.Completable
import tq.Comment
import io.reactivex.android.schedulers.AndroidSchedulers
import app.api.ReportReasons
import x.CoroutineLauncher
import zr.FragmentBinding
import io.reactivex.internal.observers.CallbackCompletableObserver

class CommentDialogClickListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // kind 0 reports a comment; any other kind applies the picked service name
        when (kind) {
            0 -> {
                // These casts throw ClassCastException if a caller passes kind 0 with arguments of
                // other types.
                val view = first as BaseCommentsThreadView
                val comment = second as Comment
                // The dialog closes before the request is built, so a slow or failing report never
                // keeps it open.
                dialog.dismiss()
                val commentId = comment.id

                val host = view.host
                val articleId = view.article.id

                // When online, the report is posted as a JSON body. Offline, ReportAbuseCall is
                // wrapped as a callable-backed Single. Either Single becomes a Completable that
                // drops its value.
                val request: Completable = if (NetworkUtils.isNetworkConnected()) {
                    val apiRequest = ApiRequest(host, "articlecomments/AbuseReport")
                    val body = JsonObject()
                    body.addProperty("commentId", commentId)
                    body.addProperty("articleId", articleId)
                    // which is the tapped list index, so the order of ReportReasons.actions must
                    // match the order of the dialog's items.
                    body.addProperty("action", ReportReasons.actions.get(which))
                    apiRequest.body = body.toString()
                    CompletableFromSingle(apiRequest.post())
                }  else {
                    CompletableFromSingle(SingleFromCallable(ReportAbuseCall(which, host, articleId, commentId)))
                }

                val scheduled = request
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // CallbackCompletableObserver takes the error handler first and the completion
                // action second, so VoidSubscriber receives failures and ViewUpdater runs on
                // success.
                val observer = CallbackCompletableObserver(VoidSubscriber(), ViewUpdater(2, view))
                scheduled.subscribe(observer)
                // Adding the observer to viewScope ties the subscription to the view's own scope
                // rather than leaving it unowned.
                view.viewScope.add(observer)
            }
            else -> {
                // which indexes this array directly, so the dialog must have been built from the
                // same options.
                val options = first as Array<String>
                val fragment = second as AppSettings
                val serviceName = options[which]
                val viewModel = fragment.getViewModel()
                // The save runs on Dispatchers.IO inside viewModelScope, which binds it to the
                // view model's lifetime.
                CoroutineLauncher.launch(
                    viewModel.viewModelScope,
                    Dispatchers.IO,
                    null,
                    ServiceNameUpdate(viewModel, serviceName, null),
                    2
                )
                val binding = fragment.getBinding() as FragmentBinding
                // The description changes at once without waiting for the save, so the screen can
                // show a value that has not been stored yet.
                binding.content.serviceView.setDescription(serviceName)
                dialog.dismiss()
            }
        }
    }
}
