package collections

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * A profile's collections as they were loaded, in the profile's order; the screens page through
 * them and look a selected one up by id.
 */
class CollectionsData(collections: List<Collection> = emptyList()) : ArrayList<Collection>(collections)
