package app.parsing

import android.sax.EndTextElementListener
import app.common.MutableRef
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * End of an element whose text belongs to the row held in [ref]; [kind] says which field:
 * 1 is the issue date ("yyyy-MM-dd") of an IssueDateInfo.
 */
class RefTextListener(private val ref: MutableRef<*>, private val kind: Int) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            1 -> {
                val info = ref.value as? IssueDateInfo ?: return
                try {
                    // Locale.US keeps the parse independent of the device's digits.
                    info.date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body.trim().take(10))
                } catch (e: ParseException) {
                    // The row keeps no date; the comparator puts such rows last.
                }
            }
        }
    }
}
