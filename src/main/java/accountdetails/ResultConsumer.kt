/*
 * RxJava consumer whose type picks a branch. Types 0 to 2 pass the value to target as a
 * one-argument function. Any other type expects target to be a TaskHolder and the value to be a
 * Disposable, and shows a progress dialog for it.
 */
package accountdetails

import app.di2.AppContainer
import tasks.CancelTaskListener
import tasks.TaskHolder

/** Consumer shared by several streams; the last branch shows a progress dialog for a running task. */
class ResultConsumer(val type: Int, val target: Any) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (type) {
            0 -> {
                val function = target as Function1<Any?, Any?>
                function.invoke(o)
            }
            1 -> {
                val function = target as Function1<Any?, Any?>
                function.invoke(o)
            }
            2 -> {
                val function = target as Function1<Any?, Any?>
                function.invoke(o)
            }
            else -> {
                val taskHolder = target as TaskHolder
                val disposable = o as io.reactivex.disposables.Disposable
                val dialogFactory = AppContainer.getInstance().alertDialogFactory
                // The dialog's listener is given the task's disposable.
                val listener = CancelTaskListener(disposable)
                val context = taskHolder.context
                // The shown dialog is stored on the holder, so later code holding the TaskHolder
                // can reach it.
                taskHolder.progressDialog = dialogFactory.showProgress(context, taskHolder.message, true, listener)
            }
        }
    }
}
