/*
 * Observer that, for a Book value, clears the open-book event and opens the book's details with
 * its cid under book_id.
 */
package app.publications

import android.os.Bundle
import app.di2.AppContainer
import bookmodel.Book

internal val SearchFragment.openBookLambda: (t: Any?) -> Unit get() = {
        (it as? Book)?.let {
            viewModel.openBookEvent.value = null
            Bundle()
                .apply { putString("book_id", it.cid) }
                .let {
                    AppContainer.getInstance().router.openBookDetails(dialogRouter, it)
                }
        }
    }
