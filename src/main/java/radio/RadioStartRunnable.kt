/*
 * When run, forwards a TtsInstalledCommand to the fragment's view action handler.
 */
package radio

class RadioStartRunnable(private val screen: RadioFragment) : Runnable {
    override fun run() {
        screen.handleViewAction(RadioCommand.TtsInstalledCommand())
    }
}
