/*
 * Publishes a loaded profile to profileSubject; on an error or a null value the subject keeps its
 * previous value.
 */
package app.books

import com.google.gson.JsonElement

class ProfileLoadedCallback(
    private val providers: AccountProviders
) :
    Function2<JsonElement?, Throwable?, Unit> {
    override fun invoke(p1: JsonElement?, p2: Throwable?) {
        p1?.let {
            providers.profileSubject.onNext(it)
        }
    }
}
