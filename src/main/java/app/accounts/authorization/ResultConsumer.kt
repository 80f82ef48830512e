/*
 * Serves as a shared RxJava consumer whose fallback kind drives an AuthorizationManager through a
 * LoadRequest. A complete request clears the manager's authorizing flag and dismisses progress. An
 * incomplete one runs as a Single built from DispatchCallable; its success goes to
 * ServiceConsumer2, its error goes to ArticleConsumer, and its observer is kept on the manager.
 */
package app.accounts.authorization

import app.account.ops.AuthorizationManager
import app.account.ops.DispatchCallable
import app.account.ops.ServiceConsumer2
import app.api.LoadRequest
import app.article.ArticleConsumer
import app.orders.OemOrderFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView

/**
 * Kinds 0..6 pass the value on to a wrapped function; any other kind handles a
 * [LoadRequest] for an [AuthorizationManager].
 */
class ResultConsumer(val kind: Int, val target: Any) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (this.kind) {
            // Kinds 0, 1, 2, 4 and 5 share one branch; kinds 3 and 6 below also just forward the
            // value.
            0, 1, 2, 4, 5 -> {
                (this.target as (Any?) -> Any?).invoke(value)
            }
            3 -> {
                val target = this.target as (Any?) -> Any?
                val zeroCode = OemOrderFragment.ZERO_CODE
                target.invoke(value)
            }
            6 -> {
                val target = this.target as (Any?) -> Any?
                val defaultSelection = MyLibraryListItemView.DEFAULT_SELECTION
                target.invoke(value)
            }
            else -> {
                val target = this.target as AuthorizationManager
                val loadRequest = value as LoadRequest
                if (loadRequest.isComplete) {
                    target.authorizing = false
                    target.dismissProgress()
                } else {
                    // Runs the request on the io scheduler and delivers the result on the main thread
                    val callable = DispatchCallable(0, target, loadRequest)
                    val requestSource = SingleFromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val consumer = ServiceConsumer2(0, target)
                    val articleConsumer = ArticleConsumer(2, target)
                    val consumerObserver = ConsumerSingleObserver(consumer, articleConsumer)
                    requestSource.subscribe(consumerObserver)
                    // The observer is a Disposable, so storing it gives the manager a handle to
                    // the pending request. It is assigned after subscribe, so it is only set once
                    // the subscription has started.
                    target.request = consumerObserver
                }
            }
        }
    }
}
