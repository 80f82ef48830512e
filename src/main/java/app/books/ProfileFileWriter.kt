package app.books

import android.content.Context
import com.google.gson.JsonElement
import java.util.concurrent.Callable

/**
 * Saves a received profile to the private file JsonFileReader reads at the next start (run off the
 * main thread; a failed write is the caller's error).
 */
class ProfileFileWriter(private val providers: AccountProviders, private val profile: JsonElement) : Callable<Unit> {
    override fun call() {
        providers.context.openFileOutput(providers.tag, Context.MODE_PRIVATE).bufferedWriter().use {
            it.write(profile.toString())
        }
    }
}
