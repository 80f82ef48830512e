/*
 * Reads the private app file named by providers.tag and parses it as JSON; a missing file throws
 * out of call.
 */
package app.books

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.util.concurrent.Callable

class JsonFileReader(private val providers: AccountProviders) : Callable<JsonElement> {
    @Throws(FileNotFoundException::class)
    override fun call(): JsonElement {
        return InputStreamReader(providers.context.openFileInput(providers.tag)).use {
            JsonParser.parseReader(it)
        }
    }
}
