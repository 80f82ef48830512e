/*
 * Builds an encrypted operation token for the current service using a fixed AES key and IV.
 * encodeOperation reads the service from serviceManager and stamps the current UTC time, while the
 * Operation enum supplies the leading word.
 */
package app.signin

import android.util.Base64
import com.evsanor.pressreader.android.core.ServiceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class TokenSigner(val serviceManager: ServiceManager) {

    // Encrypts "operation,serviceId,productId,timestamp" with AES/CBC and returns it as URL-safe Base64
    fun encodeOperation(operation: TokenSigner.Operation): String {
        val service = serviceManager.currentService()
        // With no current service, both ids become the text null in the string.
        val serviceId = service?.id
        val productId = service?.productId

        // Formats the time as an ISO 8601 UTC timestamp with milliseconds and a literal Z.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val currentDate = dateFormat.format(Date())

        val stringToEncrypt = "${operation.value},$serviceId,$productId,$currentDate"

        val raw = stringToEncrypt.toByteArray()
        val skeySpec = SecretKeySpec(aesKey, "AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // init throws unless aesKey is 16, 24 or 32 bytes long and iv is 16 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
        val p = cipher.doFinal(raw)

        return Base64.encode(p, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE).toString(Charsets.UTF_8)
    }

    enum class Operation(val value: String) {
        BUY("BUY"),
        WEBVIEW("WEBVIEW")
    }

    companion object {
        val aesKey = "REPLACE_WITH_32_BYTE_AES_KEY____".toByteArray()
        val iv = byteArrayOf(0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0)
    }
}
