package app.startup

import android.app.Application
import app.di2.AppContainer
import app.di2.ComponentHolder
import app.di2.ComponentHolder2
import app.di2.ContextHolder
import app.di2.DaggerAppComponent
import startup.InitParams

/**
 * Builds the app's object graph once per process: the container first (its constructor installs
 * logging, the crash handler, the receivers and the server settings the graph's objects rely
 * on), then the root graph, whose members injector fills the container's fields, then the
 * view-model graph over it. App.onCreate creates it before it reads AppContainer.
 */
class AppInitializer(application: Application, params: InitParams) {

    /** The root graph; ComponentHolder hands it to the views that inject themselves. */
    val graph: AppGraph.AppComponentImpl

    /** The view-model graph the screens take their ViewModelFactory from. */
    val component: DaggerAppComponent.AppComponentImpl

    init {
        val container = AppContainer.getOrCreate(application)!!

        graph = params.graph ?: AppGraph.builder().appModule(ContextHolder(application)).build()
        ComponentHolder.setComponent(graph)
        graph.injectReaderToolbar(container)

        val builder = DaggerAppComponent.newBuilder()
        builder.coreComponent(graph)
        component = builder.build()
        ComponentHolder2.Holder.setInstance(component)

        // Start-up readiness (app.startup2.AppStateViewModel): the install's settings are set up
        // once the install tracker recorded the version; the account once the current service has
        // registered (holds a token), re-checked on every change of the services.
        readiness.AppReadiness.INSTANCE.settingsReady.onNext(container.getUserSettings().isReady())
        val serviceManager = container.getAppProvider()
        val accountReady = { !serviceManager.getCurrentService()?.token.isNullOrEmpty() }
        readiness.AppReadiness.INSTANCE.accountReady.onNext(accountReady())
        serviceManager.subscribe { readiness.AppReadiness.INSTANCE.accountReady.onNext(accountReady()) }
    }

    companion object {
        /** Set by App.onCreate; null until then, which screens created earlier check for. */
        @JvmField
        var instance: AppInitializer? = null
    }
}
