package store

import app.di2.AppContainer
import app.issue.parse.ActionListener
import app.issue.parse.ReadingEvents
import events.EventBus

/** The library's stored state of an item, as the downloader changes it. */
object SessionStore {
    /** Stores the item's new state, if the library still holds it. */
    @JvmStatic
    fun update(item: ActionListener) {
        AppContainer.getInstance().getStorageProvider().save(item, true)
    }

    /** The item was activated: screens that show the library's state read it again. */
    @JvmStatic
    fun notifyActivated(item: ActionListener) {
        EventBus.instance.post(ReadingEvents.ReadingStateEvent())
    }
}
