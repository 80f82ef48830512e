package app.calendar

import app.issue.parse.MyLibraryItem
import app.issue.parse.ReadingEvents
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The reader's downloaded issues as My Library shows them: the shelf row of the list, the toolbar
 * that appears in edit mode, and the items selected there.
 */
class DownloadedViewModel(private val library: ReadingEvents, shelfSize: Int) {

    /** Where the items are kept; deleting goes through it. */
    val repository: ReadingEvents get() = library

    /** Work started for this screen (deletions), dropped with it. */
    val disposables = CompositeDisposable()

    /** Every downloaded item, in the library's order. */
    val downloadedItems: BehaviorSubject<List<MyLibraryItem>> = BehaviorSubject.createDefault(emptyList())

    /** How many items the shelf row shows; more than that offers the "see all" label. */
    val downloadedCount: BehaviorSubject<Int> = BehaviorSubject.createDefault(shelfSize)

    /** The selection toolbar is shown while the list is in edit mode. */
    val toolbarVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    // Edit mode is selection mode: items can be selected only while the toolbar shows.
    var selectionMode = false
    val selectionModeChanges: BehaviorSubject<Boolean> get() = toolbarVisible

    /**
     * The toolbar's listeners change this collection in place and then republish it, so
     * observers always get the live selection.
     */
    val selectedItems: MutableSet<MyLibraryItem> = LinkedHashSet()
    val selectionSubject = SelectionSubject<MutableSet<MyLibraryItem>>()

    val allItems: List<MyLibraryItem> get() = downloadedItems.value ?: emptyList()

    init {
        reload()
    }

    /** Reads the library again, e.g. after a download finished or items were deleted. */
    fun reload() {
        downloadedItems.onNext(library.getItems())
    }

    /** Leaving edit mode drops the selection, so the next edit starts with nothing selected. */
    fun setEditMode(editMode: Boolean) {
        if (!editMode && selectedItems.isNotEmpty()) {
            selectedItems.clear()
            selectionSubject.publish(selectedItems)
        }
        selectionMode = editMode
        toolbarVisible.onNext(editMode)
    }

    /** Keeps the last value, so a toolbar bound later shows the current selection at once. */
    class SelectionSubject<T : Any> {
        private val subject: BehaviorSubject<T> = BehaviorSubject.create()

        fun publish(value: T) = subject.onNext(value)

        fun observe(): Observable<T> = subject
    }
}
