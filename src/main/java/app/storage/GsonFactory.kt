/*
 * Builds a default Gson instance, used as the storage's lazy Gson initializer.
 */
package app.storage

import com.google.gson.Gson

internal object GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
