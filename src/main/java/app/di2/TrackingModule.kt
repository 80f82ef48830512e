package app.di2

/**
 * The module of the tracking, search and content bindings of DaggerAppComponent; its factories
 * build their objects themselves, so the module carries no state. DaggerAppComponent hands it to
 * the content factories (Braze, DalraVan), which name it ContentModule, hence the subclass.
 */
class TrackingModule : ContentModule()
