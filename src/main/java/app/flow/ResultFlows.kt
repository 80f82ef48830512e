package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps the value of each successful result; a failure passes on as it is, so a collector sees the
 * same error the source reported.
 */
fun <T, R> Flow<Result<T>>.mapResult(transform: suspend (T) -> R): Flow<Result<R>> = map { result ->
    result.fold({ Result.success(transform(it)) }, { Result.failure(it) })
}
