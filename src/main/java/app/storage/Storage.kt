package app.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * All reads and writes below run on this scope's dispatcher, not the caller's thread.
 */
internal class Storage(private val context: Context, coroutineContext: CoroutineDispatcher) {
    internal val scope: CoroutineScope = CoroutineScope(coroutineContext)

    // Encrypted preferences, falling back to plain preferences when encryption is unavailable
    val preferences: SharedPreferences by lazy {
        try {
            EncryptedSharedPreferences.create(
                context,
                // The encrypted file sits beside the plain "FallbackStorage" one.
                "Storage",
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
}
