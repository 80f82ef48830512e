/*
 * Closed set of commands for the radio screen, where each case carries only the data its handler
 * needs.
 */
package radio

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed interface RadioCommand {

    object Idle : RadioCommand
    class OpenIssueCommand(val cid: String, val date: String) : RadioCommand

    class TtsInstalledCommand : RadioCommand {
        /**
         * Fixed command string, the same for every instance.
         */
        val command = "COMMAND_TTS_INSTALLED"
    }

    class LifecycleBoundCommand(val lifecycleOwner: LifecycleOwner, val args: Bundle) : RadioCommand
    object ReloadCommand  : RadioCommand
}
