package listeners

import android.content.DialogInterface
import app.calendar.DeleteResultCallback
import app.calendar.DeletedItemsCleanup
import app.calendar.DownloadedViewModel

class DeleteSelectedListener(private val model: DownloadedViewModel) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // The dialog closes before deletion starts; the delete then completes asynchronously.
        di.dismiss()

        val selectedItems = model.selectedItems
        // Delete in the background, report the result on the main thread
        val single = fw.m_2(model.repository.delete(selectedItems), DeletedItemsCleanup(model))
            .k(tv.a_2.a())
            .r(ow.a_2.c)
        val observer = zv.g_2(DeleteResultCallback(model), xv.a_2.e)
        single.c(observer)
        // The observer joins the model's disposables only after subscribing.
        model.disposables.a(observer)
    }
}
