package app.collections

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Posted on the event bus when a bookmark collection is acted on. type: 0 deleted, 1 form reset,
 * 3 opened for editing, 4 picked from the list, 5 changed (its save state must refresh).
 */
class CollectionEvent(
    @JvmField val type: Int,
    @JvmField val collection: Collection?
)
