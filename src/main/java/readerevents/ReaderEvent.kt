package readerevents

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * A bookmark was saved or re-filed in the reader; collections are the ones it is now filed under
 * (null when unknown). Open bookmark lists drop the article when it left the collection they show.
 */
class ReaderEvent(val bookmark: Bookmark, val collections: List<Collection>?)
