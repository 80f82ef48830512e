package app.feeditems

import app.hub.HubData
import lq.Article

/** The home's publications block (or one followed title's group of it), one row of the home's list. */
class HubDataModel(val hubData: HubData) : Article {

    // OemNortaFenBlockViewHolderFactory's publications block holder.
    override val type: Int get() = TYPE

    // One block per section and first title, so a redraw keeps the row in place.
    override val itemId: Long
        get() = (hubData.section?.hashCode()?.toLong() ?: 0L) * 31 +
            (hubData.featured.firstOrNull()?.newspaper?.cid?.hashCode() ?: 0)

    override val title: String? get() = null

    companion object {
        const val TYPE = 1101
    }
}
