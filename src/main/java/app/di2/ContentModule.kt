package app.di2

/**
 * The module of the content bindings (Braze, DalraVan, featured content); their factories build
 * the objects from the providers they are given, so the module carries no state.
 */
open class ContentModule
