package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.settings.Mode2
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * All reads and writes below run on this scope's dispatcher, not the caller's thread.
 */
class Storage(private val context: Context, coroutineContext: CoroutineDispatcher) {
    internal val scope: CoroutineScope = CoroutineScope(coroutineContext)

    // Encrypted preferences, falling back to plain preferences when encryption is unavailable
    val preferences: SharedPreferences by lazy {
        try {
            EncryptedSharedPreferences.create(
                context,
                "SecureStorage",
                MasterKey.Builder(context)
                    .apply { setKeyScheme(MasterKey.KeyScheme.AES256_GCM) }.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Any creation failure picks plain preferences, and lazy keeps that choice for this
            // instance.
            context.getSharedPreferences("FallbackStorage", Context.MODE_PRIVATE)
        }
    }

    /**
     * Built once, on first use.
     */
    internal val gson: Gson by lazy(GsonFactory)

    // Blocking reads for the ping snapshot, which is built on the caller's thread: each runs on the
    // scope's dispatcher and waits for it.
    fun originalUserId(): String = runBlocking { readOriginalUserId().await() }

    fun userType(): Mode2 = read(ReadUserType(this, null))

    fun registeredUserId(): String? = read(ReadRegisteredUserId(this, null))

    fun firstSessionTimeStamp(): Long = runBlocking { readFirstSessionTimeStamp().await() }

    fun previousSessionPingTimeStamp(): Long? = read(ReadPreviousSessionPingTimeStamp(this, null))

    fun userVars(): Map<String, String> = runBlocking { readUserVars().await() }

    fun userSegments(): List<String> = runBlocking { readUserSegments().await() }

    fun userConsent(): Boolean? = read(ReadUserConsent(this, null))

    // The Java readers are suspend lambdas over this storage (Function2 of scope and continuation).
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(reader: Function2<*, *, *>): T =
        runBlocking(scope.coroutineContext[ContinuationInterceptor] ?: EmptyCoroutineContext, reader as suspend CoroutineScope.() -> T)
}
