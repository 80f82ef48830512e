package app.onboarding2

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * One of the account's collections as the multi-feed home lists them. A collection that follows
 * a title (it has a cid) is a channel: the channels picker offers it, the pager shows no page for
 * it. The account's own collections are the pager's pages.
 */
sealed class SectionItem(val collection: Collection)

class RssSectionItem(collection: Collection) : SectionItem(collection)

/** index is the page's position among the pages; the "all" collection is the default page. */
class UserCollectionSectionItem(collection: Collection, val index: Int, val isDefault: Boolean) : SectionItem(collection)
