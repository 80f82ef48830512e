/*
 * Consumer for the catalog request that LocalStoreViewController starts when launched with a
 * trial_path extra. Each result shows either a TrialInfoDialog or a TrialDialog, chosen by
 * comparing the path with ScrollSupport.textEquals; any other path does nothing.
 */
package com.evsanor.pressreader.android.viewcontroller

import app.client.shared.base.controllers.TrialCallback
import app.client.shared.base.trial.TrialDialog
import app.client.shared.base.trial.dialogs.TrialInfoDialog
import app.core.common.base.widget.ScrollSupport

import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse

import io.reactivex.functions.Consumer

class TrialEligibilityHandler(
    private val trialPath: String,
    private val controller: LocalStoreViewController
) : Consumer<TrialEligibilityResponse> {
    /**
     * The response value is not read; only trialPath decides what appears.
     */
    override fun accept(response: TrialEligibilityResponse) {
        if (ScrollSupport.textEquals("premiumtrial-details", trialPath, true)) {
            TrialInfoDialog(controller.i()!!).show()
        } else if (ScrollSupport.textEquals("premiumtrial-try", trialPath, true)) {
            val trial = TrialDialog(controller.i(), controller.s())
            trial.callback = TrialCallback(this)
            trial.start()
        }
    }
}
