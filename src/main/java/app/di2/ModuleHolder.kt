/*
 * A process-wide slot for the registered ads component, read through instance.
 */
package app.di2

interface ModuleHolder {
    companion object ModuleRegistry {
        var instance: ModuleHolder? = null

        fun setInstance(component: AdsComponentFactory.AdsComponent) {
            instance = component
        }
    }
}
