package app.util2

import retrofit2.Response
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import java.io.IOException

fun <T : Any> safeApiCallFlow(call: suspend () -> Response<T>) : Flow<Result<T>> {
    // Exceptions thrown by call are caught below and emitted as a failure Result instead of ending
    // collection.
    return flow<Result<T>> {
        val result = call()
        // Success needs a successful raw response and a non-null body; otherwise the failure
        // message joins the raw response's code and message.
        val parsed = if(result.raw().isSuccessful && result.body() != null){
            Result.success(result.body()!!)
        }else{
            val rawResponse = result.raw()
            Result.failure<T>(IOException("${rawResponse.code} ${rawResponse.message}"))
        }
        this.emit(parsed)
    }.catch { emit(Result.failure(it)) }
}
