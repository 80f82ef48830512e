/*
 * Runs on each connection value; when connected, it sends the issue bundle to the radio service
 * with the init command and marks the radio as started.
 */
package radio

import android.os.Bundle

class RadioInitLambda(
    private val radioModel: RadioViewModel,
    private val issueBundle: Bundle
) : (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        if (isConnected) {
            val yearCharacter = issueBundle.getString("issue_cid")
            val issueDateString = issueBundle.getString("issue_date")
            val name = issueBundle.getString("issue_service_name")
            if (radioModel.serviceManager.getService(name) != null) {
                String.format("%s%s", yearCharacter, issueDateString)
            }
            radioModel.serviceConnection.sendCommand(
                issueBundle,
                "COMMAND_INIT_RADIO_PROVIDER"
            )
            // The playing state and the started flag are set right after the command is sent,
            // without waiting for the service to report back.
            radioModel.sendCommand(PlayerEvent.PlaybackState(true))
            radioModel.radioStarted = true
        }
    }
}
