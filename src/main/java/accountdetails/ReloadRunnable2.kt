/*
 * An RxJava Action that reloads the account on the AppendixViewModel when run.
 */
package accountdetails

class ReloadRunnable2(val model: AppendixViewModel) : io.reactivex.functions.Action {

    override fun run() {
        model.reloadAccount()
    }
}
