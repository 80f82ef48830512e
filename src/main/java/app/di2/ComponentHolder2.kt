package app.di2

/**
 * Holds the app component instance.
 */
interface ComponentHolder2 {

    companion object {
        const val DEFAULT_MODE = 0
    }

    object Holder {
        /**
         * Stays null until setInstance is called, so reads before that get null.
         */
        @JvmField
        var instance: ComponentHolder2? = null

        @JvmStatic
        fun setInstance(applicationComponentWrapper: DaggerAppComponent.AppComponentImpl) {
            Holder.instance = applicationComponentWrapper
        }
    }
}
