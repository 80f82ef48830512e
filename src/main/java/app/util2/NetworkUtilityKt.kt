package app.util2

import e20.h0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import java.io.IOException

fun <T : Any> safeApiCallFlow(call: suspend () -> h0_2<T>) : Flow<Result<T>> {
    // Exceptions thrown by call are caught below and emitted as a failure Result instead of ending
    // collection.
    return flow<Result<T>> {
        val result = call()
        // Success needs a successful raw response and a non-null body; otherwise the failure
        // message joins the raw response's e and d.
        val parsed = if(result.a.c() && result.b != null){
            Result.success(result.b)
        }else{
            val rawResponse = result.a
            Result.failure<T>(IOException("${rawResponse.e} ${rawResponse.d}"))
        }
        this.emit(parsed)
    }.catch { emit(Result.failure(it)) }
}
