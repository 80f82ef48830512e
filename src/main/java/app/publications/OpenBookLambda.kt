package app.publications

import android.os.Bundle
import bookmodel.Book

internal val SearchFragment.openBookLambda: (t: Any?) -> Unit get() = {
        (it as? Book)?.let {
            // The event is cleared before navigating, so one value opens the book once.
            viewModel.openBookEvent.value = null
            Bundle()
                .apply { putString("book_id", it.cid) }
                .let {
                    (Injector.instance()).getNavigator().open(dialogRouter, it)
                }
        }
    }
