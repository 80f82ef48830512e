package picker

import androidx.fragment.app.DialogFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * A picker offering one issue to read. Its choice is opened by DispatchRunnable (kind 1), which
 * downloads the issue in model.id and opens it, then closes the picker.
 */
class ArticlePickerFragment : DialogFragment() {

    /** What the picker offers: id names the issue (code and date) to download and open. */
    class Model(@JvmField val id: NewspaperInfo)

    lateinit var model: Model
}
