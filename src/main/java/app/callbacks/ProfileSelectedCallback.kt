package app.callbacks

import app.translation.CollectionsDialog
import com.evsanor.pressreader.android.core.Service

/**
 * Set on the collections dialog a profile's feed opens: which feed (owner), account and profile
 * the dialog lists collections for.
 */
internal class ProfileSelectedCallback(
    val owner: NativeFlowFragment,
    val service: Service,
    val profileId: String
) : CollectionsDialog.Callback2
