package app.publications2

import app.di2.AppContainer
import java.util.concurrent.Callable

class CardsLoadTask(private val owner: NewspapersLoader) : Callable<Boolean> {

    // True while the current service's catalogue is not ready: the loader then keeps its state.
    override fun call(): Boolean {
        val service = AppContainer.getInstance().appProvider.currentService ?: return true
        return SkipLoadCallable(service).call()
    }
}
