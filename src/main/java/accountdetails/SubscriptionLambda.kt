package accountdetails

/**
 * Receives the subscription's disposable and puts the model into Loading(true).
 */
class SubscriptionLambda(val model: AppendixViewModel) : (uv.b_2) -> Unit {

    override fun invoke(disposable: uv.b_2) {
        model.setState(AppendixState.Loading(true))
    }

}
