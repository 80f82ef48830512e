/*
 * On subscription, ignores the Disposable and sets the AppendixViewModel's state to Loading(true).
 */
package accountdetails

class SubscriptionLambda(val model: AppendixViewModel) : (io.reactivex.disposables.Disposable) -> Unit {

    override fun invoke(disposable: io.reactivex.disposables.Disposable) {
        model.setState(AppendixState.Loading(true))
    }

}
