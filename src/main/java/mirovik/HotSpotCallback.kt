package mirovik

import android.util.Pair
import app.purchase2.PurchaseRecord
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton

/** Hands each new hot-spot state to the button, which retints or hides itself. */
class HotSpotCallback(private val button: HotSpotFloatingButton) :
    MirovikController.Callback<Pair<PurchaseRecord, Boolean>> {
    override fun accept(value: Pair<PurchaseRecord, Boolean>) {
        button.updateHotspot(value)
    }
}
