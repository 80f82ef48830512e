/*
 * Dialog confirm handler that dismisses the dialog and deletes the model's selected items through
 * the repository on the io scheduler. It then runs DeletedItemsCleanup on the result and hands the
 * final value to DeleteResultCallback on the main thread.
 */
package listeners

import android.content.DialogInterface
import app.calendar.DeleteResultCallback
import app.calendar.DeletedItemsCleanup
import app.calendar.DownloadedViewModel

class DeleteSelectedListener(private val model: DownloadedViewModel) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()

        val selectedItems = model.selectedItems
        // Delete in the background, report the result on the main thread
        val single = io.reactivex.internal.operators.single.SingleFlatMap(model.repository.delete(selectedItems), DeletedItemsCleanup(model))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // Adding the observer to the model's disposables lets a pending delete be cancelled with
        // them. Errors go to RxJava's default error consumer.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(DeleteResultCallback(model), io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
        single.subscribe(observer)
        model.disposables.add(observer)
    }
}
