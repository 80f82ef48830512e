package accountdetails

/**
 * Reloads the account on the given model each time it runs.
 */
class ReloadRunnable2(val model: AppendixViewModel) : vv.a_2 {

    override fun run() {
        model.reloadAccount()
    }
}
