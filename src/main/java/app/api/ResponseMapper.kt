package app.api

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * A command's answer as a completion: the request throws the server's error itself, so any
 * answer, with or without a body, means the command went through.
 */
class ResponseMapper(
    // The number the caller gives each of its mappers; it selects nothing here.
    private val kind: Int,
) : Function<Any, CompletableSource> {
    override fun apply(response: Any): CompletableSource = Completable.complete()
}
