package app.di2

/**
 * Holds the app component instance.
 */
interface ComponentHolder2 {

    companion object {
        const val DEFAULT_MODE = 0

        /** The component AppInitializer set, as the screens that inject themselves read it; null before. */
        @JvmStatic
        val component: ComponentHolder2? get() = Holder.instance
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
